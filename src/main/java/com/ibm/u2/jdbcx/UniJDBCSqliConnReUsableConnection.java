/*
 * Acts as the connection handed to pool users. Its close() keeps the session open: it restores
 * default properties, then refreshes the session in the data source's configured mode, either
 * inline or on a separate thread. After that it tells the parent's listeners the connection was
 * released. hardClose() really closes the session. A failure in either close step is reported to
 * the parent's listeners as an error.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCConnectionImpl;

import java.sql.SQLException;
import java.util.Properties;

public class UniJDBCSqliConnReUsableConnection extends UniJDBCConnectionImpl implements
		UniJDBCReUsableConnection {

	UniJDBCPooledConnection parentPoolConn;
	Properties connProperties;
	String ldbName;

	private UniJDBCConnectionPoolDataSource cpds;

	public UniJDBCSqliConnReUsableConnection(
			UniJDBCPooledConnection parentPoolConn, String url,
			Properties connProperties, String password) throws SQLException {

		super(url, connProperties);

		this.parentPoolConn = parentPoolConn;
		this.connProperties = connProperties;
		// The parent must have been built with a data source, because close() reads the refresh
		// mode from it.
		this.cpds=this.parentPoolConn.getCPDS();
	}
	
	

	public void close() throws SQLException {
		int refreshingMode=cpds.getUniJDBCCPMPCRefreshMode();

		try {
			this.restoreDefaultProperties();
		} catch (SQLException sqlException) {
			parentPoolConn.notifyListenersOfErrors(sqlException);
			throw sqlException;
		}

		// Mode 11 refreshes the connection asynchronously
		if (refreshingMode==UniJDBCConnectionPoolDataSource.REFRESH_MODE_THREAD_RECONNECT)
		{
			// The thread always uses REFRESH_MODE_RECONNECT, and close() returns at once. A
			// refresh failure there still reaches listeners through refreshConnection, but the
			// caller never sees it.
			new RefreshingThread(this,this,UniJDBCConnectionPoolDataSource.REFRESH_MODE_RECONNECT).start();
		}else
		{
			refreshConnection(refreshingMode);
		}
	
	}
	
	void refreshConnection(int refreshMethod) throws SQLException
	{
		try {
			// Raised before the refresh and lowered on both the success and failure paths, so it
			// counts refreshes in progress.
			cpds.incRefreshConnectionCount(1);
			this.refresh(refreshMethod);
		} catch (SQLException sqlException) {
			parentPoolConn.notifyListenersOfErrors(sqlException);
			cpds.incRefreshConnectionCount(-1);
			throw sqlException;
		}

		parentPoolConn.notifyListeners();
		cpds.incRefreshConnectionCount(-1);
	}
	
	public void hardClose() throws SQLException {
		// Calls the inherited close, which ends the session; this class's own close() would
		// refresh it instead.
		super.close();
	}

	public boolean IsSocketAlive() {
		return super.IsSocketAlive();
	}

	private static class RefreshingThread extends Thread {

		private UniJDBCSqliConnReUsableConnection mConnection;
		private int mRefreshMethod;
		private final UniJDBCSqliConnReUsableConnection owner;

		public RefreshingThread(UniJDBCSqliConnReUsableConnection owner,
				UniJDBCSqliConnReUsableConnection connection, int refreshMethod) {
			this.owner = owner;
			this.mConnection = connection;
			this.mRefreshMethod = refreshMethod;
		}

		public void run() {
			try {
				mConnection.refreshConnection(mRefreshMethod);
			} catch (SQLException e) {
				;
			}
		}
	}

	
}
