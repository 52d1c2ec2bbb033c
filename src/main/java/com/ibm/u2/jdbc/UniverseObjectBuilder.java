package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

public class UniverseObjectBuilder extends UniJDBCObjectBuilder
{
    public UniverseObjectBuilder( UniJDBCConnection conn )
    {
        super( conn );
    }

    /**
     * Maps a java.sql.Types code to the local type code used by createObject. Types with no
     * counterpart raise error 950006 instead of a default mapping.
     */
    public int
    toLocalType( int type ) throws SQLException
    {
        int retType;
        switch ( type )
        {
            // BIT and TINYINT widen to INTEGER, so reading them back through toJAVAObject
            // yields Integer.
            case Types.BIT:                     // There is no BIT or TINYINT in Universe, use INTEGER type
            case Types.TINYINT:
            case Types.INTEGER:
                retType = UniJDBCTokens.SQL_INTEGER;
                break;

            case Types.BIGINT:                  // Types with no Universe counterpart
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
            case Types.REF:
                throw mMsgFactory.createException( UniJDBCErrorTokens.SS_SQL_TYPE_NOT_SUPPORTED );

            // LONGVARCHAR and VARCHAR both map to SQL_VARCHAR, the same code the default branch uses.
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                retType = UniJDBCTokens.SQL_VARCHAR;
                break;

            case Types.CHAR:
                retType = UniJDBCTokens.SQL_CHAR;
                break;

            // Always returns SQL_DECIMAL, never SQL_NUMERIC, though createObject treats the two alike.
            case Types.NUMERIC:                 // NUMERIC and DECIMAL both map to DECIMAL
            case Types.DECIMAL:
                retType = UniJDBCTokens.SQL_DECIMAL;
                break;

            case Types.SMALLINT:
                retType = UniJDBCTokens.SQL_SMALLINT;
                break;

            // FLOAT maps to SQL_FLOAT while REAL and DOUBLE map to SQL_DOUBLE, so toJAVAObject returns Double for
            // all three.
            case Types.FLOAT:
                retType = UniJDBCTokens.SQL_FLOAT;
                break;

            case Types.REAL:
            case Types.DOUBLE:
                retType = UniJDBCTokens.SQL_DOUBLE;
                break;

            case Types.DATE:
                retType = UniJDBCTokens.SQL_DATE;
                break;

            case Types.TIME:
                retType = UniJDBCTokens.SQL_TIME;
                break;

            default:                            // default to VARCHAR
                retType = UniJDBCTokens.SQL_VARCHAR;
                break;
        }
        return retType;
    }

    /**
     * Builds an empty holder for a local type code. Unknown codes, including SQL_VARCHAR, give a VARCHAR
     * holder, so this method never returns null.
     */
    public UniJDBCObject
    createObject( int type )
    {
        UniJDBCObject obj = null;
        switch ( type )
        {
            case UniJDBCTokens.SQL_CHAR:
                obj = new UniJDBCCHAR( mConnection );
                break;

            // NUMERIC and DECIMAL share one holder, and so do FLOAT and REAL, matching the pairs accepted by
            // toJAVAObject.
            case UniJDBCTokens.SQL_NUMERIC:
            case UniJDBCTokens.SQL_DECIMAL:
                obj = new UniJDBCDECIMAL( mConnection );
                break;

            case UniJDBCTokens.SQL_INTEGER:
                obj = new UniJDBCINTEGER( mConnection );
                break;

            case UniJDBCTokens.SQL_SMALLINT:
                obj = new UniJDBCSMALLINT( mConnection );
                break;

            case UniJDBCTokens.SQL_FLOAT:
            case UniJDBCTokens.SQL_REAL:
                obj = new UniJDBCFLOAT( mConnection );
                break;

            case UniJDBCTokens.SQL_DOUBLE:
                obj = new UniJDBCDOUBLE( mConnection );
                break;

            case UniJDBCTokens.SQL_DATE:
                obj = new UniJDBCDATE( mConnection );
                break;

            case UniJDBCTokens.SQL_TIME:
                obj = new UniJDBCTIME( mConnection );
                break;
            default:  
                obj = new UniJDBCVARCHAR( mConnection ); 
                break;
        }
        return obj;
    }

