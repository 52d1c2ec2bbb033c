/*
 * Adds statement access and reuse hooks to the JDBC ResultSet.
 */
package com.ibm.u2.jdbc;

import java.sql.ResultSet;

public interface UniJDBCResultSet extends ResultSet {
    public UniJDBCStatement getUniJDBCStatement();

    public void reset();

    public void markClosed();
}
