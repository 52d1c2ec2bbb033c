/*
 * Collects the settings for one server session from the connection properties. The constructor
 * first decides where host, port, service and dbms type come from. They are read from the
 * connection properties themselves, or, when no host is set but a data source name is, from that
 * source's entries in a file loaded from the configurl URL, layered over the connection properties
 * by dataSourceEntry. All other settings come straight from the connection properties, with
 * numbers parsed by toInt. The session-option, fetch and NLS fields are not touched by the
 * constructor.
 */
package com.ibm.u2.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Settings of one server session, read from the connection properties (the names in
 * UniJDBCConnection) and kept up to date by the protocol while the session runs.
 */
public class UniJDBCConnectionCfg
{
    // where and how to connect
    String hostName;
    /**
     * Used when the port property is absent; a present but non-numeric value raises SS_BAD_PORTNUM
     * instead.
     */
    int hostPort = 31438;
    String accountPath;
    String userName;
    String password;
    String dbmsType = UniJDBCConnection.DBMSTYPE_UNIVERSE;
    /**
     * True only when the upper-cased dbms type equals the UNIDATA constant; it chooses the default
     * service.
     */
    boolean isToUDT = false;
    String service;
    int loginTimeout = UniJDBCTokens.DEFAULT_TIMEOUT;

    boolean sslFlag = false;
    String keystore;
    String keystorePwd;
    String truststore;
    String cipherSuites;

    String proxyHost;
    int proxyPort = 31448;
    String proxyToken;

    // session options
    int euroCode = -1;
    boolean euroEnabled = false;
    boolean autoCommit = true;
    boolean descB4Exec = true;
    boolean emptyNull = false;
    int isNF1 = UniJDBCTokens.SQL_1NF_MODE_OFF;
    int nlson = -1;
    int nlslcmode = 0;
    int eodCode = UniJDBCTokens.SQL_NO_DATA_FOUND;
    int actIsoLevel = UniJDBCTokens.TX_NO_ISOLATION;
    int procIsoLevel = UniJDBCTokens.TX_NO_ISOLATION;
    int txNestLevel = 0;

    // bytes and columns asked for in one fetch
    int maxFetchBuff = 8192;
    int maxFetchCols = 400;

    // NLS map and locale items, sent only when set
    String NLSMap;
    String NLSLCTime;
    String NLSLCNumeric;
    String NLSLCMonetary;
    String NLSLCCtype;
    String NLSLCCollate;
    boolean sconTime;
    boolean sconNumeric;
    boolean sconMonetary;
    boolean sconCtype;
    boolean sconCollate;

    /**
     * The properties as passed, returned unchanged by getProperties; data source entries never go
     * into this object.
     */
    private UniJDBCProperties mProperties;