    // Picks the UniJDBCObject matching the runtime class of the object; anything unknown is sent as VARCHAR.
    public UniJDBCObject
    toJDBCObject( Object obj ) throws SQLException 
    {
        // The instanceof checks run in order and the first match wins. A null argument reaches the
        // last branch and fails on toString().
        UniJDBCObject jdbcObj = null;
        if ( obj instanceof String )
        {
            jdbcObj = new UniJDBCVARCHAR( mConnection ); 
            jdbcObj.fromString( (String) obj );
        }
        else if ( obj instanceof Date )
        { 
            jdbcObj = new UniJDBCDATE( mConnection ); 
            jdbcObj.fromDate( (Date) obj );
        }
        else if ( obj instanceof Time )
        { 
            jdbcObj = new UniJDBCTIME( mConnection ); 
            jdbcObj.fromTime( (Time) obj );
        }
        else if ( obj instanceof BigDecimal )
        {
            jdbcObj = new UniJDBCDECIMAL( mConnection ); 
            jdbcObj.fromDecimal( (BigDecimal) obj );
        }
        else if ( obj instanceof Long )
        {
            jdbcObj = new UniJDBCDECIMAL( mConnection ); 
            jdbcObj.fromLong( (Long) obj );
        }
        else if ( obj instanceof Double )
        {
            jdbcObj = new UniJDBCDOUBLE( mConnection ); 
            jdbcObj.fromDouble( (Double) obj );
        }
        else if (obj instanceof Float)
        {
            jdbcObj = new UniJDBCFLOAT( mConnection ); 
            jdbcObj.fromFloat( (Float) obj );
        }
        else if ( obj instanceof Integer)
        {
            jdbcObj = new UniJDBCINTEGER( mConnection ); 
            jdbcObj.fromInt( (Integer) obj );
        }
        else if ( obj instanceof Short )
        {
            jdbcObj = new UniJDBCSMALLINT( mConnection );
            jdbcObj.fromShort( (Short) obj );
        }
        else if ( obj instanceof Byte )
        {
            jdbcObj = new UniJDBCSMALLINT( mConnection );
            jdbcObj.fromByte( (Byte) obj );
        }
        else
        {
            jdbcObj = new UniJDBCVARCHAR( mConnection ); 
            jdbcObj.fromString( obj.toString() ); // treat the rest as VARCHAR string
        }
        return jdbcObj;
    }

    /**
     * Same as the three-argument form with scale -1, which leaves the holder's default scale.
     */
    public UniJDBCObject
    toJDBCObject(Object obj, int localType ) throws SQLException
    {
        return toJDBCObject(obj, localType, -1);
    }

    // A negative app_scale leaves the object's scale untouched.
    public UniJDBCObject
    toJDBCObject(Object obj, int localType, int app_scale ) throws SQLException
    {
        UniJDBCObject javaObject = null;
        // Every value is converted through its string form, whatever its runtime class. A null obj
        // throws here.
        String tString = obj.toString() ; 

        javaObject = createObject( localType );
        // The scale has to be set before fromString, so that parsing sees it.
        if ( app_scale >= 0 )
            javaObject.setScale( app_scale );
        javaObject.fromString(tString);

        return javaObject;
    }

    // For DECIMAL an app_scale of -1 means the object's own scale is used.
    public Object
    toJAVAObject( UniJDBCObject jdbcObj, int localType, int app_scale ) throws SQLException
    {
        Object  retObj = null;

        switch ( localType )
        {
            case UniJDBCTokens.SQL_NUMERIC:
            case UniJDBCTokens.SQL_DECIMAL:
                // Only -1 selects the holder's own scale. Any other value, negative or not, is
                // passed to toDecimal(int).
                if ( app_scale == -1 )
                    retObj = jdbcObj.toDecimal();
                else
                    retObj = jdbcObj.toDecimal( app_scale );
                break;

            case UniJDBCTokens.SQL_INTEGER:
            case UniJDBCTokens.SQL_SMALLINT:
                if( !jdbcObj.isNull() )
                    retObj = new Integer( jdbcObj.toInt() );
                break;

            case UniJDBCTokens.SQL_FLOAT:
            case UniJDBCTokens.SQL_DOUBLE:
                if( !jdbcObj.isNull() )
                    retObj = new Double( jdbcObj.toDouble() );
                break;

            case UniJDBCTokens.SQL_REAL:
                // REAL yields a Float narrowed from the double value, so precision beyond float
                // is lost.
                if( !jdbcObj.isNull() )
                    retObj = new Float( jdbcObj.toDouble() );
                break;

            case UniJDBCTokens.SQL_DATE:
                retObj = jdbcObj.toDate();
                break;

            case UniJDBCTokens.SQL_TIME:
                retObj = jdbcObj.toTime();
                break;

            default:
                retObj = jdbcObj.toString();        // everything is VARCHAR string
                break;
        }

        return  retObj;
    }
}
