/*
 * Holds a character column value as a Java String, null when the column is null, with setValue
 * keeping the inherited null flag in step. Database bytes are decoded and encoded through the
 * connection. The getters convert the text on each call: BigDecimal for integers and decimals,
 * Double.parseDouble for floating values, and the JDBC escape formats first, then the server date
 * and time types, for dates and times. Outgoing streams are built from the text in ASCII, UTF-8 or
 * the connection's encoding, and incoming streams are read up to a given length.
 */
package com.ibm.u2.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Character data held as a Java String. The numeric and date getters parse the text; text that
 * does not parse raises 951022 to 951025, and a null value reads as 0, false or null.
 */
public class UniJDBCBaseString extends UniJDBCObject
{
    private String mValue;

    public UniJDBCBaseString(UniJDBCConnection connection, int type)
    {
        initialize(connection, type);
        mValue = null;
    }

    public UniJDBCBaseString(UniJDBCConnection connection, int type, String value)
    {
        initialize(connection, type);
        setValue(value);
    }

    private void setValue(String value)
    {
        mValue = value;
        if (value == null)
            nullify();
        else
            unnullify();
    }

    public void fromDatabase(byte[] bytesFromDB)
    {
        if (mConnection.isNullValue(bytesFromDB))
            setValue(null);
        else
            setValue(mConnection.decodeBytes(bytesFromDB));
    }

    public byte[] toDatabase()
    {
        if (isNull())
            return mConnection.getNullDatabaseValue();
        return mConnection.encodeString(mValue);
    }

    public String toString()
    {
        if (isNull())
            return mConnection.getNullDisplay();
        return mValue;
    }

    public Object toObject()
    {
        return isNull() ? null : mValue;
    }

    public byte[] toBytes()
    {
        return isNull() ? null : mConnection.encodeString(mValue);
    }

    public boolean toBoolean() throws SQLException
    {
        if (isNull())
            return false;
        String text = mValue.trim();
        if (text.equalsIgnoreCase("true"))
            return true;
        if (text.equalsIgnoreCase("false"))
            return false;
        return toDouble() != 0;
    }

    /**
     * The text as a number, for the integer getters; a fraction is dropped.
     */
    private BigDecimal toNumber(int errorCode) throws SQLException
    {
        try
        {
            // BigDecimal accepts an exponent, so " 1e3 " gives 1000 for toInt.
            return new BigDecimal(mValue.trim());
        }
        catch (NumberFormatException e)
        {
            throw mMsgFactory.createException(errorCode);
        }
    }

    public int toInt() throws SQLException
    {
        // intValue keeps only the low 32 bits of the integer part, so "4294967297" reads as 1.
        return isNull() ? 0 : toNumber(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_INTEGER).intValue();
    }

    public short toShort() throws SQLException
    {
        return isNull() ? 0 : toNumber(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_SHORT).shortValue();
    }

    public byte toByte() throws SQLException
    {
        // The value is narrowed from the short, so "300" gives 44; a null still gives 0 through
        // toShort.
        return (byte) toShort();
    }

    public long toLong() throws SQLException
    {
        // Uses the integer error code, as toInt does.
        return isNull() ? 0 : toNumber(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_INTEGER).longValue();
    }

