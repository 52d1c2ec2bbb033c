/*
 * Provides a connection pool data source that hands out pooled connections tied to itself and
 * keeps pool tuning settings as decimal strings in the inherited DSProperties table. Each setting
 * has one main getter/setter pair plus alias spellings that forward to it, and reads fall back to
 * the static defProp table when a key is unset. The class counts connections taken from the server
 * and connections being refreshed, and checkMaxConnections enforces the max-connections setting
 * against the first count. getReference serializes the properties into a JNDI Reference that
 * UniJDBCConnectionPoolDataSourceFactory turns back into an instance.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCErrorTokens;
import com.ibm.u2.jdbc.UniJDBCProperties;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import java.sql.SQLFeatureNotSupportedException;

public class UniJDBCConnectionPoolDataSource extends UniJDBCCoreDataSource
	implements ConnectionPoolDataSource, Referenceable
{

	public static final int REFRESH_MODE_REUSE = 1;

	public static final int REFRESH_MODE_RECONNECT = 3;

	public static final int REFRESH_MODE_THREAD_RECONNECT = 11;

	/**
	 * The default is stored in defProp as the string form of 11 and is returned by the
	 * refresh-mode getters when no mode has been set.
	 */
	private static final int REFRESH_MODE_DEFAULT = REFRESH_MODE_THREAD_RECONNECT;

	/**
	 * Filled once by the static initializer below and shared by all instances; getters consult it
	 * only when DSProperties has no value for the key.
	 */
	private static java.util.Properties defProp = null;

	// COMMENT: How to handle close in this value??
	private int connectionsFromServer = 0;

	/**
	 * Only touched through the synchronized methods below, so changes to it are made under this
	 * instance's lock, unlike connectionsFromServer.
	 */
	private int connectionsBeingRefreshed = 0;

	/**
	 * Only stored and returned through setReUsableCons/getReUsableCons; this class never invokes
	 * it.
	 */
	private Constructor directReUsableCons = null;

	/**
	 * Cached result of checkIsDirect; meaningful only once isDirectChecked is true.
	 */
	private boolean isDirect = false;

	/**
	 * Once set, checkIsDirect stops reading PROTOCOLCLASS, so later changes to that property are
	 * not seen.
	 */
	private boolean isDirectChecked = false;

	protected void setReUsableCons(Constructor cons)
	{
		directReUsableCons = cons;
	}

	protected Constructor getReUsableCons()
	{
		return directReUsableCons;
	}

	public UniJDBCConnectionPoolDataSource()
	{
		super();
		connectionsFromServer = 0;
		connectionsBeingRefreshed = 0;
	}

	/**
	 * Uses the user and password already held by the data source; if either is null no connection
	 * is created and an exception is raised.
	 */
	public PooledConnection getPooledConnection() throws SQLException
	{
		if ((user == null) || (password == null))
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);
		return new UniJDBCPooledConnection(this);
	}

	/**
	 * The arguments are only validated by checkUserAndPasswd; the new pooled connection receives
	 * just this data source, not the passed credentials.
	 */
	public PooledConnection getPooledConnection(String user, String passwd) throws SQLException
	{
		checkUserAndPasswd(user, passwd);

		return new UniJDBCPooledConnection(this);
	}

	public PooledConnection getPooledConnection(String user, String passwd, UniJDBCConnectionEventListener listener) throws SQLException
	{
		checkUserAndPasswd(user, passwd);

		// The listener is registered before the connection is returned, so it is in place for any
		// event the caller triggers.
		PooledConnection pc = new UniJDBCPooledConnection(this);
		pc.addConnectionEventListener(listener);
		return pc;
	}

	/**
	 * A limit of -1, the default, disables the check. With a limit of 5, a count of 5 throws and a
	 * count of 4 passes; the check itself does not change the count.
	 */
	protected void checkMaxConnections() throws SQLException
	{
		int ms = getUniJDBCCPMMaxConnections();

		if (ms != -1 && connectionsFromServer >= ms)
		{
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_EXCEED_MAX_CONN);
		}
	}

	/**
	 * Not synchronized, unlike the refresh counter; a negative number lowers the count.
	 */
	protected void incConnectionCount(int number)
	{
		connectionsFromServer += number;
	}

	protected int getConnectionCount()
	{
		return connectionsFromServer;
	}

	protected synchronized void incRefreshConnectionCount(int number)
	{
		connectionsBeingRefreshed += number;
	}

	protected synchronized int getRefreshConnectionCount()
	{
		return connectionsBeingRefreshed;
	}

	/**
	 * The properties are written to a byte stream and stored as one string under the address
	 * "CPDSProperties", with the factory class named so a JNDI lookup can rebuild the data source;
	 * any exception makes this return null instead of throwing.
	 */
	public Reference getReference() throws NamingException
	{
		ByteArrayOutputStream ostr = new ByteArrayOutputStream();
		try
		{
			writeProperties(ostr);
			return new Reference(UniJDBCConnectionPoolDataSource.class.getName(), new StringRefAddr(
					"CPDSProperties", ostr.toString()), UniJDBCConnectionPoolDataSourceFactory.class
					.getName(), null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Always throws the unsupported-feature exception; the setting is not stored.
	 */
	public void setMaxStatements(int max) throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED,
				new Object[]
				{
					"setMaxStatements(int)"});
	}

	public int getMaxStatements() throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED,
				new Object[]
				{
					"getMaxStatements(int)"});
	}

	/**
	 * Stored as a decimal string; the alias setters below all forward here.
	 */
	public void setUniJDBCCPMMaxConnections(int unijdbc_cpm_max_connections)
	{
		DSProperties.setProperty("IBM_CPM_MAX_CONNECTIONS",
				String.valueOf(unijdbc_cpm_max_connections));
	}

	public void setiBM_CPM_MAX_CONNECTIONS(int unijdbc_cpm_max_connections)
	{
		this.setUniJDBCCPMMaxConnections(unijdbc_cpm_max_connections);
	}

	public void setIbm_cpm_max_connections(int unijdbc_cpm_max_connections)
	{
		this.setUniJDBCCPMMaxConnections(unijdbc_cpm_max_connections);
	}

	/**
	 * Reads DSProperties first, then defProp; a stored value that is not an integer makes
	 * Integer.parseInt throw NumberFormatException. The other getters below follow the same
	 * lookup.
	 */
	public int getUniJDBCCPMMaxConnections()
	{
		value = DSProperties.getProperty("IBM_CPM_MAX_CONNECTIONS");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_MAX_CONNECTIONS");
		}
		return Integer.parseInt(value);
	}

	public int getiBM_CPM_MAX_CONNECTIONS()
	{
		return this.getUniJDBCCPMMaxConnections();
	}

	public int getIbm_cpm_max_connections()
	{
		return this.getUniJDBCCPMMaxConnections();
	}

	public void setUniJDBCCPMInitPoolSize(int unijdbc_cpm_init_poolsize)
	{
		DSProperties.setProperty("IBM_CPM_INIT_POOLSIZE",
				String.valueOf(unijdbc_cpm_init_poolsize));
	}

	public void setiBM_CPM_INIT_POOLSIZE(int unijdbc_cpm_init_poolsize)
	{
		this.setUniJDBCCPMInitPoolSize(unijdbc_cpm_init_poolsize);
	}

	public void setIbm_cpm_init_poolsize(int unijdbc_cpm_init_poolsize)
	{
		this.setUniJDBCCPMInitPoolSize(unijdbc_cpm_init_poolsize);
	}

	public void setInitialPoolSize(int psize)
	{
		this.setUniJDBCCPMInitPoolSize(psize);
	}

	public int getUniJDBCCPMInitPoolSize()
	{
		value = DSProperties.getProperty("IBM_CPM_INIT_POOLSIZE");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_INIT_POOLSIZE");
		}
		return Integer.parseInt(value);
	}

	public int getiBM_CPM_INIT_POOLSIZE()
	{
		return this.getUniJDBCCPMInitPoolSize();
	}

	public int getIbm_cpm_init_poolsize()
	{
		return this.getUniJDBCCPMInitPoolSize();
	}

	public int getInitialPoolSize()
	{
		return this.getUniJDBCCPMInitPoolSize();
	}

	public void setUniJDBCCPMMaxPoolSize(int unijdbc_cpm_max_poolsize)
	{
		DSProperties.setProperty("IBM_CPM_MAX_POOLSIZE",
				String.valueOf(unijdbc_cpm_max_poolsize));
	}

	public void setiBM_CPM_MAX_POOLSIZE(int unijdbc_cpm_max_poolsize)
	{
		this.setUniJDBCCPMMaxPoolSize(unijdbc_cpm_max_poolsize);
	}

	public void setIbm_cpm_max_poolsize(int unijdbc_cpm_max_poolsize)
	{
		this.setUniJDBCCPMMaxPoolSize(unijdbc_cpm_max_poolsize);
	}

	// A size of 0 is stored as -1
	public void setMaxPoolSize(int msize)
	{
		if (msize == 0)
			this.setUniJDBCCPMMaxPoolSize(-1);
		else
			this.setUniJDBCCPMMaxPoolSize(msize);
	}

	public int getUniJDBCCPMMaxPoolSize()
	{
		value = DSProperties.getProperty("IBM_CPM_MAX_POOLSIZE");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_MAX_POOLSIZE");
		}
		return Integer.parseInt(value);
	}

	public int getiBM_CPM_MAX_POOLSIZE()
	{
		return this.getUniJDBCCPMMaxPoolSize();
	}

	public int getIbm_cpm_max_poolsize()
	{
		return this.getUniJDBCCPMMaxPoolSize();
	}

	/**
	 * Reverses the mapping in setMaxPoolSize: a stored -1 reads back as 0, so setMaxPoolSize(0)
	 * then getMaxPoolSize() gives 0 while getUniJDBCCPMMaxPoolSize() gives -1.
	 */
	public int getMaxPoolSize()
	{
		int value = this.getUniJDBCCPMMaxPoolSize();

		if (value == -1)
			return 0;
		else
			return value;
	}

	public void setUniJDBCCPMMinPoolSize(int unijdbc_cpm_min_poolsize)
	{
		DSProperties.setProperty("IBM_CPM_MIN_POOLSIZE",
				String.valueOf(unijdbc_cpm_min_poolsize));
	}

	public void setiBM_CPM_MIN_POOLSIZE(int unijdbc_cpm_min_poolsize)
	{
		this.setUniJDBCCPMMinPoolSize(unijdbc_cpm_min_poolsize);
	}

	public void setIbm_cpm_min_poolsize(int unijdbc_cpm_min_poolsize)
	{
		this.setUniJDBCCPMMinPoolSize(unijdbc_cpm_min_poolsize);
	}

	public void setMinPoolSize(int msize)
	{
		this.setUniJDBCCPMMinPoolSize(msize);
	}

	public int getUniJDBCCPMMinPoolSize()
	{
		value = DSProperties.getProperty("IBM_CPM_MIN_POOLSIZE");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_MIN_POOLSIZE");
		}
		return Integer.parseInt(value);
	}

	public int getiBM_CPM_MIN_POOLSIZE()
	{
		return this.getUniJDBCCPMMinPoolSize();
	}

	public int getIbm_cpm_min_poolsize()
	{
		return this.getUniJDBCCPMMinPoolSize();
	}

	public int getMinPoolSize()
	{
		return this.getUniJDBCCPMMinPoolSize();
	}

	public void setUniJDBCCPMMinAgeLimit(long unijdbc_cpm_min_agelimit)
	{
		DSProperties.setProperty("IBM_CPM_MIN_AGELIMIT",
				String.valueOf(unijdbc_cpm_min_agelimit));
	}

	public void setiBM_CPM_MIN_AGELIMIT(long unijdbc_cpm_min_agelimit)
	{
		this.setUniJDBCCPMMinAgeLimit(unijdbc_cpm_min_agelimit);
	}

	public void setIbm_cpm_min_agelimit(long unijdbc_cpm_min_agelimit)
	{
		this.setUniJDBCCPMMinAgeLimit(unijdbc_cpm_min_agelimit);
	}

	public long getUniJDBCCPMMinAgeLimit()
	{
		value = DSProperties.getProperty("IBM_CPM_MIN_AGELIMIT");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_MIN_AGELIMIT");
		}
		return Long.parseLong(value);
	}

	public long getiBM_CPM_MIN_AGELIMIT()
	{
		return this.getUniJDBCCPMMinAgeLimit();
	}

	public long getIbm_cpm_min_agelimit()
	{
		return this.getUniJDBCCPMMinAgeLimit();
	}

	public void setUniJDBCCPMAgeLimit(long unijdbc_cpm_agelimit)
	{
		DSProperties.setProperty("IBM_CPM_AGELIMIT",
				String.valueOf(unijdbc_cpm_agelimit));
	}

	public void setiBM_CPM_AGELIMIT(long unijdbc_cpm_agelimit)
	{
		this.setUniJDBCCPMAgeLimit(unijdbc_cpm_agelimit);
	}

	public void setIbm_cpm_agelimit(long unijdbc_cpm_agelimit)
	{
		this.setUniJDBCCPMAgeLimit(unijdbc_cpm_agelimit);
	}

	/**
	 * An idle time of 0 is stored as an age limit of -1, the same value as the default.
	 */
	public void setMaxIdleTime(int time)
	{
		if (time == 0)
			this.setUniJDBCCPMAgeLimit(-1);
		else
			this.setUniJDBCCPMAgeLimit(time);
	}

	public long getUniJDBCCPMAgeLimit()
	{
		value = DSProperties.getProperty("IBM_CPM_AGELIMIT");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_AGELIMIT");
		}
		return Long.parseLong(value);
	}

	public long getiBM_CPM_AGELIMIT()
	{
		return this.getUniJDBCCPMAgeLimit();
	}

	public long getIbm_cpm_agelimit()
	{
		return this.getUniJDBCCPMAgeLimit();
	}

	/**
	 * The long age limit is cast to int, so values outside the int range wrap; a stored -1,
	 * including the default, reads back as 0.
	 */
	public int getMaxIdleTime()
	{
		int value = (int) this.getUniJDBCCPMAgeLimit();
		if (value == -1)
			return 0;
		else
			return value;
	}

	/**
	 * Any integer is accepted; the mode constants above are not checked here.
	 */
	public void setUniJDBCCPMPCRefreshMode(int unijdbc_cpm_pc_refresh_mode)
	{
		DSProperties.setProperty("IBM_CPM_PC_REFRESH_MODE",
				String.valueOf(unijdbc_cpm_pc_refresh_mode));
	}

	public void setiBM_CPM_PC_REFRESH_MODE(int unijdbc_cpm_pc_refresh_mode)
	{
		this.setUniJDBCCPMPCRefreshMode(unijdbc_cpm_pc_refresh_mode);
	}

	public void setIbm_cpm_pc_refresh_mode(int unijdbc_cpm_pc_refresh_mode)
	{
		this.setUniJDBCCPMPCRefreshMode(unijdbc_cpm_pc_refresh_mode);
	}

	public int getUniJDBCCPMPCRefreshMode()
	{
		value = DSProperties.getProperty("IBM_CPM_PC_REFRESH_MODE");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_PC_REFRESH_MODE");
		}
		return Integer.parseInt(value);
	}

	public int getiBM_CPM_PC_REFRESH_MODE()
	{
		return this.getUniJDBCCPMPCRefreshMode();
	}

	public int getIbm_cpm_pc_refresh_mode()
	{
		return this.getUniJDBCCPMPCRefreshMode();
	}

	/**
	 * Always throws the unsupported-feature exception; no property cycle is kept.
	 */
	public void setPropertyCycle(int cycle) throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED,
				new Object[]
				{
					"setPropertyCycle(int)"});
	}

	public int getPropertyCycle() throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED,
				new Object[]
				{
					"getPropertyCycle()"});
	}

	public void setUniJDBCCPMServiceInterval(long unijdbc_cpm_service_interval)
	{
		DSProperties.setProperty("IBM_CPM_SERVICE_INTERVAL",
				String.valueOf(unijdbc_cpm_service_interval));
	}

	public void setiBM_CPM_SERVICE_INTERVAL(long unijdbc_cpm_service_interval)
	{
		this.setUniJDBCCPMServiceInterval(unijdbc_cpm_service_interval);
	}

	public void setIbm_cpm_service_interval(long unijdbc_cpm_service_interval)
	{
		this.setUniJDBCCPMServiceInterval(unijdbc_cpm_service_interval);
	}

	public long getUniJDBCCPMServiceInterval()
	{
		value = DSProperties.getProperty("IBM_CPM_SERVICE_INTERVAL");
		if (value == null)
		{
			value = defProp.getProperty("IBM_CPM_SERVICE_INTERVAL");
		}
		return Long.parseLong(value);
	}

	public long getiBM_CPM_SERVICE_INTERVAL()
	{
		return this.getUniJDBCCPMServiceInterval();
	}

	public long getIbm_cpm_service_interval()
	{
		return this.getUniJDBCCPMServiceInterval();
	}

	/**
	 * Compares PROTOCOLCLASS with a fixed class name, ignoring case; an unset property leaves
	 * isDirect false. The first result is cached for all later calls.
	 */
	protected boolean checkIsDirect()
	{
		if (isDirectChecked)
			return isDirect;

		String protoClass = DSProperties.getProperty("PROTOCOLCLASS");
		if (protoClass != null
				&& protoClass
						.equalsIgnoreCase("com.informix.jdbc.UniJDBCDirectProtocol"))
			isDirect = true;
		isDirectChecked = true;
		return isDirect;
	}

	/**
	 * Defaults: max connections -1 (no limit in checkMaxConnections), initial and minimum pool
	 * size 0, maximum pool size 50, both age limits -1, service interval 50, and the refresh mode
	 * from REFRESH_MODE_DEFAULT.
	 */
	static
	{
		defProp = new UniJDBCProperties();
		defProp.setProperty("IBM_CPM_MAX_CONNECTIONS", "-1");
		defProp.setProperty("IBM_CPM_INIT_POOLSIZE", "0");
		defProp.setProperty("IBM_CPM_MAX_POOLSIZE", "50");
		defProp.setProperty("IBM_CPM_MIN_POOLSIZE", "0");
		defProp.setProperty("IBM_CPM_MIN_AGELIMIT", "-1");
		defProp.setProperty("IBM_CPM_AGELIMIT", "-1");
		defProp.setProperty("IBM_CPM_SERVICE_INTERVAL", "50");
		defProp.setProperty("IBM_CPM_PC_REFRESH_MODE", new Integer(
				REFRESH_MODE_DEFAULT).toString());
	}

	/**
	 * Always throws, so callers get no logger from this data source.
	 */
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw notSupportedFeature();
	}
}
