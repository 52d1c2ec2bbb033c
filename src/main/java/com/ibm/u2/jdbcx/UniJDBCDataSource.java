/*
 * A DataSource that hands out connections either directly, by building one from its own
 * DSProperties, or through a connection pool manager when getCPM has created one. Direct
 * connections require credentials that agree with those stored on the object. getReference
 * serializes the properties to text so JNDI can bind the object, and the companion factory
 * rebuilds it from that text.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCConnection;
import com.ibm.u2.jdbc.UniJDBCConnectionImpl;
import com.ibm.u2.jdbc.UniJDBCErrorTokens;
import com.ibm.u2.jdbc.UniJDBCTrace;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;
import java.sql.SQLFeatureNotSupportedException;

public class UniJDBCDataSource extends UniJDBCCoreDataSource implements DataSource, Referenceable
{
	private Connection conn = null;
	/**
	 * Null means connections are built directly; only getCPM sets it.
	 */
	private UniJDBCConnectionPoolManager cpm = null;
	private Context initCtx = null;
	private String cpdsName = null;
	private String tuser;
	private String tpassword;
	private Constructor cons = null;
	private UniJDBCTrace trace = null;

	/**
	 * A failure to create the naming context is wrapped as an internal-error SQLException.
	 */
	public UniJDBCDataSource() throws SQLException
	{
		super();
		// check JNDI
		cpm = null;
		cpdsName = null;
		try
		{
			initCtx = new InitialContext();
		}
		catch (Exception exc)
		{
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[]{exc.toString()});
		}
	}

	/**
	 * Builds the same empty state as the no-argument constructor but creates no naming context;
	 * the argument is not kept.
	 */
	public UniJDBCDataSource(UniJDBCConnectionPoolDataSource d) throws SQLException
	{
		super();
		cpdsName = null;
		cpm = null;
	}

	/**
	 * The direct path needs the user and password fields set, through setUser and setPassword or
	 * through initLocals after loading properties.
	 */
	public Connection getConnection() throws SQLException
	{
		if (cpm == null)
		{
			if (user == null || password == null)
			{
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);
			}
			return getSqliConnection();
		}
		return cpm.getConnection();
	}

	public Connection getConnection(String username, String password) throws SQLException
	{
		if (cpm == null)
		{
			checkUserAndPasswd(username, password);
			return getSqliConnection();
		}
		// With a pool, the credentials go to the pool manager without checkUserAndPasswd.
		return cpm.getConnection(username, password);
	}

	private Connection getSqliConnection() throws SQLException
	{
		String url = ""; // use DSProperties
		UniJDBCConnection conn = null;
		// Passes the live DSProperties object, so the connection reads host, port and the other
		// settings from it.
		Properties props = getDsProperties();
		try
		{
			conn = new UniJDBCConnectionImpl(url, props);
		}
		catch (Exception e)
		{
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CNTLDDRV, new Object[]{e.toString()});
		}
		trace = conn.getTrace();
		// The trace lines are written only at the general trace level or above.
		if (trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
		{
			trace.writeTrace("UniJDBCDataSource: This has NO Connection Pool");
			trace.writeTrace("UniJDBCDataSource: getSqliConnection() exited");
		}
		return conn;
	}

	/**
	 * A pool is started only when dsname is set, and that name is what the pool manager receives.
	 * SQLExceptions pass through unchanged; any other exception is wrapped.
	 */
	void getCPM() throws SQLException
	{
		try
		{
			cpdsName = getDataSourceName();
			if (cpdsName != null)
			{
				cpm = new UniJDBCConnectionPoolManager(cpdsName);
				cpm.startPoolService();
			}
			else
				cpm = null;
		}
		catch (SQLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[]{e.toString()});
		}
	}

	public Reference getReference() throws NamingException
	{
		Reference ref = null;
		// The properties text is built with the platform default charset, matching the
		// default-charset getBytes call in the factory.
		ByteArrayOutputStream byte_out = new ByteArrayOutputStream();
		try
		{
			writeProperties(byte_out);
			ref = new Reference(UniJDBCDataSource.class.getName(), new StringRefAddr("DSProperties", byte_out.toString()), UniJDBCDataSourceFactory.class.getName(), null);
		}
		catch (Exception e)
		{
			// Any failure yields a null reference rather than a NamingException.
			ref = null;
		}
		return ref;
	}

	public int getCPMFreeCount()
	{
		if (cpm != null)
			return cpm.getFreeCount();
		return 0;
	}

	public UniJDBCConnectionPoolDataSource getCPDS()
	{
		if (cpm != null)
			return cpm.getCPDS();
		return null;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw notSupportedFeature();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED, new Object[] {"unwrap"});
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED, new Object[] {"isWrapperFor"});
	}
}
