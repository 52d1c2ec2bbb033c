/*
 * Holds one DATE column value as a java.sql.Date, with the base class's null flag marking SQL
 * NULL. fromDatabase decodes the stored text as a whole day number, shifts it by U_BASE_DATE and
 * splits it into year, month and day with Gregorian arithmetic. toDatabase reverses this through
 * convertToInternal when isUniverse() is true, and otherwise sends the yyyy-mm-dd text. The
 * remaining from and to methods set or expose the same field.
 */
package com.ibm.u2.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class UniJDBCDATE extends UniJDBCObject
{
    /**
     * convertFromInternal adds this and convertToInternal subtracts it, so both must use the same
     * value for a round trip to return the same day.
     */
    static final private int U_BASE_DATE          = 718796;

    private java.sql.Date mValue; // The date.


    public UniJDBCDATE(UniJDBCConnection x_connection)
    {
        super();
        initialize(x_connection, UniJDBCTokens.SQL_DATE);
        mValue = null;
    }


    /**
     * A decode failure, an unparsable number or a bad internal date all fall through to nullify,
     * so bad stored data reads as SQL NULL instead of throwing.
     */
    public void fromDatabase(byte[] x_databaseValue)
    {
        if(!mConnection.isNullValue(x_databaseValue))
        { // Attempting to convert database value to readable value.
            String l_value = mConnection.decodeBytes(x_databaseValue);
            if (l_value != null)
            {
                try 
                {
                    mValue = convertFromInternal(Integer.parseInt(l_value));
                    unnullify();
                    return;
                }
                catch (Exception e) 
        	{ // Unable to interpret the database value, nullify.
        	}		
            }
        }
        nullify();
        mValue = null;	
    }
    
    
    public byte[] toDatabase()
    {
        if (isNull())
            return mConnection.getNullDatabaseValue();
        if (!mConnection.isUniverse()) // not universe: send the date string
            return mConnection.encodeString(toString());
        int d = convertToInternal(mValue);
        return mConnection.encodeString(new Long(d).toString());
    }
    
    
    public String toString()
    { // Convert the date to a string.
        if (isNull())
            return mConnection.getNullDisplay();
        return mValue.toString();
    }


    public java.sql.Date toDate()
    {
        return mValue;
    }


    public java.sql.Time toTime()
    { // Convert the date to a Time with the same milliseconds value.
        if (isNull())
            return null;
        return new Time(mValue.getTime());
    }


    public Object toObject()
    {
        return toDate();
    }


    /**
     * valueOf throws IllegalArgumentException for other formats before mValue or the null flag
     * change.
     */
    public void fromString(String x_value)
    { // Parse date from a string in yyyy-mm-dd format.
        mValue = java.sql.Date.valueOf(x_value);
        unnullify();
    }


    public void fromLong(long x_value) throws SQLException {
        mValue = new java.sql.Date(x_value);
        unnullify();
    }


    public void fromLong(Long x_value) throws SQLException {
        mValue = new java.sql.Date(x_value.longValue());
        unnullify();
    }


    public void fromDate(java.sql.Date x_value) throws SQLException {
        mValue = x_value;
        unnullify();
    }


    public void fromDate(java.sql.Date x_value, java.util.Calendar x_key) throws SQLException {
        fromDate(x_value);
    }


    /**
     * Days before each month in a common year: entry m is where month m starts (1 = January), and
     * entry 13 is the year length.
     */
    private static final int[] dmsize1=
                        {0,0,31,59,90,120,151,181,212,243,273,304,334,365};


    private java.sql.Date convertFromInternal(int x_value) throws Exception
    {
        int mm=0, dd=0;
        int i=0;
        int temp=0;

        i=x_value+U_BASE_DATE;
        // Estimates the year from the day count less its leap days; if this overshoots, the check
        // below backs it off by one year.
        temp=(i)/365;
        int yy=temp-1;
        yy=temp-((yy>>2)-(yy/100)+((yy/100)>>2))/365;
        temp=DateToInternal(yy,1,1);
    
        if (temp>i)
        { 
            yy-=1; // y too high, back off
            temp-=365+leapyear(yy);
        }
        else if((temp+365+leapyear(yy))<i)
        {
            throw new Exception("Bad internal date");
        }
    
        // temp becomes the day offset within year yy
        temp=i-temp;
    
        if (leapyear(yy)==1)
        {
            // From March on, temp drops by one so the common-year table fits: offset 59 becomes
            // 58, under 59, giving February day 28 that the step below raises to 29, while offset
            // 60 becomes 59 and lands on March 1.
            for(mm=2;mm<14;mm++)
            {
                if (mm==3)
                    temp-=1;
                if (temp<dmsize1[mm])
                { // mm has been found
                    mm-=1;/* array origin 0 */
                    dd=temp-dmsize1[mm]+1;
                    break;
                }
            }
            
            // The shift left February days one short, e.g. offset 40 gives 9 and then 10.
            if (mm==2)
                dd+=1;
        }
        else
        {
            // Common year: offset 40 first fits under dmsize1[3]=59, so month 2, day 40-31+1=10.
            for(mm=2;mm<14;mm++)
            {
                if (temp<dmsize1[mm])
                { 
                    mm-=1; /* array origin 0 */
                    dd=temp-dmsize1[mm]+1;
                    break;
                }
            }
        }
    
        // No month matched, so the offset ran past the year's end; fromDatabase turns this
        // exception into NULL.
        if (mm>=14)
        {
            throw new Exception("Bad internal date.");
        }
    
        return java.sql.Date.valueOf(toDateString(yy, mm, dd));
    }


    /**
     * Month and day below 10 get a leading zero; the year is written unpadded.
     */
    private String toDateString(int yy, int mm, int dd)
    {
       StringBuffer ret = new StringBuffer();
       return ret.append(yy).append("-").append((mm < 10)? "0" + mm : mm)
                .append("-").append((dd < 10)? "0" + dd : dd).toString();
    }


    /**
     * Days are y*365 plus the leap days before year y plus the days before month m plus d, with
     * one more after February in a leap year.
     */
    private int DateToInternal(int y, int m, int d)
    {
        int ret = y-1;
        // ret := (y-1)*365 + (y-1) DIV 4 - ((y-1) DIV 100 - (y-1) DIV 400) + day + mda[m];
        ret = y*365 + (ret>>2) - (ret / 100) + ((ret / 100)>>2) + d + dmsize1[m];
        if (leapyear(y)==1 && m > 2) // Compute leap year
            return ret + 1 ;
        else
            return ret;
    }


    /**
     * Gregorian rule, returned as 1 or 0 so callers can add it to day counts.
     */
    private int leapyear(int yy)
    {
        return (yy % 4==0 && yy % 100 !=0 || (yy % 400==0)? 1 : 0);
    }


    /**
     * Reads fields at fixed positions in Date.toString's yyyy-mm-dd text, so it assumes a
     * four-digit year.
     */
    private int convertToInternal(java.sql.Date x_value)
    {
        String alldate = x_value.toString();
        int yy = Integer.parseInt(alldate.substring(0, 4));
        int mm = Integer.parseInt(alldate.substring(5, 7));
        int dd = Integer.parseInt(alldate.substring(8, 10));
        return DateToInternal(yy, mm, dd) - U_BASE_DATE;
    }
}
