/*
 * Keeps a data source's connection settings as string entries in one Properties object,
 * DSProperties, with a getter and setter per setting plus alternate-case aliases that just
 * delegate to them. The getters for login timeout, port, trace level, DBMS type, network, service
 * and proxy port fall back to a shared static defaults table when their key is absent. setUser and
 * setPassword also copy credentials into transient fields, which checkUserAndPasswd compares with
 * supplied ones, and initLocals reloads those fields after properties are read from a stream. The
 * message factory used to build localized exceptions is created lazily and rebuilt after a
 * language or country change.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCErrorTokens;
import com.ibm.u2.jdbc.UniJDBCMsgFactory;
import com.ibm.u2.jdbc.UniJDBCProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;

public abstract class UniJDBCCoreDataSource implements Serializable
{
	/**
	 * Only stored and returned by getLogWriter and setLogWriter; no method here writes to it.
	 */
	private PrintWriter logWriter = null;
	/**
	 * Holds every setting as a string. Most keys are lowercase, but keystorePwd and cipherSuites
	 * are mixed case.
	 */
	protected Properties DSProperties = null;
	protected String value = null;
	/**
	 * Defaults read only by getters, never copied into DSProperties, so writeProperties and
	 * getReference never emit them.
	 */
	static private Properties defProp = null;
	static
	{
		defProp = new UniJDBCProperties();
		defProp.setProperty("logintimeout", "0");
		defProp.setProperty("port", "31438");
		defProp.setProperty("tracelevel", "0");
		defProp.setProperty("dbmstype", "UNIVERSE");
		defProp.setProperty("network", "TCP/IP");
		defProp.setProperty("service", "uvserver");
		defProp.setProperty("proxyport", "31448");
	}
	/**
	 * Mirrors of the user and password properties, set by setUser, setPassword and initLocals.
	 * Being transient, a deserialized copy has them null until initLocals runs.
	 */
	protected transient String user = null;
	protected transient String password = null;
	/**
	 * Starts true so the first getMsgFactory call builds a factory. setLanguage and setCountry set
	 * it again to force a rebuild. A deserialized copy gets it back false and no factory, so a
	 * missing factory is built too.
	 */
	private transient boolean mLocaleChanged = true;
	/**
	 * Subclass code reads this field directly, so it must be built before use; the constructor's
	 * getMsgFactory call does that.
	 */
	protected transient UniJDBCMsgFactory mMsgFactory = null;

	/**
	 * Language and country are unset at this point, so getMsgFactory builds the default-locale
	 * factory.
	 */
	public UniJDBCCoreDataSource()
	{
		DSProperties = new UniJDBCProperties();
		getMsgFactory();
	}

	public int getLoginTimeout()
	{
		// Uses the stored string, else the default "0". A non-numeric value loaded through addProp
		// or readProperties makes parseInt throw NumberFormatException.
		String v_str = DSProperties.getProperty("logintimeout");
		if (v_str == null)
			return Integer.parseInt(defProp.getProperty("logintimeout"));
		return Integer.parseInt(v_str);
	}

	public int getlOGINTIMEOUT()
	{
		return getLoginTimeout();
	}

	public int getLogintimeout()
	{
		return getLoginTimeout();
	}

	public void setLoginTimeout(int seconds)
	{
		// Stores the decimal text, so 30 becomes "30"; no range check is made and negatives are
		// kept.
		DSProperties.setProperty("logintimeout", new Integer(seconds).toString());
	}

	public void setlOGINTIMEOUT(int seconds)
	{
		setLoginTimeout(seconds);
	}

	public void setLogintimeout(int seconds)
	{
		setLoginTimeout(seconds);
	}

	public PrintWriter getLogWriter()
	{
		return logWriter;
	}

	public void setLogWriter(PrintWriter out)
	{
		logWriter = out;
	}

	public Properties getDsProperties()
	{
		return DSProperties;
	}

	/**
	 * The value is stored as v.toString(), so a null v throws NullPointerException.
	 */
	public void addProp(String k, Object v)
	{
		DSProperties.remove(k);
		DSProperties.setProperty(k, v.toString());
	}

	/**
	 * Returns the stored string, or null when the key is unset; defaults are not consulted.
	 */
	public Object getProp(String k)
	{
		return DSProperties.getProperty(k);
	}

	/**
	 * Writes in the standard Properties text format, with this comment and a timestamp line at the
	 * top; only explicitly set values appear.
	 */
	public void writeProperties(OutputStream out) throws IOException
	{
		DSProperties.store(out, "Properties for DS");
	}

	/**
	 * Merges into the current entries, overwriting matching keys and keeping the rest. It neither
	 * updates the user and password fields nor marks a locale change, so callers follow it with
	 * initLocals.
	 */
	public void readProperties(InputStream in) throws IOException
	{
		DSProperties.load(in);
	}

	/**
	 * An absent key is a no-op.
	 */
	public void removeProperty(String k)
	{
		if (DSProperties.getProperty(k) != null)
			DSProperties.remove(k);
	}

	public String getDataSourceName()
	{
		// Also names the pool data source that the subclass's getCPM starts a pool for.
		return DSProperties.getProperty("dsname");
	}

	public String getdSNAME()
	{
		return getDataSourceName();
	}

	public String getDsname()
	{
		return getDataSourceName();
	}

	public void setDataSourceName(String dsName)
	{
		DSProperties.setProperty("dsname", dsName);
	}

	public void setDsname(String dsName)
	{
		setDataSourceName(dsName);
	}

	public String getDescription()
	{
		return DSProperties.getProperty("dsdesc");
	}

	public String getdSDESC()
	{
		return getDescription();
	}

	public String getDsdesc()
	{
		return getDescription();
	}

	public void setDescription(String description)
	{
		DSProperties.setProperty("dsdesc", description);
	}

	public void setdSDESC(String description)
	{
		setDescription(description);
	}

	public void setDsdesc(String description)
	{
		setDescription(description);
	}

	public String getServerHost()
	{
		return DSProperties.getProperty("host");
	}

	public String gethOST()
	{
		return getServerHost();
	}

	public String getHost()
	{
		return getServerHost();
	}

	public void setServerHost(String hostName)
	{
		DSProperties.setProperty("host", hostName);
	}

	public void sethOST(String hostName)
	{
		setServerHost(hostName);
	}

	public void setHost(String hostName)
	{
		setServerHost(hostName);
	}

	/**
	 * Falls back to the default 31438 when no port has been set.
	 */
	public int getServerPort()
	{
		String v_str = DSProperties.getProperty("port");
		if (v_str == null)
			return Integer.parseInt(defProp.getProperty("port"));
		return Integer.parseInt(v_str);
	}

	public int getpORT()
	{
		return getServerPort();
	}

	public int getPort()
	{
		return getServerPort();
	}

	public void setServerPort(int portNumber)
	{
		DSProperties.setProperty("port", new Integer(portNumber).toString());
	}

	public void setpORT(int portNumber)
	{
		setServerPort(portNumber);
	}

	public void setPort(int portNumber)
	{
		setServerPort(portNumber);
	}

	public String getAccount()
	{
		return DSProperties.getProperty("account");
	}

	public String getaCCOUNT()
	{
		return getAccount();
	}

	public void setAccount(String accountPath)
	{
		DSProperties.setProperty("account", accountPath);
	}

	public void setaCCOUNT(String accountPath)
	{
		setAccount(accountPath);
	}

	protected String getODBCDSName()
	{
		return DSProperties.getProperty("odbcdsn");
	}

	protected void setODBCDSName(String odbcDSNname)
	{
		DSProperties.setProperty("odbcdsn", odbcDSNname);
	}

	protected String getODBCConfigURL()
	{
		return DSProperties.getProperty("configurl");
	}

	protected void setODBCConfigURL(String configURL)
	{
		DSProperties.setProperty("configurl", configURL);
	}

	public String getDBMSType()
	{
		String v_str = DSProperties.getProperty("dbmstype");
		if (v_str == null)
			return defProp.getProperty("dbmstype");
		return v_str;
	}

	public String getdBMSTYPE()
	{
		return getDBMSType();
	}

	public String getDbmstype()
	{
		return getDBMSType();
	}

	public void setDBMSType(String type)
	{
		DSProperties.setProperty("dbmstype", type);
	}

	public void setdBMSTYPE(String type)
	{
		setDBMSType(type);
	}

	public void setDbmstype(String type)
	{
		setDBMSType(type);
	}

	public String getNetworkType()
	{
		String v_str = DSProperties.getProperty("network");
		if (v_str == null)
			return defProp.getProperty("network");
		return v_str;
	}

	public String getnETWORK()
	{
		return getNetworkType();
	}

	public String getNetwork()
	{
		return getNetworkType();
	}

	public void setNetworkType(String networkType)
	{
		DSProperties.setProperty("network", networkType);
	}

	public void setnETWORK(String networkType)
	{
		setNetworkType(networkType);
	}

	public void setNetwork(String networkType)
	{
		setNetworkType(networkType);
	}

	public String getService()
	{
  		String v_str = DSProperties.getProperty("service");
		if (v_str == null)
			return defProp.getProperty("service");
		return v_str;
	}

	public String getsERVICE()
	{
		return getService();
	}

	public void setService(String service)
	{
		DSProperties.setProperty("service", service);
	}

	public void setsERVICE(String service)
	{
		setService(service);
	}

	/**
	 * Used together with the country to choose the message locale; either one alone is not enough.
	 */
	protected String getLanguage()
	{
		return DSProperties.getProperty("language");
	}

	protected void setLanguage(String language)
	{
		// Only raises the flag; the factory is rebuilt on the next getMsgFactory call, not here.
		mLocaleChanged = true;
		DSProperties.setProperty("language", language);
	}

	protected String getCountry()
	{
		return DSProperties.getProperty("country");
	}

	protected void setCountry(String country)
	{
		mLocaleChanged = true;
		DSProperties.setProperty("country", country);
	}

	/**
	 * Reads the property, not the password field; the two can differ after readProperties if
	 * initLocals has not run.
	 */
	public String getPassword()
	{
		return DSProperties.getProperty("password");
	}

	public String getpASSWORD()
	{
		return getPassword();
	}

	public void setPassword(String passwd)
	{
		// Updates the field and the property together so both getConnection paths see the same
		// value.
		password = passwd;
		DSProperties.setProperty("password", passwd);
	}

	public void setpASSWORD(String passwd)
	{
		setPassword(passwd);
	}

	public String getUser()
	{
		return DSProperties.getProperty("user");
	}

	public String getuSER()
	{
		return getUser();
	}

	public void setUser(String usr)
	{
		user = usr;
		DSProperties.setProperty("user", usr);
	}

	public void setuSER(String usr)
	{
		setUser(usr);
	}

	protected int getTraceLevel()
	{
		String v_str = DSProperties.getProperty("tracelevel");
		if (v_str == null)
			v_str = defProp.getProperty("tracelevel");
		return Integer.parseInt(v_str);
	}

	protected void setTraceLevel(int traceLevel)
	{
		DSProperties.setProperty("tracelevel", new Integer(traceLevel).toString());
	}

	protected String getTraceFile()
	{
		return DSProperties.getProperty("tracefile");
	}

	protected void setTraceFile(String filename)
	{
		DSProperties.setProperty("tracefile", filename);
	}

	/* SSL properties */
	public boolean getSSL()
	{
		// Only the exact string "true" enables SSL; "TRUE", "yes" or a missing key all give false.
		boolean ssl_enabled = false;
		String v_str = DSProperties.getProperty("ssl");
		if (v_str == null)
			return ssl_enabled;
		else if (v_str.equals("true"))
			ssl_enabled = true;
		return ssl_enabled;
	}
	public boolean getsSL()
	{
		return getSSL();
	}
	public boolean getSsl()
	{
		return getSSL();
	}

	public void setSSL(boolean ssl)
	{
		// Writes the exact strings that getSSL tests for, so a set value reads back unchanged.
		if (ssl)
			DSProperties.setProperty("ssl", "true");
		else
			DSProperties.setProperty("ssl", "false");
	}
	public void setsSL(boolean ssl)
	{
		setSSL(ssl);
	}
	public void setSsl(boolean ssl)
	{
		setSSL(ssl);
	}

	public String getKeystore()
	{
		return DSProperties.getProperty("keystore");
	}

	public String getkEYSTORE()
	{
		return getKeystore();
	}

	public void setKeystore(String name)
	{
		DSProperties.setProperty("keystore", name);
	}

	public void setkEYSTORE(String name)
	{
		setKeystore(name);
	}

	public String getKeystorePwd()
	{
		return DSProperties.getProperty("keystorePwd");
	}

	public String getkEYSTOREPWD()
	{
		return getKeystorePwd();
	}

	public String getKeystorepwd()
	{
		return getKeystorePwd();
	}

	public void setKeystorePwd(String passwd)
	{
		DSProperties.setProperty("keystorePwd", passwd);
	}

	public void setkEYSTOREPWD(String passwd)
	{
		setKeystorePwd(passwd);
	}

	public void setKeystorepwd(String passwd)
	{
		setKeystorePwd(passwd);
	}

	public String getTruststore()
	{
		return DSProperties.getProperty("truststore");
	}

	public String gettRUSTSTORE()
	{
		return getTruststore();
	}

	public void setTruststore(String name)
	{
		DSProperties.setProperty("truststore", name);
	}

	public void settRUSTSTORE(String name)
	{
		setTruststore(name);
	}

	public String getCipherSuites()
	{
		return DSProperties.getProperty("cipherSuites");
	}

	public String getcIPHERSUITES()
	{
		return getCipherSuites();
	}

	public String getCiphersuites()
	{
		return getCipherSuites();
	}

	public void setCipherSuites(String ciphersuite)
	{
		DSProperties.setProperty("cipherSuites", ciphersuite);
	}

	public void setcIPHERSUITES(String ciphersuite)
	{
		setCipherSuites(ciphersuite);
	}

	public void setCiphersuites(String ciphersuite)
	{
		setCipherSuites(ciphersuite);
	}
	/* SSL properties */

	public String getProxyHost()
	{
		return DSProperties.getProperty("proxyhost");
	}

	public String getpROXYHOST()
	{
		return getProxyHost();
	}

	public String getProxyhost()
	{
		return getProxyHost();
	}

	public void setProxyHost(String host)
	{
		DSProperties.setProperty("proxyhost", host);
	}

	public void setpROXYHOST(String host)
	{
		setProxyHost(host);
	}

	public void setProxyhost(String host)
	{
		setProxyHost(host);
	}

	public int getProxyPort()
	{
		// Falls back to the default 31448 when no proxy port is set.
		String v_str = DSProperties.getProperty("proxyport");
		if (v_str == null)
			v_str = defProp.getProperty("proxyport");
		return Integer.parseInt(v_str);
	}

	public int getpROXYPORT()
	{
		return getProxyPort();
	}

	public int getProxyport()
	{
		return getProxyPort();
	}

	public void setProxyPort(int port)
	{
		DSProperties.setProperty("proxyport", new Integer(port).toString());
	}

	public void setpROXYPORT(int port)
	{
		setProxyPort(port);
	}

	public void setProxyport(int port)
	{
		setProxyPort(port);
	}

	public String getProxyToken()
	{
		return DSProperties.getProperty("proxytoken");
	}

	public String getpROXYTOKEN()
	{
		return getProxyToken();
	}

	public String getProxytoken()
	{
		return getProxyToken();
	}

	public void setProxyToken(String token)
	{
		DSProperties.setProperty("proxytoken", token);
	}

	public void setpROXYTOKEN(String token)
	{
		setProxyToken(token);
	}

	public void setProxytoken(String token)
	{
		setProxyToken(token);
	}

	/**
	 * Both supplied values must be non-null, and the stored pair must be both set or both unset. A
	 * stored pair must match the supplied one exactly, case included. An unset pair adopts the
	 * supplied one. Example: with nothing stored, ("a","b") is saved; a later ("a","c") then fails
	 * with the wrong user/password error.
	 */
	void checkUserAndPasswd(String usr, String passwd) throws SQLException
	{
		if ((usr == null) || (passwd == null))
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);
		if (((user != null) && (password == null)) ||
		    ((user == null) && (password != null)))
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);
		if ( ((usr != null) && (passwd != null)) &&
		    ((user != null) && (password != null)) &&
		    ((user.compareTo(usr) != 0) || (password.compareTo(passwd) != 0)) )
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_WRONG_USER_PASSWD);
		// Saving through the setters also writes the user and password properties, so later calls
		// on this object must repeat the same pair.
		if ((user == null) && (password == null))
		{
			setUser(usr);
			setPassword(passwd);
		}
	}

	/**
	 * The not-supported answer of a method that may only throw SQLFeatureNotSupportedException.
	 */
	protected SQLFeatureNotSupportedException notSupportedFeature()
	{
		// The factory's exception is typed SQLException, so its message, SQL state and error code
		// are copied into a SQLFeatureNotSupportedException. The message always names
		// getParentLogger.
		SQLException e = getMsgFactory().createException(UniJDBCErrorTokens.SS_UNSUPPORTED, new Object[]{"getParentLogger"});
		return new SQLFeatureNotSupportedException(e.getMessage(), e.getSQLState(), e.getErrorCode());
	}

	/**
	 * Called after readProperties so that the credential fields match the loaded user and password
	 * properties.
	 */
	void initLocals()
	{
		// initial variable from Properties
		user = getUser();
		password = getPassword();
		// Rebuilds only when the factory is missing or a locale setter has run; values loaded by
		// readProperties alone do not count as a change.
		getMsgFactory();
	}

	/**
	 * Returns the cached factory unless the flag is set or none exists. Both language and country
	 * must be set for a localized factory: language "fr" with no country gives the default one.
	 */
	protected UniJDBCMsgFactory getMsgFactory()
	{
		if (mLocaleChanged == false && mMsgFactory != null)
		{
			return mMsgFactory;
		}
		String lc = getLanguage();
		String cc = getCountry();
		if (lc != null && cc != null)
			mMsgFactory = new UniJDBCMsgFactory(new Locale(lc, cc));
		else
			mMsgFactory = new UniJDBCMsgFactory();
		mLocaleChanged = false;
		return mMsgFactory;
	}
}
