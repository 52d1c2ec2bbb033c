/*
 * Wraps one physical database session for pool use. The data-source constructor, while holding the
 * data source's lock, reads its properties, checks the connection limit, opens a reusable
 * connection and raises the data source's connection count. close() ends the session for good and
 * lowers that count under the same lock. getConnection() hands out the reusable connection itself.
 * That connection's close() calls back into notifyListeners or notifyListenersOfErrors here, so
 * registered listeners learn when it is released or fails.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCConnection;
import com.ibm.u2.jdbc.UniJDBCErrorTokens;
import com.ibm.u2.jdbc.UniJDBCMsgFactory;
import com.ibm.u2.jdbc.UniJDBCTrace;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class UniJDBCPooledConnection implements PooledConnection {

	/**
	 * Holds ConnectionEventListener objects. Vector methods lock on the Vector itself, which is
	 * what the snapshot in notifyListenersOfErrors relies on.
	 */
	private Vector listeners = null;
	private Properties DSProp = null;
	private UniJDBCReUsableConnection conn = null;

	private UniJDBCConnectionPoolDataSource cpds = null;

	/**
	 * Wall-clock milliseconds set by setTimeInPool; stays 0 until that is called.
	 */
	protected long timeInPool = 0;
	/**
	 * Stays null until establishConnection takes it from the new connection, and the no-argument
	 * constructor never sets it, so every trace call checks for null first.
	 */
	private UniJDBCTrace trace = null;

	private UniJDBCMsgFactory mMsgFactory = null;

	/*
	 * Creates a pooled connection without an underlying connection.
	 */
	public UniJDBCPooledConnection() throws SQLException {
		// Leaves cpds, conn and the message factory null; close() on such an object returns
		// immediately and getConnection() returns null.
		this.listeners = new Vector();

		this.DSProp = null;
		this.conn = null;
	}

	/*
	 * Creates a pooled connection and establishes the underlying connection
	 * from the data source properties.
	 */
	public UniJDBCPooledConnection(UniJDBCConnectionPoolDataSource cpds)
			throws SQLException {
		this.cpds = cpds;
		conn = null;
		this.listeners = new Vector();

		// The limit check, the connect and the count increment run as one step under the data
		// source lock, so two threads cannot both pass checkMaxConnections before either
		// increments. If establishConnection throws, the count is left unchanged.
		synchronized (this.cpds) {
			this.DSProp = this.cpds.getDsProperties();
			this.mMsgFactory = this.cpds.getMsgFactory();
			this.cpds.checkMaxConnections();
			this.establishConnection();
			this.cpds.incConnectionCount(1);
		}
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:UniJDBCPooledConnection() got pooled conn.");
	}

	/*
	 * This method will return the reference to the UniJDBC connection.
	 */
	public java.sql.Connection getConnection() throws SQLException {
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:getConnection() callled");

		// Returns the reusable connection, not a wrapper. Its close() refreshes the session and
		// returns it instead of closing it. After close() here, this returns null.
		return (java.sql.Connection) conn;
	}

	/*
	 * Closing a UniJDBC pooled connection object , will actually close the
	 * UniJDBC connection object!!!!!
	 */
	public void close() throws SQLException {
		// A second close() does nothing, because conn is cleared below.
		if (this.conn == null)
			return;
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:close() callled");
		// Decrements under the same lock used for the constructor's increment. If hardClose
		// throws, the count is not lowered and conn stays set.
		synchronized (cpds) {
			conn.hardClose();
			cpds.incConnectionCount(-1);
		}

		conn = null;

		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:close() exited");

	}

	/*
	 * Registered listeners are notified when the connection is closed or an
	 * SQL error occurs on it.
	 */

	public synchronized void addConnectionEventListener(
			ConnectionEventListener listener) {
		this.listeners.addElement(listener);
	}

	public synchronized void removeConnectionEventListener(
			ConnectionEventListener listener) {
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:removeConnectionEventListener() called");
		this.listeners.removeElement(listener);
	}

	/**
	 * Passing null makes every listener receive connectionClosed instead of an error event.
	 */
	void notifyListeners() throws SQLException {
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:notifyListeners() callled");
		this.notifyListenersOfErrors(null);
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:notifyListeners() exited.");
	}

	void notifyListenersOfErrors(SQLException sqlException)
			throws SQLException {
		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:notifyListenersOfErrors() callled");
		Vector targets;
		// Listeners are copied first, so a callback that adds or removes a listener does not
		// disturb this loop.
		synchronized (listeners) {
			targets = (Vector) listeners.clone();
		}

		int size = targets.size();
		for (int i = 0; i < size; i++) {
			ConnectionEventListener target = (ConnectionEventListener) targets
					.elementAt(i);
			// On error, every listener is notified before the exception is rethrown.
			if (sqlException != null) {
				target.connectionErrorOccurred(new ConnectionEvent(this,
						sqlException));
			} else
				target.connectionClosed(new ConnectionEvent(this));
		}
		// Rethrown only after all listeners are told, so the caller still sees the failure.
		if (sqlException != null)
			throw sqlException;

		if (trace != null && trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
			trace
					.writeTrace("UniJDBCPooledConnection.java:notifyListenersOfErrors() exited.");
	}

	/* Establish the underlying connection */
	private void establishConnection() throws SQLException {
		String urlFromConstructor = null;
		String odbcDsnFromConstructor = DSProp.getProperty("odbcdsn");
		String hostFromConstructor = DSProp.getProperty("host");
		String accountFromConstructor = DSProp.getProperty("account");

		if ((odbcDsnFromConstructor != null) && (accountFromConstructor != null))
			urlFromConstructor = "jdbc:ibm-u2:" + odbcDsnFromConstructor + ":"
					+ accountFromConstructor;
		else if ((hostFromConstructor != null)
				&& (accountFromConstructor != null))
			urlFromConstructor = "jdbc:ibm-u2://" + hostFromConstructor + ":"
					+ accountFromConstructor;

		try {
			conn = this.getClientServerReUsable(urlFromConstructor, null);
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception e) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL,
					new Object[] { e.toString() });
		}
		if (conn != null) {
			// The cast expects the reusable connection to also be a UniJDBCConnection so its trace
			// can be reused here.
			trace = ((UniJDBCConnection) conn).getTrace();

			if (trace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
				trace
						.writeTrace("UniJDBCPooledConnection:establishConnection() go a conn.");
		}
	}

	public boolean IsSocketAlive() {
		return conn.IsSocketAlive();
	}

	public void setTimeInPool() {
		timeInPool = System.currentTimeMillis();
	}

	private UniJDBCReUsableConnection getClientServerReUsable(String url,
			String password) throws SQLException {

		// establishConnection always passes a null password. The data source properties go to the
		// connection as its properties.
		return new UniJDBCSqliConnReUsableConnection(this, url, DSProp,
				password);
	}

	UniJDBCConnectionPoolDataSource getCPDS() {
		return this.cpds;
	}

	public void addStatementEventListener(StatementEventListener listener) {
		// Statement events are not supported.
	}

	public void removeStatementEventListener(StatementEventListener listener) {
		// Statement events are not supported.
	}
}
