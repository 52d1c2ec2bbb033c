package com.ibm.u2.jdbc;

public class stringUtil {

    /**
     * Trims the input and parses it as an int. Text that is not a number, or that overflows int,
     * returns 0.
     */
    public static int
    stringToInt( String num )
    {
        int n;
        try
        {
            n = new Integer( num.trim() );
        }
        catch( NumberFormatException ex )
        {
            n = 0;
        }
        return n;
    }


    /**
     * isANum - determns whether the passed string represents a numerical value
     *
     * @param input The string to test 
     * @return boolean - true if string rep a number
     */
    public static boolean isANum(String input)   {
        // Any text that Integer cannot parse counts as not a number, so "1.5" and out-of-range
        // values both return false.
        try {
            new Integer(input.trim());
            return true;
        }
        catch ( NumberFormatException nfe )
        {
            return false;
        }
    }



    /**
     * <p/>
     * fixLength - Normalizes strings
     * Takes a string and a target length. If the original is longer than the target length,
     * then it is cut to the target length. If the original is shorter than the target length,
     * then it is left justified and the difference is padded with the padding character.
     * A null or empty original is treated as a single padding character.
     *
     * @param original  original string, may be null
     * @param targlen   target length. if negative, null is returned
     * @param paddingCh character appended on the right
     * @return the normalized version of the original
     */
    public static String fixLength( String original,int targlen, char paddingCh ) {
        // Worked example with '*' as padding: ("abc", 5) gives "abc**", ("abcdef", 4) gives
        // "abcd", and (null, 3) gives "***".
        if ( targlen<0 )
            return null;

        // if no orig, start from a single padding character
        if ( original==null || original=="")
        {
            char[] tmp = new char[1];
            tmp[0] = paddingCh;
            original = new String(tmp);
        }

        String newStr;
        if ( original.length() > targlen ) {
            // if the original was > the targlen, just chop the end, and return that
            newStr =  original.substring( 0,targlen );
        }
        else {
            // otherwise, copy the original, and then add on characters until we reach targlen
            newStr = new String( original );
            // Appends one character per pass until the length reaches targlen. When targlen is 0,
            // an empty or null original still ends as the empty string, because the substring
            // branch runs.
            for ( int i=newStr.length(); i<targlen; i++ ) {
                newStr += paddingCh;
            }
        }
        return newStr;
    }

    /**
     * trimTrailings - remove spaces at the end of string
     * @param in string
     * @return trimed string
     */
    public static String trimTrailings(String in) {
        if ( in != null ) {
            // Scans back from the last character over spaces only; tabs and other whitespace are
            // kept. An all-space string becomes "".
            int max = in.length()-1;
            int index = max ;
            while(index >=0 && in.charAt(index) == ' ') {
                index--;
            }
            // When nothing was trimmed, the same instance is returned.
            if ( index != max) {
                in = in.substring(0,index+1);
            }
        }
        return (in);
    }
}
