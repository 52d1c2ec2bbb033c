package com.ibm.u2.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Object builder class that generates UniData oriented data classes.
 */
public class UnidataObjectBuilder extends UniJDBCObjectBuilder {


	/**
	 * Constructor for the class.
	 * @param connection the base connection object.
	 */
	public UnidataObjectBuilder(UniJDBCConnection connection) {
		super(connection);
	}
	
	/**
	 * Converts from JDBC (external) type to the UniData (internal) data type.
	 * @param jdbctype the JDBC type used by the client code.
	 * @return the UniData equivalent data type.
	 */
	public int toLocalType(int jdbctype) throws SQLException {
		// The input is a java.sql.Types code and the result is a UniJDBCTokens code; e.g.
		// Types.DATE (91) becomes SQL_DATE (9).
		int result = 0;

		switch(jdbctype) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			// Every listed numeric JDBC type becomes SQL_FLOAT and so is held in a UniJDBCFLOAT.
			// BIGINT is excluded and throws below.
			case Types.DOUBLE:		result = UniJDBCTokens.SQL_FLOAT; 	break;
			case Types.BIGINT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.NULL:
			case Types.TIMESTAMP:
			case Types.JAVA_OBJECT:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
			// Unsupported types raise message 950006 instead of falling through to VARCHAR.
			case Types.REF:			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SQL_TYPE_NOT_SUPPORTED);
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:		result = UniJDBCTokens.SQL_VARCHAR; break;
			case Types.DATE: 		result = UniJDBCTokens.SQL_DATE; 	break;
			case Types.TIME: 		result = UniJDBCTokens.SQL_TIME; 	break;
			// Any unlisted code is treated as character data.
			default:			 	result = UniJDBCTokens.SQL_VARCHAR; break;
		}
		return result;
	}
	
	/**
	 * Creates a class of the specified type that belongs to the specified connection.
	 * @param jdbctype the local type parameter.
	 * @return the instantiated object.
	 */
	public UniJDBCObject createObject(int jdbctype) {
		UniJDBCObject mResult = null;
		// This switch takes UniJDBCTokens codes, not java.sql.Types; a JDBC DATE code (91) would
		// fall to VARCHAR here.
		switch(jdbctype) {
			case UniJDBCTokens.SQL_NUMERIC:
			case UniJDBCTokens.SQL_DECIMAL:
			case UniJDBCTokens.SQL_INTEGER:
			case UniJDBCTokens.SQL_SMALLINT:
			case UniJDBCTokens.SQL_FLOAT:
			case UniJDBCTokens.SQL_REAL:
			case UniJDBCTokens.SQL_DOUBLE: 	mResult = new UniJDBCFLOAT(mConnection); 	break;
			case UniJDBCTokens.SQL_DATE: 	mResult = new UniJDBCDATE(mConnection); 	break;
			case UniJDBCTokens.SQL_TIME: 	mResult = new UniJDBCTIME(mConnection); 	break;
			default:			 			mResult = new UniJDBCVARCHAR(mConnection); 	break;
		}
		return mResult;
	}
	
	/**
	 * Creates an internal data class matching the Java type of the value
	 * and installs the value in it.
	 * @param value the general data type.
	 * @return instance of the data class.
	 */
	public UniJDBCObject toJDBCObject(Object value) throws SQLException {
		UniJDBCObject result = null;

		if (value instanceof String) {
			UniJDBCVARCHAR valuechar  = new UniJDBCVARCHAR(mConnection);
			valuechar.fromString((String) value);
			result = valuechar;
			
		} else if (value instanceof java.sql.Date) {
			UniJDBCDATE valueobj = new UniJDBCDATE(mConnection);
			valueobj.fromDate((java.sql.Date) value);
			result = valueobj;
			
		} else if (value instanceof java.sql.Time) {
			UniJDBCTIME valueobj = new UniJDBCTIME(mConnection);
			valueobj.fromTime((java.sql.Time) value);
			result = valueobj;
			
		} else if (value instanceof java.math.BigDecimal) {
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromDecimal((java.math.BigDecimal) value);
			result = valueobj;
			
		} else if (value instanceof Long) {					// Integer types
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromLong((Long) value);
			result = valueobj;

		} else if (value instanceof Double) {
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromDouble((Double) value);
			result = valueobj;

		} else if (value instanceof Float) {
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromFloat((Float) value);
			result = valueobj;

		} else if (value instanceof Integer) {
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromInt((Integer) value);
			result = valueobj;

		} else if (value instanceof Short) {
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromShort((Short) value);
			result = valueobj;

		} else if (value instanceof Byte) {					// Byte types
			UniJDBCFLOAT valueobj = new UniJDBCFLOAT(mConnection);
			valueobj.fromByte((Byte) value);
			result = valueobj;
			
		} else {	// Unknown type has been passed in
			UniJDBCVARCHAR valuechar  = new UniJDBCVARCHAR(mConnection);
			valuechar.fromString(value.toString());
			result = valuechar;
		}
	
		return result;
	}
	
	/**
	 * Creates a class of the appropriate type and assigns it a value based
	 * on the general data type of the value and the preferred localtype.
	 * @param value the general data type.
	 * @param localtype the preferred local type.
	 * @return instance of the data class
	 */
	public UniJDBCObject toJDBCObject(Object value, int localtype) throws SQLException {
		// A scale of -1 leaves the object's default scale, because setScale is only called for
		// scale >= 0.
		return toJDBCObject(value, localtype, -1);
	}
	
	/**
	 * Creates a class of the appropriate type and assigns it a value based
	 * on the general data type of the value and the preferred localtype and scale.
	 * @param value the general data type.
	 * @param localtype the desired type.
	 * @param scale the scale (precision) on the resulting string.
	 * @return instance of the data class
	 */
	public UniJDBCObject toJDBCObject(Object value, int localtype, int scale) throws SQLException {
		UniJDBCObject result = null;
		// The value always goes through its string form; e.g. a Time becomes "hh:mm:ss" and is
		// parsed again by UniJDBCTIME.fromString.
		String strValue = value.toString();

		result = createObject(localtype);	// Creates the class for the data

		if (scale >=0 ) result.setScale(scale);
		
		result.fromString( strValue );
			
		return result;
	}

	/**
	 * Converts the object into the desired data type.
	 * @param obj the local input value to be converted.
	 * @param srctype the local type of the value.
	 * @param scalevalue the scale (precision) parameter.
	 * @return the object as a general Object (as opposed to a UniJDBCObject).
	 */
	public Object toJAVAObject(UniJDBCObject obj, int srctype, int scalevalue) throws SQLException {
		Object result = null;
		switch(srctype) {
			case UniJDBCTokens.SQL_NUMERIC:
			case UniJDBCTokens.SQL_DECIMAL:
			case UniJDBCTokens.SQL_INTEGER:
			case UniJDBCTokens.SQL_SMALLINT:
			case UniJDBCTokens.SQL_FLOAT:
			case UniJDBCTokens.SQL_REAL:
			case UniJDBCTokens.SQL_DOUBLE:
						// A null numeric returns null, not 0.0. Other types rely on the object's
						// own null handling; e.g. a null string gives the connection's null
						// display text.
						if (!obj.isNull()) result = new Double(obj.toDouble()); break;
			case UniJDBCTokens.SQL_DATE: 	result = obj.toDate(); 		break;
			case UniJDBCTokens.SQL_TIME: 	result = obj.toTime(); 		break;
			default:			 			result = obj.toString(); 	break;
		}
		return result;
	}
}
