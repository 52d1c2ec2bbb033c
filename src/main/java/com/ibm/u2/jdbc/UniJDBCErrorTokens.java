package com.ibm.u2.jdbc;

/**
 * Error returning tokens,constants.
 */
public class UniJDBCErrorTokens {

    /**
     * Type names used in conversion error messages.
     */
    public static final String
        M_boolean       = "boolean",
        M_Boolean       = "Boolean object",
        M_byte          = "byte",
        M_Byte          = "Byte object",
        M_byteArray     = "byte array",
        M_short         = "short",
        M_Short         = "Short object",
        M_int           = "int",
        M_Integer       = "Integer object",
        M_long          = "long",
        M_Long          = "Long object",
        M_float         = "float",
        M_Float         = "Float object",
        M_double        = "double",
        M_Double        = "Double object",
        M_BigDec        = "BigDecimal",
        M_Time          = "Time object",
        M_Date          = "Date object",
        M_Timestamp     = "Timestamp object",
        M_BinaryStream  = "Binary stream",
        M_AsciiStream   = "Ascii stream",
        M_UnicodeStream = "Unicode stream",
        M_String        = "String object",
        M_Object        = "Object";

    /**
     * SQLServer Error Message numbers.
     * All SQLSrv functional error codes begin at 930000.
     */
    public static final int 
        SS_SUCCESS              = 930000,
        SS_DISCONNECT_ERR       = 930001,
        SS_ALREADY_CONNECTED    = 930002,   /* Already connected */
        SS_NOT_CONNECTED        = 930003,   /* Not connected */
        SS_INVALID_LENGTH       = 930004,   /* Invalid value for cbParamval */
        SS_RESTRICTED_DATA      = 930005,   /* Data value restricted */
        SS_NO_DSN               = 930006,
        SS_INVALID_CURSOR       = 930007,   /* Invalid cursor state */
        SS_STRING_TRUNCATED     = 930008,
        SS_OUT_OF_RANGE         = 930009,
        SS_INSUFF_PARAMS        = 930010,   /* Unable to set params for SP */
        SS_FUNC_SEQ_ERR         = 930011,   /* Error in sequence of functions */
        SS_DATA_TRUNC           = 930012,   /* Right truncation error */
        SS_INVALID_COLUMN       = 930013,   /* Invalid column number */
        SS_NOT_SUPPORTED        = 930014,
        SS_INVALID_XACT_CODE    = 930015,   /* Invalid isolation code */
        SS_NOT_CAPABLE          = 930016,   /* Not capable */
        SS_INVALID_XACT_STATE   = 930017,
        SS_BAD_NET              = 930018,
        SS_CFGFILE_ERR          = 930019,
        SS_ILL_CFG_OPTION       = 930020,
        SS_MW_CNCT_FAIL         = 930021,
        SS_MW_BAD_CNCT_PARAM    = 930022,
        SS_SQLINK               = 930023,
        SS_INVALID_CURSOR_NAME  = 930024,   /* Cursor does not exist */
        SS_DUPLICATE_CURSOR     = 930025,
        SS_NO_CURSOR_NAME       = 930026,
        SS_SERVER               = 930027,
        SS_BAD_DATA_TYPE        = 930028,   /* Invalid data type */
        SS_NULL_PTR             = 930029,
        SS_ILLEGAL_DESCRIPTOR   = 930030,
        SS_ILLEGAL_PARAMETER    = 930031,   /* Parameter type is not IN */
        SS_INVALID_SQL_TYPE     = 930032,   /* Invalid data type */
        SS_ILL_OPT              = 930033,
        SS_FRACTION_TRUNCATED   = 930034,   /* Restricted data type */
        SS_UNCONFIG_SOURCE      = 930035,
        SS_ILL_OPT_VAL          = 930036,   /* bad option value */
        SS_BAD_DATA             = 930037,
        SS_XACT_COMM_FAIL       = 930038,
        SS_ILLEGAL_VARIABLE     = 930039,   /* Varaible does not exist */
        SS_MW_CURSOR_FAIL       = 930040,
        SS_BAD_DATE             = 930041,
        SS_USERS_EXCEEDED       = 930042,   /* Users exceeded */
        SS_LICENSE_EXPIRED      = 930043,   /* Temporary license expired */
        SS_NOT_AUTHORIZED       = 930044,   /* Not authorized to connect */ 
        SS_BAD_EXP_DATE         = 930045,   /* Bad expiration date */
        SS_ROW_TOO_BIG          = 930051,
        SS_INFO_OUT_OF_RANGE    = 930053,
        SS_UV_SINGLE_ENV        = 930054,
        SS_UV_MV_TRUNCATED      = 930055,
        SS_MEM_ALLOC_FAIL       = 930056,
        SS_BAD_MAPERROR         = 930057,
        SS_BAD_SQLTYPE          = 930058,   /* Mapping an invalid data type */
        SS_RPC_ERR              = 930059,
        SS_NO_SQLINK            = 930060,
        SS_ILLEGAL_NEST         = 930061,
        SS_COMM_FAIL_DISCON     = 930062,
        SS_NEED_UID             = 930063,
        SS_NEED_PWD             = 930064,
        SS_COLUMN_MV            = 930067,   /* SQLServer 2 does not support MV */
        SS_1NF_CONN             = 930068,
        SS_FUNC_OUT_OF_RANGE    = 930069,
        SS_NO_MV_PARAM          = 930070,
        SS_NO_ODBC              = 930071,   /* Installation contains no ODBC entries */
        SS_NOT_CAPABLE2         = 930072,
        SS_INVALID_SB_LENGTH    = 930073,
        SS_ILLEGAL_OUT_PARAM    = 930074,
        SS_WIDE_VARIABLE        = 930075,   /* Wide characters in varaible */
        SS_INVALID_OP           = 930076,   /* Invalid operation */
        SS_NLS_OFF              = 930077,   /* NLS must be turned on for this operation */
        SS_NLS_ITEM_NOTFOUND    = 930078,   /* Requested info item type does not exist */
        SS_NLS_INVALID_CATEGORY_ENTRY  = 930079, /* Requested locale category data item is incorrect or zero */
        SS_NLS_LOCALE_OFF       = 930080,   /* Locale services are not enabled */
        SS_NLS_LOCALE_NAME_NOT_LOADED = 930081, /* There is no loaded locale information */
        SS_NLS_LOCALE_CAT_NUM_INVALID = 930082, /* A locale category number not in the range zero thru five was used */
        SS_NLS_MV_LOCALE_ARRAY_BAD = 930083, /* Attempting to do locale operations on malformed or unrecognized arrays of locale categories */
        SS_NLS_INTERNAL_ERROR   = 930084,   /* The NLS server encountered an internal error */
        SS_CONFLICT_EUROCODE    = 930089,
        SS_NLS_NO_MAP_GIVEN     = 930187,   /* Client did not specify a character set mapping table */
        SS_NO_COLS_YET          = 930181,   /* Client requested column data before any was present */
        SS_ILL_REG_VAL          = 930086,   /* Illegal registry value */
        SS_FILE_NO_ACCESS       = 930087,   /* File not accessible */
        SS_ILL_FETCH_DIR        = 930088,   /* Illegal fetch direction */
        SS_ILL_CMD_FOR_PARAMOPT = 930183,   /* Illegal command to add to a parameter options set */
        SS_ILL_PARAMTYPE_FOR_PARAMOPT = 930184; /* Illegal parameter type to add to a parameter options set */

