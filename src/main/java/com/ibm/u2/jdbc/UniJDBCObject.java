/*
 * Abstract base for the driver's value holders. Each holder keeps a null flag, a type code, a
 * precision, a scale and the connection it belongs to. Subclasses implement fromDatabase and
 * toDatabase to move their value to and from the raw bytes exchanged with the database. Every
 * typed toX and fromX method here throws an SQLException built by the connection's message
 * factory, so a subclass supports a conversion only by overriding that method. initialize must run
 * before any conversion or toString, because it sets mConnection and mMsgFactory, which otherwise
 * stay null.
 */
package com.ibm.u2.jdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

public abstract class UniJDBCObject {

	
	/**
	 * Set by initialize. toString reads its null display text, and the factory stored in
	 * mMsgFactory comes from it.
	 */
	protected UniJDBCConnection mConnection;

	
	/**
	 * Starts true, so a new or re-initialized holder reads as SQL NULL until unnullify or a
	 * subclass marks it as holding a value.
	 */
	protected boolean mIsNull = true;

	
	protected UniJDBCTrace mTrace = null;

	
	/**
	 * Type code given to initialize. getUniJDBCType and getDataType both return it unchanged.
	 */
	protected int mUniJDBCType;

	
	/**
	 * Precision and scale are reset to 0 by initialize and change here only through their setters.
	 */
	protected int mPrecision;

	
	protected int mScale;
	/**
	 * Copied from the connection in initialize. Every default conversion method uses it to build
	 * its exception, so calling one before initialize throws a NullPointerException instead of an
	 * SQLException.
	 */
	protected UniJDBCMsgFactory mMsgFactory;

	
    /**
     * Resets every field, so a holder can be reused for a new type. The connection must be
     * non-null because its message factory is read at once.
     */
    public void initialize( UniJDBCConnection co, int type )
    {
        mConnection = co;
		mIsNull = true;	
		mUniJDBCType = type;
		mPrecision = 0;
		mScale = 0;
        mMsgFactory = co.getMsgFactory();
    }


    
    /**
     * Each subclass parses the raw bytes read from the database into its own value.
     */
    public abstract void fromDatabase( byte[] bytesFromDB );


    
    /**
     * Inverse of fromDatabase. UniJDBCParaMarker.getDatabaseValue calls it to get the bytes sent
     * for a bound parameter.
     */
    public abstract byte[] toDatabase();


    
    public void setPrecision( int p ) { mPrecision = p; }


    
    public int getPrecision() { return( mPrecision ); }


    
    public void setScale( int s ) { mScale = s; }


    
    public int getScale() { return( mScale ); }


    
    /**
     * These three are final, so subclasses cannot change how the null flag is read or set. nullify
     * changes only the flag, not the stored value, precision or scale.
     */
    public final boolean isNull() { return( mIsNull ); }


    
    public final void nullify() { mIsNull = true; }


    
    public final void unnullify() { mIsNull = false; }


    
    /**
     * Package-private twin of getDataType. UniJDBCParaMarker.setValue copies both into separate
     * fields, which therefore hold the same code at bind time.
     */
    int getUniJDBCType() { return( mUniJDBCType ); }


    public int getDataType() { return( mUniJDBCType ); }


    
    /**
     * Only marks the holder null. Subclasses that keep more state can override it to reset that
     * state too.
     */
    public void clear() { nullify(); }


    
    public void clearWarning() {} 


    
    /**
     * movePointLeft(0) gives the same numeric value with scale max(scale, 0). For example, 1E+3
     * with scale -3 comes back as 1000 with scale 0. bd must be non-null.
     */
    public BigDecimal cloneBigDecimal( BigDecimal bd ) { return( bd.movePointLeft( 0 ) ); }


    /**
     * A null holder prints the connection's null display text. Otherwise it prints the
     * Object.toString form unless a subclass overrides this method.
     */
    public String toString()
    {
        String strValue;
        if (isNull())
        {
            strValue = mConnection.getNullDisplay();
        }
        else
        {
            strValue = super.toString();
        }
        return( strValue);
    }


