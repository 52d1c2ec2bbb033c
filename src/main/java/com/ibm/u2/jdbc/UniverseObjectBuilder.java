package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

// Local type codes used below: 1 CHAR, 2/3 DECIMAL, 4 INTEGER, 5 SMALLINT, 6/7 FLOAT, 8 DOUBLE,
// 9 DATE, 10 TIME, anything else VARCHAR.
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
            // BIT and TINYINT widen to INTEGER (4), so reading them back through toJAVAObject
            // yields Integer.
            case Types.BIT:                     // There is no BIT or TINYINT in Universe, use INTEGER type
            case Types.TINYINT:
            case Types.INTEGER:
                retType = 4;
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

            // LONGVARCHAR and VARCHAR both map to 12, the same code the default branch uses.
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                retType = 12;
                break;

            case Types.CHAR:
                retType = 1;
                break;

            // Always returns 3, never 2, though createObject treats 2 and 3 alike.
            case Types.NUMERIC:                 // NUMERIC and DECIMAL both map to DECIMAL
            case Types.DECIMAL:
                retType = 3;
                break;

            case Types.SMALLINT:
                retType = 5;
                break;

            // FLOAT maps to 6 while REAL and DOUBLE map to 8, so toJAVAObject returns Double for
            // all three.
            case Types.FLOAT:
                retType = 6;
                break;

            case Types.REAL:
            case Types.DOUBLE:
                retType = 8;
                break;

            case Types.DATE:
                retType = 9;
                break;

            case Types.TIME:
                retType = 10;
                break;

            default:                            // default to VARCHAR
                retType = 12;
                break;
        }
        return retType;
    }

    /**
     * Builds an empty holder for a local type code. Unknown codes, including 12, give a VARCHAR
     * holder, so this method never returns null.
     */
    public UniJDBCObject
    createObject( int type )
    {
        UniJDBCObject obj = null;
        switch ( type )
        {
            case 1:
                obj = new UniJDBCCHAR( mConnection );
                break;

            // Codes 2 and 3 share one holder, and so do 6 and 7, matching the pairs accepted by
            // toJAVAObject.
            case 2:
            case 3:
                obj = new UniJDBCDECIMAL( mConnection );
                break;

            case 4:
                obj = new UniJDBCINTEGER( mConnection );
                break;

            case 5:
                obj = new UniJDBCSMALLINT( mConnection );
                break;

            case 6:
            case 7:
                obj = new UniJDBCFLOAT( mConnection );
                break;

            case 8:
                obj = new UniJDBCDOUBLE( mConnection );
                break;

            case 9:
                obj = new UniJDBCDATE( mConnection );
                break;

            case 10:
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
            ((UniJDBCVARCHAR) jdbcObj ).fromString( (String) obj );
        }
        else if ( obj instanceof Date )
        { 
            jdbcObj = new UniJDBCDATE( mConnection ); 
            ((UniJDBCDATE) jdbcObj ).fromDate( (Date) obj );
        }
        else if ( obj instanceof Time )
        { 
            jdbcObj = new UniJDBCTIME( mConnection ); 
            ((UniJDBCTIME) jdbcObj ).fromTime( (Time) obj );
        }
        else if ( obj instanceof BigDecimal )
        {
            jdbcObj = new UniJDBCDECIMAL( mConnection ); 
            ((UniJDBCDECIMAL) jdbcObj ).fromDecimal( (BigDecimal) obj );
        }
        else if ( obj instanceof Long )
        {
            jdbcObj = new UniJDBCDECIMAL( mConnection ); 
            ((UniJDBCDECIMAL) jdbcObj).fromLong( (Long) obj );
        }
        else if ( obj instanceof Double )
        {
            jdbcObj = new UniJDBCDOUBLE( mConnection ); 
            ((UniJDBCDOUBLE) jdbcObj ).fromDouble( (Double) obj );
        }
        else if (obj instanceof Float)
        {
            jdbcObj = new UniJDBCFLOAT( mConnection ); 
            ((UniJDBCFLOAT) jdbcObj ).fromFloat( (Float) obj );
        }
        else if ( obj instanceof Integer)
        {
            jdbcObj = new UniJDBCINTEGER( mConnection ); 
            ((UniJDBCINTEGER) jdbcObj ).fromInt( (Integer) obj );
        }
        else if ( obj instanceof Short )
        {
            jdbcObj = new UniJDBCSMALLINT( mConnection );
            ((UniJDBCSMALLINT) jdbcObj ).fromShort( (Short) obj );
        }
        else if ( obj instanceof Byte )
        {
            jdbcObj = new UniJDBCSMALLINT( mConnection );
            ((UniJDBCSMALLINT) jdbcObj ).fromByte( (Byte) obj );
        }
        else
        {
            jdbcObj = new UniJDBCVARCHAR( mConnection ); 
            ((UniJDBCVARCHAR) jdbcObj ).fromString( obj.toString() ); // treat the rest as VARCHAR string
        }
        return jdbcObj;
    }

    /**
     * Same as the three-argument form with scale -1, which leaves the holder's default scale.
     */
    public UniJDBCObject
    toJDBCObject(Object obj, int CONN_TYPE ) throws SQLException
    {
        return toJDBCObject(obj, CONN_TYPE, -1);
    }

    // A negative app_scale leaves the object's scale untouched.
    public UniJDBCObject
    toJDBCObject(Object obj, int CONN_TYPE, int app_scale ) throws SQLException
    {
        UniJDBCObject javaObject = null;
        // Every value is converted through its string form, whatever its runtime class. A null obj
        // throws here.
        String tString = obj.toString() ; 

        javaObject = createObject( CONN_TYPE );
        // The scale has to be set before fromString, so that parsing sees it.
        if ( app_scale >= 0 )
            javaObject.setScale( app_scale );
        javaObject.fromString(tString);

        return javaObject;
    }

    // For DECIMAL an app_scale of -1 means the object's own scale is used.
    public Object
    toJAVAObject( UniJDBCObject jdbcObj, int CONN_TYPE, int app_scale ) throws SQLException
    {
        Object  retObj = null;

        switch ( CONN_TYPE )
        {
            case 2:
            case 3:
                // Only -1 selects the holder's own scale. Any other value, negative or not, is
                // passed to toDecimal(int).
                if ( app_scale == -1 )
                    retObj = jdbcObj.toDecimal();
                else
                    retObj = jdbcObj.toDecimal( app_scale );
                break;

            case 4:
            case 5:
                if( !jdbcObj.isNull() )
                    retObj = new Integer( jdbcObj.toInt() );
                break;

            case 6:
            case 8:
                if( !jdbcObj.isNull() )
                    retObj = new Double( jdbcObj.toDouble() );
                break;

            case 7:
                // Code 7 yields a Float narrowed from the double value, so precision beyond float
                // is lost.
                if( !jdbcObj.isNull() )
                    retObj = new Float( jdbcObj.toDouble() );
                break;

            case 9:
                retObj = jdbcObj.toDate();
                break;

            case 10:
                retObj = jdbcObj.toTime();
                break;

            default:
                retObj = jdbcObj.toString();        // everything is VARCHAR string
                break;
        }

        return  retObj;
    }
}
