/*
 * Holds a floating point column value as a Java double. A null is stored as 0 with the inherited
 * null flag set, so the numeric getters, which read the field without checking the flag, give 0
 * for null. Values arrive from database text, strings, boxed or primitive numbers, booleans and
 * BigDecimals, and a boxed null or null BigDecimal becomes SQL null. Outgoing text is rebuilt from
 * Double.toString through BigDecimal, so it carries no exponent.
 */
package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Floating point value held as a Java double, for FLOAT (6) and DOUBLE (8). SQL null reads as 0.
 */
public class UniJDBCBaseDouble extends UniJDBCObject
{
    private double mValue;

    public UniJDBCBaseDouble(UniJDBCConnection connection, int type)
    {
        initialize(connection, type);
        mValue = 0;
    }

    public UniJDBCBaseDouble(UniJDBCConnection connection, int type, double value)
    {
        initialize(connection, type);
        setValue(value);
    }

    private void setValue(double value)
    {
        mValue = value;
        unnullify();
    }

    /**
     * Zeroing the field here is what makes toInt and the other casts return 0 for a null value.
     */
    private void setNull()
    {
        mValue = 0;
        nullify();
    }

    /**
     * The null marker and text that does not parse both leave the value null.
     */
    public void fromDatabase(byte[] bytesFromDB)
    {
        // A database null marker skips parsing: text stays null and control falls through to
        // setNull.
        String text = mConnection.isNullValue(bytesFromDB) ? null : mConnection.decodeBytes(bytesFromDB);
        try
        {
            if (text != null)
            {
                // Double.parseDouble also accepts NaN, Infinity and a trailing d or f, so "1.5d"
                // reads as 1.5.
                setValue(Double.parseDouble(text.trim()));
                return;
            }
        }
        catch (NumberFormatException e)
        {
            // handled below
        }
        setNull();
    }

    /**
     * Sent as plain decimal text without an exponent, e.g. 12.0 as "12" and 0.5 as "0.5".
     */
    public byte[] toDatabase()
    {
        if (isNull())
            return mConnection.getNullDatabaseValue();
        return mConnection.encodeString(toString());
    }

    public String toString()
    {
        if (isNull())
            return mConnection.getNullDisplay();
        // BigDecimal cannot parse the text NaN or Infinity, so these values are returned as
        // Double.toString writes them and never reach the conversion below.
        if (Double.isNaN(mValue) || Double.isInfinite(mValue))
            return Double.toString(mValue);
        // stripTrailingZeros drops the zeros before plain formatting, so 1.0E10 becomes
        // 10000000000 and 12.0 becomes 12.
        return new BigDecimal(Double.toString(mValue)).stripTrailingZeros().toPlainString();
    }

    public int toInt() { return (int) mValue; }

    /**
     * Java narrows a double to short through int, so 70000.0 becomes 70000 and then 4464, and NaN
     * becomes 0.
     */
    public short toShort() { return (short) mValue; }

    public byte toByte() { return (byte) mValue; }

    public long toLong() { return (long) mValue; }

    public float toFloat() { return (float) mValue; }

    public double toDouble() { return mValue; }

    public boolean toBoolean() { return mValue != 0; }

    public Object toObject()
    {
        return isNull() ? null : new Double(mValue);
    }

    public BigDecimal toDecimal()
    {
        // Because the value goes through Double.toString, 0.1 becomes 0.1 rather than the long
        // binary expansion that new BigDecimal(0.1) would give.
        return isNull() ? null : new BigDecimal(Double.toString(mValue));
    }

    public BigDecimal toDecimal(int scale)
    {
        return isNull() ? null : toDecimal().setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public void fromString(String value) throws SQLException
    {
        if (value == null)
        {
            setNull();
            return;
        }
        try
        {
            setValue(Double.parseDouble(value.trim()));
        }
        catch (NumberFormatException e)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_FLOAT);
        }
    }

    public void fromDouble(double value) { setValue(value); }

    public void fromDouble(Double value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromFloat(float value) { setValue(value); }

    public void fromFloat(Float value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromInt(int value) { setValue(value); }

    public void fromInt(Integer value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromLong(long value) { setValue(value); }

    public void fromLong(Long value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromShort(short value) { setValue(value); }

    public void fromShort(Short value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromByte(byte value) { setValue(value); }

    public void fromByte(Byte value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    public void fromBoolean(boolean value) { setValue(value ? 1 : 0); }

    public void fromDecimal(BigDecimal value)
    {
        if (value == null) setNull(); else setValue(value.doubleValue());
    }

    /**
     * The scale is not kept, since the value is stored as a double.
     */
    public void fromDecimal(BigDecimal value, int scale)
    {
        fromDecimal(value);
    }
}
