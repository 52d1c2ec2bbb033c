/*
 * Holds an exact numeric column value as a BigDecimal; a SQL null is a null field plus the
 * inherited null flag, and setValue keeps the two in step. Values come in from database bytes,
 * strings, BigDecimals or longs. They go out as plain decimal text for the database or as Java
 * numeric types, where a null reads as 0 or false.
 */
package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Exact numeric value held as a BigDecimal, for DECIMAL (3). The precision and scale of the
 * column stay with the object; a scale set before fromString rounds the parsed value to it.
 */
public class UniJDBCBaseDecimal extends UniJDBCObject
{
    private BigDecimal mValue;

    public UniJDBCBaseDecimal(UniJDBCConnection connection, int type)
    {
        initialize(connection, type);
        mValue = null;
    }

    public UniJDBCBaseDecimal(UniJDBCConnection connection, int type, BigDecimal value)
    {
        initialize(connection, type);
        setValue(value);
    }

    /**
     * Every writer goes through here, so the null flag always matches whether mValue is null.
     */
    private void setValue(BigDecimal value)
    {
        mValue = value;
        if (value == null)
            nullify();
        else
            unnullify();
    }

    /**
     * The null marker and text that does not parse both leave the value null.
     */
    public void fromDatabase(byte[] bytesFromDB)
    {
        BigDecimal value = null;
        if (!mConnection.isNullValue(bytesFromDB))
        {
            String text = mConnection.decodeBytes(bytesFromDB);
            try
            {
                // Decoded text is trimmed first, so " 12.50 " parses as 12.50; unlike fromString,
                // no column scale is applied here.
                if (text != null)
                    value = new BigDecimal(text.trim());
            }
            catch (NumberFormatException e)
            {
                value = null;
            }
        }
        setValue(value);
    }

    public byte[] toDatabase()
    {
        if (isNull())
            return mConnection.getNullDatabaseValue();
        // toPlainString keeps the value out of exponent form, so 1E+3 is sent as 1000.
        return mConnection.encodeString(mValue.toPlainString());
    }

    public String toString()
    {
        if (isNull())
            return mConnection.getNullDisplay();
        return mValue.toPlainString();
    }

    public BigDecimal toDecimal()
    {
        return isNull() ? null : cloneBigDecimal(mValue);
    }

    public BigDecimal toDecimal(int scale)
    {
        // Rounds half up: 1.255 at scale 2 gives 1.26, and 2.5 at scale 0 gives 3.
        return isNull() ? null : mValue.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * intValue and the other narrowings drop any fraction, so 12.9 gives 12 and -12.9 gives -12.
     */
    public int toInt() { return isNull() ? 0 : mValue.intValue(); }

    public short toShort() { return isNull() ? 0 : mValue.shortValue(); }

    public byte toByte() { return isNull() ? 0 : mValue.byteValue(); }

    public long toLong() { return isNull() ? 0 : mValue.longValue(); }

    public float toFloat() { return isNull() ? 0 : mValue.floatValue(); }

    public double toDouble() { return isNull() ? 0 : mValue.doubleValue(); }

    /**
     * signum ignores scale, so 0.00 reads as false.
     */
    public boolean toBoolean() { return !isNull() && mValue.signum() != 0; }

    public Object toObject()
    {
        return toDecimal();
    }

    public void fromString(String value) throws SQLException
    {
        if (value == null)
        {
            setValue(null);
            return;
        }
        try
        {
            BigDecimal parsed = new BigDecimal(value.trim());
            // With a scale of 2, "3.14159" becomes 3.14 and "2.005" becomes 2.01; a scale of 0 or
            // less keeps the parsed scale, so "3.7" stays 3.7.
            if (mScale > 0)
                parsed = parsed.setScale(mScale, BigDecimal.ROUND_HALF_UP);
            setValue(parsed);
        }
        catch (NumberFormatException e)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_DECIMAL);
        }
    }

    public void fromDecimal(BigDecimal value)
    {
        setValue(value);
    }

    public void fromDecimal(BigDecimal value, int scale)
    {
        setValue(value == null ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP));
    }

    public void fromLong(long value)
    {
        setValue(BigDecimal.valueOf(value));
    }

    public void fromLong(Long value)
    {
        setValue(value == null ? null : BigDecimal.valueOf(value.longValue()));
    }
}
