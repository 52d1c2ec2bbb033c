/*
 * Prepared statement interface that adds setInput, taking a driver value holder for a parameter
 * index.
 */
package com.ibm.u2.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface UniJDBCPreparedStatement extends UniJDBCStatement, PreparedStatement {
	public void setInput(int paramIndex, UniJDBCObject inValue) throws SQLException;
}
