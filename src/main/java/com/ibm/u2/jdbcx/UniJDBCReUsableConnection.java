package com.ibm.u2.jdbcx;

import java.sql.SQLException;

public interface UniJDBCReUsableConnection {
    /**
     * Returns this connection to the pool.
     *
     * @exception SQLException if a database access error occurs
     */
	
	 public void close() throws SQLException;

	/**
	 * Ends the physical connection, unlike close, which only returns it to the pool.
	 */
	void hardClose() throws SQLException;
	
	public boolean IsSocketAlive();

}
