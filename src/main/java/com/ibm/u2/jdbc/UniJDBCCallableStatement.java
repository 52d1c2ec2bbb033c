package com.ibm.u2.jdbc;

import java.sql.CallableStatement;

/**
 * A prepared statement that calls a stored procedure and reads back its output parameters.
 */
public interface UniJDBCCallableStatement extends UniJDBCPreparedStatement, CallableStatement {
}
