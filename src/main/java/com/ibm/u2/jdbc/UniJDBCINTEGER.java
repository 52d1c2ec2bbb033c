/*
 * Wraps an INTEGER column value as a Java int plus the null flag inherited from UniJDBCObject.
 * fromDatabase and fromString parse decimal text, toDatabase and toString render it, and the to*
 * accessors widen or narrow the int. Real values are stored through setValue, which clears the
 * null flag, and the paths that store null reset mValue to 0, so numeric getters read 0 for SQL
 * null.
 */
package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds an INTEGER (type 4) as a Java int. SQL null reads as 0.
 */
public class UniJDBCINTEGER extends UniJDBCObject
{
    /**
     * Reset to 0 whenever this class stores null, so toInt and the other numeric accessors never
     * return a stale number for a null value.
     */
    private int mValue;

    public UniJDBCINTEGER(UniJDBCConnection conn)
    {
        initialize(conn, UniJDBCTokens.SQL_INTEGER);
        mValue = 0;
    }

    public UniJDBCINTEGER(UniJDBCConnection conn, int value)
    {
        initialize(conn, UniJDBCTokens.SQL_INTEGER);
        setValue(value);
    }

    /**
     * The one place a non-null value is stored; unnullify must follow so isNull() matches the new
     * value.
     */
    private void setValue(int value)
    {
        mValue = value;
        unnullify();
    }

    /**
     * The null marker and text that does not parse as an int both leave the value null.
     */
    public void fromDatabase(byte[] buffer)
    {
        // Testing for the null marker first keeps it from ever being decoded and parsed as a
        // number.
        String text = mConnection.isNullValue(buffer) ? null : mConnection.decodeBytes(buffer);
        try
        {
            if (text != null)
            {
                // trim lets padded text such as " 42 " parse to 42, while text like "4.5" or "abc"
                // throws and falls through to null.
                setValue(Integer.parseInt(text.trim()));
                return;
            }
        }
        catch (NumberFormatException e)
        {
            // handled below
        }
        // Reached both for the null marker and for text that did not parse.
        mValue = 0;
        nullify();
    }

    public byte[] toDatabase()
    {
        if (isNull())
            return mConnection.getNullDatabaseValue();
        return mConnection.encodeString(Integer.toString(mValue));
    }

    public String toString()
    {
        if (isNull())
            return mConnection.getNullDisplay();
        return Integer.toString(mValue);
    }

    public int toInt() { return mValue; }

    /**
     * Narrowing keeps only the low bits, e.g. 70000 becomes 4464 as a short and 300 becomes 44 as
     * a byte.
     */
    public short toShort() { return (short) mValue; }

    public byte toByte() { return (byte) mValue; }

    public long toLong() { return mValue; }

    public float toFloat() { return mValue; }

    public double toDouble() { return mValue; }

    public boolean toBoolean() { return mValue != 0; }

    public Object toObject()
    {
        return isNull() ? null : new Integer(mValue);
    }

    public BigDecimal toDecimal()
    {
        return isNull() ? null : BigDecimal.valueOf(mValue);
    }

    public BigDecimal toDecimal(int scale)
    {
        // An int has no fraction, so scale 2 turns 7 into 7.00; a negative scale rounds, e.g. 125
        // at scale -1 gives 1.3E+2.
        return isNull() ? null : BigDecimal.valueOf(mValue).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public void fromString(String value) throws SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
            return;
        }
        try
        {
            setValue(Integer.parseInt(value.trim()));
        }
        catch (NumberFormatException e)
        {
            // Unlike fromDatabase, bad text from the caller raises an exception instead of
            // becoming null.
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_INTEGER);
        }
    }

    public void fromInt(int value) { setValue(value); }

    public void fromInt(Integer value)
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
            setValue(value.intValue());
    }

    /**
     * Stored as 1 or 0; toBoolean maps any nonzero value back to true.
     */
    public void fromBoolean(boolean value) { setValue(value ? 1 : 0); }
}