    /**
     * A URL without a host names a data source instead; its host, port, service and dbms type are
     * then read from the properties file that configurl names (keys NAME.host, NAME.port,
     * NAME.service, NAME.dbmstype). Without a host either way, 951036 is raised.
     */
    public UniJDBCConnectionCfg(UniJDBCConnection connection, UniJDBCProperties properties)
        throws SQLException
    {
        UniJDBCMsgFactory msgFactory = connection.getMsgFactory();
        mProperties = properties;
        Properties source = properties;

        String dsn = properties.getProperty(UniJDBCConnection.PROPERTY_ODBCDSNAME);
        // The data source path is taken only when the host property is null: an empty host still
        // counts as given and fails the check below.
        if (properties.getProperty(UniJDBCConnection.PROPERTY_HOST) == null && dsn != null)
            source = dataSourceEntry(dsn, properties, msgFactory);

        hostName = source.getProperty(UniJDBCConnection.PROPERTY_HOST);
        if (hostName == null || hostName.length() == 0)
            throw msgFactory.createException(UniJDBCErrorTokens.SS_MISSING_HOSTNAME);
        // Example: " 31500 " parses to 31500, no port keeps 31438, and "abc" raises
        // SS_BAD_PORTNUM.
        hostPort = toInt(source.getProperty(UniJDBCConnection.PROPERTY_PORT), hostPort, msgFactory, UniJDBCErrorTokens.SS_BAD_PORTNUM);

        String type = source.getProperty(UniJDBCConnection.PROPERTY_DBMSTYPE);
        if (type != null)
            dbmsType = type.toUpperCase();
        isToUDT = dbmsType.equals(UniJDBCConnection.DBMSTYPE_UNIDATA);
        service = source.getProperty(UniJDBCConnection.PROPERTY_SERVICE);
        if (service == null)
            service = isToUDT ? UniJDBCTokens.UD_UCI_SERVICE : UniJDBCTokens.UV_UCI_SERVICE;
        // Read from the connection properties even on the data source path; a bad number raises
        // SS_MW_BAD_CNCT_PARAM.
        loginTimeout = toInt(properties.getProperty(UniJDBCConnection.PROPERTY_LOGINTIMEOUT), loginTimeout, msgFactory, UniJDBCErrorTokens.SS_MW_BAD_CNCT_PARAM);

        accountPath = properties.getProperty(UniJDBCConnection.PROPERTY_ACCOUNT);
        userName = properties.getProperty(UniJDBCConnection.PROPERTY_USER);
        password = properties.getProperty(UniJDBCConnection.PROPERTY_PASSWORD);

        // Becomes true only for the value "true" in any letter case; "yes", "1" or a missing value
        // leave it false.
        sslFlag = "true".equalsIgnoreCase(properties.getProperty(UniJDBCConnection.PROPERTY_SSL));
        keystore = properties.getProperty(UniJDBCConnection.PROPERTY_KEYSTORE);
        keystorePwd = properties.getProperty(UniJDBCConnection.PROPERTY_KEYSTORE_PWD);
        truststore = properties.getProperty(UniJDBCConnection.PROPERTY_TRUSTSTORE);
        cipherSuites = properties.getProperty(UniJDBCConnection.PROPERTY_CIPHER_SUITES);

        proxyHost = properties.getProperty(UniJDBCConnection.PROPERTY_PROXYHOST);
        proxyPort = toInt(properties.getProperty(UniJDBCConnection.PROPERTY_PROXYPORT), proxyPort, msgFactory, UniJDBCErrorTokens.SS_BAD_PORTNUM);
        proxyToken = properties.getProperty(UniJDBCConnection.PROPERTY_PROXYTOKEN);

        euroCode = toInt(properties.getProperty(UniJDBCConnection.PROPERTY_EUROCODE), euroCode, msgFactory, UniJDBCErrorTokens.SS_BAD_EUROCODE);

        // The encoding is handed to the connection last, only after every check above has passed.
        String encoding = properties.getProperty(UniJDBCConnection.PROPERTY_CLIENTENCODING);
        if (encoding != null)
            connection.setClientEncoding(encoding);
    }

    public UniJDBCProperties getProperties()
    {
        return mProperties;
    }

    /**
     * Trims before parsing, so " 42 " gives 42. A null gives defaultValue, but an empty or blank
     * string, or "4.2", raises errorCode because parseInt rejects it.
     */
    private static int toInt(String value, int defaultValue, UniJDBCMsgFactory msgFactory, int errorCode)
        throws SQLException
    {
        if (value == null)
            return defaultValue;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw msgFactory.createException(errorCode);
        }
    }

    /**
     * The entries of data source dsn in the configurl properties file, without their "dsn."
     * prefix, over the connection properties.
     */
    private static Properties dataSourceEntry(String dsn, Properties properties, UniJDBCMsgFactory msgFactory)
        throws SQLException
    {
        // Uses the connection properties as defaults: getProperty falls back to them for any key
        // the file does not set, while setProperty writes only into entry.
        Properties entry = new Properties(properties);
        String configUrl = properties.getProperty(UniJDBCConnection.PROPERTY_CONFIGURL);
        // Without configurl the entry only mirrors the connection properties, whose host is null,
        // so the constructor then raises the missing-host error.
        if (configUrl == null)
            return entry;
        Properties file = new Properties();
        // A malformed URL throws MalformedURLException, an IOException, so it is reported as
        // SS_CFGFILE_ERR like a failed read; the stream is closed either way.
        try (InputStream in = new URL(configUrl).openStream())
        {
            file.load(in);
        }
        catch (IOException e)
        {
            throw msgFactory.createException(UniJDBCErrorTokens.SS_CFGFILE_ERR, e);
        }
        // Only these four keys are copied, so the file can change nothing else about the session.
        String[] keys = { UniJDBCConnection.PROPERTY_HOST, UniJDBCConnection.PROPERTY_PORT,
                UniJDBCConnection.PROPERTY_SERVICE, UniJDBCConnection.PROPERTY_DBMSTYPE };
        for (int i = 0; i < keys.length; i++)
        {
            // Example: for dsn PROD the line PROD.host = h1 sets host to "h1"; the lookup is
            // case-sensitive and uses dsn exactly as given.
            String value = file.getProperty(dsn + "." + keys[i]);
            if (value != null)
                entry.setProperty(keys[i], value.trim());
        }
        return entry;
    }
}
