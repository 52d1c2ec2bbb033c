package com.ibm.u2.jdbc;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.sql.SQLFeatureNotSupportedException;

public class UniJDBCDriver implements java.sql.Driver {
    private final static int majorVersion = 1;
    private final static int minorVersion = 2;
    private static UniJDBCMsgFactory mMsgFactory;

    static {
        try {
            java.sql.DriverManager.registerDriver(new UniJDBCDriver());
            mMsgFactory = new UniJDBCMsgFactory();
        } catch (SQLException SQLe) {
            System.out.println(SQLe.getMessage());
        }
    }

    /* Returns a new connection for an accepted Connection URL. The URL
       properties are merged with the given properties, which must supply
       both user and password. */
    public Connection connect(String asConnectionURL,
                Properties asProperties) throws SQLException {
        Properties lProperties = checkURL(asConnectionURL);
        if (lProperties != null) {
            /* Put all the connection information together so it can then be
                forwarded to the connection. */
            Properties lAllProperties = new Properties();
            lAllProperties.putAll(lProperties);
            // Properties given by the caller are added after the URL ones, so they win on a
            // duplicate key.
            lAllProperties.putAll(asProperties);

            /* Check that both user and password are specified. */
            String lUser = lAllProperties.getProperty("user");
            String lPassword = lAllProperties.getProperty("password");

            // Both must be present, though either may be an empty string.
            if (lUser == null || lPassword == null)
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);

            return new UniJDBCConnectionImpl(asConnectionURL, lAllProperties);
        }
        return null;
    }


    public boolean acceptsURL(String asConnectionURL) throws SQLException {
        /* Check if this driver will accept this Connection URL. */
        return checkURL(asConnectionURL) != null;
    }


    public DriverPropertyInfo[] getPropertyInfo(String arConnectionURL,
            Properties asProperties) throws SQLException { 
        /* Describe the user and password properties. */
        DriverPropertyInfo[] lInfo = new DriverPropertyInfo[2];
        String[] propertyNames = new String[] {"user", "password"};
        for (int i = 0; i < propertyNames.length; i++) {
            lInfo[i] = new  DriverPropertyInfo(propertyNames[i].toLowerCase(), null);
        }
        return lInfo;
    }


    public int getMajorVersion() {
        return majorVersion;
    }


    public int getMinorVersion() {
        return minorVersion;
    }


    public static int getMajorMinorVersion() {
        return((majorVersion * 100) + minorVersion);
    }


    public boolean jdbcCompliant() {
        return true;
    }


    /**
     * The not-supported answer of a method that may only throw SQLFeatureNotSupportedException.
     */
    private static SQLFeatureNotSupportedException notSupportedFeature() {
        SQLException e = mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED_FUNC);
        return new SQLFeatureNotSupportedException(e.getMessage(), e.getSQLState(), e.getErrorCode());
    }

    /**
     * Returns null when the URL is not a jdbc:ibm-u2 URL so other drivers can claim it, but throws
     * when it is one and is malformed.
     */
    private Properties checkURL(String asConnectionURL) throws SQLException {
        /* This function only has to return properties if the Connection URL
            looks parsable by this driver. */

        if (asConnectionURL.indexOf(':') == -1)
            return null;

        /* Remove any keyword added in the URL. This function will make sure
            These keywords do not modify the database references. */
        int liKeyWordIndex = asConnectionURL.indexOf('?');

        // A '?' takes priority over ';' as the start of the key=value options.
        if (liKeyWordIndex < 0)
            liKeyWordIndex = asConnectionURL.indexOf(';');

        /* The following builds up a Java StringTokenizer where all the
            database parameters are broken up by each ':'.
            Again, this does NOT include the "token" keywords. Do quick scan
            to see if we have an "jdbc" prefix. */
        StringTokenizer lDBORefs = null;
        // An option separator at position 0 is treated as none, so the whole URL is tokenized.
        if (liKeyWordIndex > 0)
            lDBORefs = new StringTokenizer(asConnectionURL.substring(0, liKeyWordIndex), ":");
        else
            lDBORefs = new StringTokenizer(asConnectionURL, ":");

        // Throws NoSuchElementException if the URL is only colons.
        String token1 = lDBORefs.nextToken();
        if (! token1.equalsIgnoreCase("jdbc"))
            return null;

        if (!lDBORefs.hasMoreTokens())
            return null;

        String token2=lDBORefs.nextToken();
        if (!token2.equalsIgnoreCase("ibm-u2"))
            return null;

        if (!lDBORefs.hasMoreTokens())
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_HOSTNAME);

        String lsDatabase = null;
        String lsServerName = null;
        int    liPortNumber = -1;
        String lsFileName = null;

        String lsTmpToken = lDBORefs.nextToken();
        // A leading // marks a host name; otherwise the token is an ODBC data source name.
        if (lsTmpToken.startsWith("//")) { 
            lsServerName = lsTmpToken.substring(2);
            lsTmpToken = lsServerName;
        } else
            lsDatabase = lsTmpToken;

        int liFileNameIndex = lsTmpToken.indexOf('/');
        if (liFileNameIndex < 0) { 
            /* The Connection URL seems to be in the following format:
               jdbc:ibm-u2://localhost:41178/account
               we have to wait for another token to get to the account. */
             /* Check is more tokens. */
            if (!lDBORefs.hasMoreTokens())
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_PORTNUM);

            // For a data source name without a slash, this token is read as port and account, so
            // the port lands in the properties.
            String lsPortNumber = lDBORefs.nextToken();
            liFileNameIndex = lsPortNumber.indexOf('/');

            if (liFileNameIndex < 0)
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_ACCT);

            /* Convert the Port Number to a integer. */
            String lsIntPortNumber = lsPortNumber.substring(0, liFileNameIndex);
            try {
                liPortNumber = Integer.parseInt(lsIntPortNumber);
            } catch (NumberFormatException e) {
                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_BAD_PORTNUM);
            }

            /* Take the account substring. */
            lsFileName = lsPortNumber.substring(++liFileNameIndex);
        } else {
             /* The Connection URL seems to be:
                jdbc:ibm-u2://localhost/account
                OR jdbc:ibm-u2:dbname/account
                check which one. */
            if (lsServerName != null)
                lsServerName = lsTmpToken.substring(0, liFileNameIndex);
            else
                lsDatabase = lsTmpToken.substring(0, liFileNameIndex);

            lsFileName = lsTmpToken.substring(++liFileNameIndex);
        }

        /* Any left over token after the first is going to be
            concatenated and placed in fileName. */
        while (lDBORefs.hasMoreTokens())
            lsFileName += ":" + lDBORefs.nextToken();

        /* the fileName is then inserted in the JDBCProperties
            object for future reference. */
        Properties lJDBCProperties = new Properties();
        if (lsServerName != null)
            lJDBCProperties.put( "host", lsServerName);
        else
            lJDBCProperties.put( "odbcdsn", lsDatabase);

        if (liPortNumber >= 0)
            lJDBCProperties.put( "port",
                (new Integer(liPortNumber)).toString());

        // The account may be an empty string when nothing follows the slash.
        lJDBCProperties.put( "account", lsFileName);

        /* If Connection URL does not have database parameters, return the
            properties found so far. */
        if (liKeyWordIndex < 0)
            return lJDBCProperties;

        /* All the ';' separated tokens after the keyword index are database parameters. */
        StringTokenizer lDatabaseParams = new StringTokenizer(
                        asConnectionURL.substring(++liKeyWordIndex), ";");

        /* The while loop will take each key=value token and add it to the
            Properties object, with the key in lower case. */
        while (lDatabaseParams.hasMoreTokens()) {
            String databaseParam = lDatabaseParams.nextToken();
            int liKeyValSep = databaseParam.indexOf('=');

            // Options without '=' or with an empty key are skipped; later duplicates overwrite
            // earlier ones.
            if (liKeyValSep <= 0)
                continue;

            String key = databaseParam.substring(0, liKeyValSep);
            String value = databaseParam.substring(++liKeyValSep);

            /* Fill the Properties object. */
            lJDBCProperties.put( key.toLowerCase(), value);
        }
        return lJDBCProperties;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw notSupportedFeature();
    }
}