    /**
     * Each toX default below throws SS_CANNOT_CONVERT_TO, passing a label for the requested Java
     * type. A subclass enables a target type by overriding the matching method.
     */
    public int toInt() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"int"});	
	}


    public BigDecimal toDecimal() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"BigDecimal"});	
	}


    /**
     * The scale argument is ignored here. The error is the same as for the no-argument form.
     */
    public BigDecimal toDecimal(int scale) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"BigDecimal"});	
	}


    public byte toByte() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"byte"});
	}


    public byte[] toBytes() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"byte array"});	
	}


    public boolean toBoolean() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"boolean"});	
	}


    public Date toDate() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Date object"});
    }


    /**
     * Calendar overloads report the same label as their no-calendar forms, so the message does not
     * show which overload was called.
     */
    public Date toDate( Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Date object"});	
    }


    public float toFloat() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"float"});	
	}


    public long toLong() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"long"});	
	}


    public short toShort() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"short"});	
	}


    public java.sql.Time toTime() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Time object"});
    }


    public java.sql.Time toTime( Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Time object"});	
    }


    public double toDouble() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"double"});
	}


    public java.sql.Timestamp toTimestamp() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Timestamp object"});
    }


    public java.sql.Timestamp toTimestamp( Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Timestamp object"});	
    }


    public Object toObject() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Object"});	
	}


    public InputStream toUnicodeStream() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Unicode stream"});
	}
	
	
	public InputStream toAsciiStream() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Ascii stream"});
	}


    public InputStream toBinaryStream() throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Binary stream"});
	}


    /**
     * Each fromX default below throws SS_CANNOT_CONVERT_FROM with a label for the source type. It
     * leaves the null flag and stored value untouched.
     */
    public void fromInt( int intValue ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"int"});	
	}


    public void fromInt( Integer integer ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Integer object"});	
	}


    public void fromString( String s ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"String object"});	
	}


    public void fromDecimal( BigDecimal b ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"BigDecimal"});	
	}


    public void fromDecimal( BigDecimal b, int scale  ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"BigDecimal"});	
	}


    public void fromByte( byte number ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"byte"});
	}


    public void fromByte( Byte number ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Byte object"});
	}


    public void fromBytes( byte[] bytes ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"byte array"});	
	}


    public void fromBoolean( boolean value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"boolean"});	
	}


    public void fromBoolean( Boolean value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Boolean object"});	
	}


    public void fromDate( Date date ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Date object"});
    }


    public void fromDate( Date date, Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Date object"});	
    }


    public void fromFloat( float value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"float"});	
	}


    public void fromFloat( Float value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Float object"});	
	}


    public void fromLong( long value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"long"});	
	}


    public void fromLong( Long value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Long object"});	
	}


    public void fromShort( short value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"short"});	
	}


    public void fromShort( Short value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Short object"});	
	}


    public void fromTime( java.sql.Time time ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Time object"});
    }


    public void fromTime( java.sql.Time time, Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Time object"});	
    }


    public void fromDouble( double value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"double"});	
	}


    public void fromDouble( Double value ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Double object"});	
	}


    public void fromTimestamp( java.sql.Timestamp timestamp ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Timestamp object"});
    }


    public void fromTimestamp( java.sql.Timestamp timestamp, Calendar calendar ) throws SQLException {
    	throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Timestamp object"});	
    }


    public void fromObject( Object obj ) throws SQLException {
        throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Object"});
    }


    /**
     * The stream and length are not read before the exception is thrown, so the caller's stream is
     * left as it was.
     */
    public void fromUnicodeStream( InputStream input, int length ) throws SQLException {
        throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Unicode stream"});
	}
		
		
	public void fromAsciiStream( InputStream input, int length ) throws SQLException {
        throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Ascii stream"});
	}


    public void fromBinaryStream( InputStream input, int length ) throws SQLException {
        throw  mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_FROM, new Object[] {"Binary stream"});
	}
}