    public double toDouble() throws SQLException
    {
        if (isNull())
            return 0;
        try
        {
            return Double.parseDouble(mValue.trim());
        }
        catch (NumberFormatException e)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_FLOAT);
        }
    }

    public float toFloat() throws SQLException
    {
        return (float) toDouble();
    }

    public BigDecimal toDecimal() throws SQLException
    {
        return isNull() ? null : toNumber(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_DECIMAL);
    }

    public BigDecimal toDecimal(int scale) throws SQLException
    {
        BigDecimal value = toDecimal();
        // Rounds half up, so "2.345" at scale 2 gives 2.35.
        return (value == null) ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Reads yyyy-mm-dd text, or the server's internal day number.
     */
    public java.sql.Date toDate() throws SQLException
    {
        if (isNull())
            return null;
        try
        {
            return java.sql.Date.valueOf(mValue.trim());
        }
        catch (IllegalArgumentException e)
        {
            // Text that is not yyyy-mm-dd is re-encoded with toDatabase and read as if it came
            // from the database, so the date type applies its own parsing; a null result means
            // neither form matched.
            UniJDBCDATE date = new UniJDBCDATE(mConnection);
            date.fromDatabase(toDatabase());
            if (date.isNull())
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Date object"});
            return date.toDate();
        }
    }

    /**
     * Reads hh:mm:ss text, or the server's seconds after midnight.
     */
    public java.sql.Time toTime() throws SQLException
    {
        if (isNull())
            return null;
        try
        {
            return java.sql.Time.valueOf(mValue.trim());
        }
        catch (IllegalArgumentException e)
        {
            // Same fallback as in toDate, but through the time type.
            UniJDBCTIME time = new UniJDBCTIME(mConnection);
            time.fromDatabase(toDatabase());
            if (time.isNull())
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Time object"});
            return time.toTime();
        }
    }

    public java.sql.Timestamp toTimestamp() throws SQLException
    {
        if (isNull())
            return null;
        try
        {
            // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with optional fractional seconds, the
            // form fromTimestamp stores, so a stored timestamp reads back; no server-form fallback
            // is tried.
            return java.sql.Timestamp.valueOf(mValue.trim());
        }
        catch (IllegalArgumentException e)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_CONVERT_TO, new Object[] {"Timestamp object"});
        }
    }

    public InputStream toAsciiStream()
    {
        // String.getBytes replaces each character outside ASCII with a question mark.
        return isNull() ? null : new ByteArrayInputStream(mValue.getBytes(StandardCharsets.US_ASCII));
    }

    public InputStream toUnicodeStream()
    {
        return isNull() ? null : new ByteArrayInputStream(mValue.getBytes(StandardCharsets.UTF_8));
    }

    public InputStream toBinaryStream()
    {
        // Uses the connection's encoding through toBytes, unlike the two streams above.
        return isNull() ? null : new ByteArrayInputStream(toBytes());
    }

    public void fromString(String value)
    {
        setValue(value);
    }

    public void fromBytes(byte[] bytes)
    {
        setValue(mConnection.decodeBytes(bytes));
    }

    public void fromTimestamp(java.sql.Timestamp timestamp)
    {
        // Timestamp.toString always writes a fraction of at least one digit, so midnight is stored
        // with the time 00:00:00.0.
        setValue(timestamp == null ? null : timestamp.toString());
    }

    /**
     * The calendar is not used, as in UniJDBCTIME.
     */
    public void fromTimestamp(java.sql.Timestamp timestamp, Calendar calendar)
    {
        fromTimestamp(timestamp);
    }

    public void fromAsciiStream(InputStream input, int length) throws SQLException
    {
        setValue(readStream(input, length, StandardCharsets.US_ASCII));
    }

    public void fromUnicodeStream(InputStream input, int length) throws SQLException
    {
        setValue(readStream(input, length, StandardCharsets.UTF_8));
    }

    /**
     * Reads at most length bytes; a null stream gives a null value.
     */
    private String readStream(InputStream input, int length, java.nio.charset.Charset charset)
        throws SQLException
    {
        if (input == null)
            return null;
        try
        {
            byte[] buffer = new byte[length];
            int read = 0;
            int n;
            // read may return fewer bytes than asked, so the loop keeps reading until length bytes
            // are in or the stream ends; length 10 on a 4-byte stream gives 4 characters.
            while (read < length && (n = input.read(buffer, read, length - read)) > 0)
                read += n;
            return new String(buffer, 0, read, charset);
        }
        catch (IOException e)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_INPUTSTREAM_READ_ERROR, e);
        }
    }
}
