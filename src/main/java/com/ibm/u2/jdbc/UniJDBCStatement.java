/*
 * Extends JDBC Statement with the driver's accessors for the command text, protocol,
 * parameter-marker count, cursor state, and requested result set type and concurrency.
 */
package com.ibm.u2.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public interface UniJDBCStatement
    extends Statement
{
    // constants depicting the statement types supported
    int STATEMENT = 0;
    int PREPAREDSTATEMENT = 1;
    int CALLABLESTATEMENT = 2;

    /**
     * Codes compared with the protocol's reported statement type after execution: SELECT yields a
     * result set, DATAM an update count, and CALL a result set only when isUniverse is true.
     */
    int STMTTYPE_CALL = 1;
    int STMTTYPE_SELECT = 2;
    int STMTTYPE_DATAM = 3;

    // methods not covered by the list of methods
    // in java.sql.Statement
    String getCommandString();
    UniJDBCConnection getUniJDBCConnection();
    void markInternalStatement(boolean flag);
    boolean isInternalStatement();
    UniJDBCProtocol getUniJDBCProtocol();

    int getqmarks();
    void setqmarks(int qmarks);
    int getStatementType();
    String getCursorName();
    boolean isCursorOpen();
    void closeCursor()
        throws SQLException;
    
    void setRSType(int type);
    int getRSType();
    
    void setRSConcurrency(int conc);
    int getRSConcurrency();
}