    /**
     * JDBC Error Messages. All JDBC Error Messages begin at 951000.
     */
    public static final int
        SS_STMT_CLOSED              = 951000,   /* Statement is closed */
        SS_CURSOR_NOT_OPEN          = 951001,   /* Cursor is not open */
        SS_FETCH_DIR_NOT_SUPPORTED  = 950002,   /* This fetch direction is not supported */
        SS_NOT_A_OUT_PARAM          = 951003,   /* The field is not an output parameter */
        SS_OUT_PARAM_HAS_NO_VALUE   = 950004,   /* The field has no value */
        SS_NO_LAST_VALUE            = 951005,   /* No value was returned or assigned to the output parameter */
        SS_SQL_TYPE_NOT_SUPPORTED   = 950006,   /* The sql type is not supported */
        SS_METHOD_NOT_SUPPORTED     = 951007,
        SS_UNSUPPORTED_ENCODING     = 951010,   /* Unsupported encoding format */
        SS_NOT_SUPPOTRED            = 951011,
        SS_UNSUPPORTED_RS_TYPE      = 951012,   /* Result set type not supported */
        SS_UNSUPPORTED_RS_CONC      = 951013,   /* Result set concurrency not supported */
        SS_UNSUPPORTED              = 951014,   /* Requested feature is not supported */
        SS_UNSUPPORTED_TYPE         = 951015,   /* Type is not supported */
        SS_UNSUPPORTED_FUNC         = 951016,   /* Function is not supported */
        SS_CANNOT_CONVERT_TO        = 951020,   /* Cannot convert data to ... */
        SS_CANNOT_CONVERT_FROM      = 951021,   /* Cannot convert data from ... */
        SS_UNABLE_CONVERT_STRING_TO_FLOAT       = 951022,   /* Unable to convert string into a floating variable */
        SS_UNABLE_CONVERT_STRING_TO_DECIMAL     = 951023,   /* Unable to convert string into a decimal variable */
        SS_UNABLE_CONVERT_STRING_TO_INTEGER     = 951024,   /* Unable to convert string into a integer variable */
        SS_UNABLE_CONVERT_STRING_TO_SHORT       = 951025,   /* Unable to convert string into a short variable */
        SS_BAD_EUROCODE             = 951029,   /* Method is not valid for currency format datatypes */
        SS_BAD_CONNECTION_URL       = 951032,
        SS_MISSING_USERNAME_PASSWORD= 951033,
        SS_NULL_FOR_NATIVE_SQL      = 951034,   /* Result set is null ... */
        SS_MISSING_HOSTNAME         = 951036,
        SS_MISSING_PORTNUM          = 951037,
        SS_MISSING_ACCT             = 951038,
        SS_BAD_PORTNUM              = 951039,
        SS_INVALID_TX_ROLLBACK      = 951040,   /* Rollback cannot be performed */
        SS_CANNOT_LOCK_SESSION      = 951041,   /* Cannot lock session */
        SS_CANNOT_START_TX          = 951042,   /* Cannot start transaction */
        SS_CANNOT_TURNOFF_TX_AUTO   = 951043,   /* Cannot turn off auto-commit mode */
        SS_TX_BAD_ISO_LEVEL         = 951044,   /* Transaction isolation level is not supported */
        SS_TX_COMMIT_ERROR          = 951045,   /* Commit of transaction unsuccessful */
        SS_TX_ERR_ROLLBACK_CUR      = 951046,       /* Rollback of transaction unsuccessful */
        SS_TX_ERR_START_NEW         = 951047,       /* Start of new transaction has been denied */
        SS_TX_COMMIT_AUTOMODE       = 951048,       /* The commit method cannot be invoked in auto-commit mode */
        SS_TX_ROLLBACK_AUTOMODE     = 951049,   /* The rollback method cannot be invoked in auto-commit mode */
        SS_NO_MORE_ROWS             = 951050,
        SS_NO_NEXT_ROW_AVAIL        = 951051,
        SS_OUT_RANGE                = 951052,   /* Index out of range */
        SS_RS_CLOSED                = 951053,   /* Resultset is closed */
        SS_INVALID_COL_INDEX        = 951054,   /* The column index is invalid */
        SS_INVALID_COL_NAME         = 951055,   /* The column name is invalid */
        SS_SC_INTERNAL_ERROR        = 951056,   /* Internal Error: Scrollable Cursor Mode */
        SS_SC_INVALID_MODE          = 951057,   /* Cursor Mode can be only TYPE_FORWARD_ONLY or TYPE_SCROLL_INSENSITIVE */
        SS_SC_UNABLE_LOCATE_ROW     = 951058,   /* Unable to locate current row. */
        SS_SC_NO_CURRENT_ROW        = 951059,   /* This interface is only valid when the cursor is on a row */
        SS_SC_NOT_IN_SC_MODE        = 951060,   /* The interface is only valid when the cursor is in Scrollable Mode */
        SS_BAD_NUM_OF_ARG           = 951070,
        SS_PREPARED_STMT_CLOSED     = 951071,   /* Prepared Statement is closed */
        SS_UNABLE_TO_LOAD           = 951072,   /* Unable to load Resource */
        SS_CANNOT_FIND_KEY          = 951073,   /* Cannot find the key in the resource file */
        SS_INPUTSTREAM_READ_ERROR   = 951074,   /* Cannot read from this InputStream */
        SS_ERROR_ESCAPE_FMT         = 951075,   /* Error in escape format */
        SS_ERROR_OUTJOIN            = 951076,   /* Error in outer join format */
        SS_EXCEED_MAX_CONN          = 951100,   /* The maximum number of connections allowed for this UniJDBC Server has been exceeded. */
        SS_SYSINTRL                 = 951101,   /* System internal error */
        SS_CPM_INVALID_PARAM        = 951102,   /* Invalid format for the parameter. */
        SS_WRONG_USER_PASSWD        = 951103,   /* Not supplied with correct userid/password. */
        SS_CNTLDDRV                 = 951104;

    /**
     * Fallback text used when the server gives no message.
     */
    static String NOERRTXT = "Unable to retrieve server error text";
}
