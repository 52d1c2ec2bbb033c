/*
 * Holds one SQL SMALLINT as a Java short, alongside the null flag managed by the inherited nullify
 * and unnullify. Values arrive from the server as bytes that the connection decodes to text, or
 * from JDBC setters through the from* methods. They leave as encoded text, display strings or Java
 * values through the to* methods. Every path that makes the value null also zeroes it, so the
 * primitive getters, which do not check the flag, return 0 for NULL. Wider numeric inputs are
 * narrowed with Java casts or shortValue, keeping the low 16 bits.
 */
package com.ibm.u2.jdbc;

import java.math.BigDecimal;

public class UniJDBCSMALLINT
        extends UniJDBCObject
{
    private short mValue;

    /**
     * Starts at 0 without calling unnullify, so the null flag stays as initialize leaves it; the
     * valued constructor below always marks the value non-null.
     */
    public UniJDBCSMALLINT(UniJDBCConnection conn)
    {
        initialize(conn, java.sql.Types.SMALLINT);
        mValue = 0;
    }

    public UniJDBCSMALLINT(UniJDBCConnection conn, short value)
    {
        initialize(conn, java.sql.Types.SMALLINT);
        mValue = value;
        unnullify();
    }

    public void fromDatabase(byte[] buffer)
    {
        // Every failure falls through to 0 and null: the connection's null marker, an undecodable
        // buffer, or text that is not a short such as "12.5" or "40000"; "123" becomes 123 and
        // non-null.
        if (!mConnection.isNullValue(buffer))
        {
            String valueString = mConnection.decodeBytes(buffer);
            if (valueString != null)
            {
                try
                {
                    mValue = Short.parseShort(valueString);
                    unnullify();
                    return;
                }
                catch (NumberFormatException nfex)
                {
                    // handled below
                }
            }
        }
        mValue = 0;
        nullify();
    }

    public byte[] toDatabase()
    {
        if (isNull())
        {
            return mConnection.getNullDatabaseValue();
        }
        // Sends the decimal text of the value through the connection's encoder, e.g. -5 as "-5";
        // NULL uses the connection's own null value instead.
        return mConnection.encodeString(new Short(mValue).toString());
    }

    public String toString()
    {
        if (isNull())
        {
            return mConnection.getNullDisplay();
        }
        return (new Short(mValue)).toString();
    }

    public int toInt()
        throws java.sql.SQLException
    {
        // There is no null check here or in the other primitive getters; NULL reads as 0 because
        // nullifying always zeroes mValue.
        return mValue;
    }

    public boolean toBoolean()
        throws java.sql.SQLException
    {
        return (mValue != 0);
    }

    public float toFloat()
        throws java.sql.SQLException
    {
        return mValue;
    }

    public short toShort()
        throws java.sql.SQLException
    {
        return mValue;
    }

    public long toLong()
        throws java.sql.SQLException
    {
        return mValue;
    }

    public double toDouble()
        throws java.sql.SQLException
    {
        return mValue;
    }

    public BigDecimal toDecimal()
    {
        if (isNull())
        {
            return null;
        }
        // Every short is exactly representable as a double, so the result is the exact integer
        // with scale 0, e.g. 7 gives 7.
        return new BigDecimal((double)mValue);
    }

    public BigDecimal toDecimal(int scale)
    {
        if (isNull())
        {
            return null;
        }
        BigDecimal dc = new BigDecimal((double)mValue);
        // An integer value never needs rounding at a non-negative scale, so scale 2 turns 7 into
        // 7.00; a negative scale does round, e.g. 15 at scale -1 gives 2E+1.
        dc = dc.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return dc;
    }

    public Object toObject()
    {
        if (isNull())
        {
            return null;
        }
        // The non-null value is boxed as an Integer, not a Short.
        return new Integer(mValue);
    }

    public void fromInt(int value)
        throws java.sql.SQLException
    {
        // The cast keeps the low 16 bits, so 70000 stores 4464 and 32768 stores -32768.
        mValue = (short)value;
        unnullify();
    }

    public void fromInt(Integer value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = (short)(value.intValue());
            unnullify();
        }
    }

    public void fromString(String value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            try
            {
                // On a parse failure the earlier value and null flag stay untouched because the
                // throw comes before unnullify; Short.parseShort does not trim, so " 12" also
                // fails.
                mValue = Short.parseShort(value);
            }
            catch (NumberFormatException nfex)
            {
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_CONVERT_STRING_TO_SHORT);
            }
            unnullify();
        }
    }

    public void fromDecimal(BigDecimal value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            // shortValue drops the fraction and keeps the low 16 bits, e.g. 12.9 stores 12; the
            // two-argument overload below ignores its scale.
            mValue = value.shortValue();
            unnullify();
        }
    }

    public void fromDecimal(BigDecimal value, int scale)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = value.shortValue();
            unnullify();
        }
    }

    public void fromByte(byte value)
        throws java.sql.SQLException
    {
        mValue = value;
        unnullify();
    }

    public void fromByte(Byte value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = value.byteValue();
            unnullify();
        }
    }

    public void fromBoolean(boolean value)
        throws java.sql.SQLException
    {
        if (value)
        {
            mValue = 1;
        }
        else
        {
            mValue = 0;
        }
        unnullify();
    }

    public void fromBoolean(Boolean value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            if (value.booleanValue())
            {
                mValue = 1;
            }
            else
            {
                mValue = 0;
            }
            unnullify();
        }
    }

    public void fromFloat(float value)
        throws java.sql.SQLException
    {
        // The cast truncates toward zero through int first, so 3.7f stores 3, NaN stores 0, and
        // 1e10f saturates to Integer.MAX_VALUE, whose low bits give -1.
        mValue = (short)value;
        unnullify();
    }

    public void fromFloat(Float value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = (short)(value.floatValue());
            unnullify();
        }
    }

    public void fromLong(long value)
        throws java.sql.SQLException
    {
        mValue = (short)value;
        unnullify();
    }

    public void fromLong(Long value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = (short)(value.longValue());
            unnullify();
        }
    }

    public void fromShort(short value)
        throws java.sql.SQLException
    {
        mValue = value;
        unnullify();
    }

    public void fromShort(Short value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = value.shortValue();
            unnullify();
        }
    }

    public void fromDouble(double value)
        throws java.sql.SQLException
    {
        mValue = (short)value;
        unnullify();
    }

    /**
     * Null-aware counterpart of fromDouble, narrowing the same way.
     */
    public void fromShort(Double value)
        throws java.sql.SQLException
    {
        if (value == null)
        {
            mValue = 0;
            nullify();
        }
        else
        {
            mValue = (short)(value.doubleValue());
            unnullify();
        }
    }
}
