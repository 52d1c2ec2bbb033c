/*
 * Tests the connection lifecycle: opening and closing, a refused password, a port with no
 * listener, a server that never answers within the login timeout, commits and rollbacks seen from
 * a second connection, calls after the server stops, and commit or rollback in auto-commit mode.
 * Failures are checked through the error code of the SQLException that failure() returns.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import standin.ServerStandIn;

/**
 * Logon, logoff and transactions against the server stand-in.
 */
public class ConnectionTest extends StandInTestBase {

    @Test
    public void connectsAndCloses() throws SQLException {
        Connection conn = connect();
        assertFalse(conn.isClosed());
        // A new connection starts in auto-commit mode.
        assertTrue(conn.getAutoCommit());
        conn.close();
        assertTrue(conn.isClosed());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerText() {
        SQLException e = failure(() -> DriverManager.getConnection(url(""), USER, "wrong"));
        assertEquals(930027, e.getErrorCode());
        // The message is also the assertion's message, so a mismatch shows the text actually
        // received.
        assertTrue(e.getMessage(), e.getMessage().contains("wrong user name or password"));
    }

    @Test
    public void nothingListeningRaises930021() throws Exception {
        // Binding and closing a ServerSocket on port 0 yields a port that nothing is listening on
        // when the driver connects.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "jdbc:ibm-u2://localhost:" + port + "/DEMO";
        assertEquals(930021, failure(() -> DriverManager.getConnection(url, USER, PASSWORD)).getErrorCode());
    }

    @Test(timeout = 10000)
    public void aServerThatNeverAnswersRaises930021AfterTheLoginTimeout() throws Exception {
        // This socket stays open but never answers, so only the 1-second login timeout can end the
        // attempt.
        try (ServerSocket silent = new ServerSocket(0)) {
            Properties props = new Properties();
            props.setProperty("user", USER);
            props.setProperty("password", PASSWORD);
            props.setProperty(UniJDBCConnection.PROPERTY_LOGINTIMEOUT, "1");
            String url = "jdbc:ibm-u2://localhost:" + silent.getLocalPort() + "/DEMO";
            long start = System.currentTimeMillis();
            assertEquals(930021, failure(() -> DriverManager.getConnection(url, props)).getErrorCode());
            // 900 ms leaves room for timer slack just under the 1-second timeout; the 10000 ms
            // test timeout fails the test if the driver hangs instead.
            assertTrue(System.currentTimeMillis() - start >= 900);
        }
    }

    /**
     * try-with-resources closes the statement, and with it the result set, after reading the
     * count.
     */
    private static int count(Connection conn, String table) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table);
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void commitAndRollbackAreSeenFromASecondConnection() throws SQLException {
        try (Connection conn = connect(); Connection other = connect()) {
            run(conn, "CREATE TABLE TX (ID INTEGER)");
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            conn.setAutoCommit(false);
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());

            run(conn, "INSERT INTO TX VALUES (1)");
            // Before commit the second connection sees 0 rows, so the uncommitted insert is not
            // visible to it.
            assertEquals(0, count(other, "TX"));
            conn.commit();
            assertEquals(1, count(other, "TX"));

            run(conn, "INSERT INTO TX VALUES (2)");
            // Rollback discards row 2, so both connections count 1.
            conn.rollback();
            assertEquals(1, count(conn, "TX"));
            assertEquals(1, count(other, "TX"));

            // Turning auto-commit back on makes row 3 visible to the other connection at once,
            // giving 2.
            conn.setAutoCommit(true);
            run(conn, "INSERT INTO TX VALUES (3)");
            assertEquals(2, count(other, "TX"));
            run(conn, "DROP TABLE TX");
        }
    }

    @Test
    public void callsOnADroppedConnectionRaise930059() throws Exception {
        // Not in try-with-resources, because the test stops this server itself partway through.
        ServerStandIn stopping = new ServerStandIn(0, USER, PASSWORD).start();
        String url = "jdbc:ibm-u2://localhost:" + stopping.getPort() + "/DEMO";
        Connection fetching = DriverManager.getConnection(url, USER, PASSWORD);
        Connection committing = DriverManager.getConnection(url, USER, PASSWORD);
        Connection beginning = DriverManager.getConnection(url, USER, PASSWORD);
        // The query returns 5000 rows; after one row is read, draining the rest once the server
        // has stopped must fail with 930059.
        ResultSet rs = fetching.createStatement().executeQuery("SELECT X FROM UNNEST(SEQUENCE_ARRAY(1, 5000, 1)) AS T(X)");
        assertTrue(rs.next());
        // committing holds an open transaction when the server stops while beginning is still in
        // auto-commit, so both ending and starting a transaction are checked.
        committing.setAutoCommit(false);
        stopping.close();
        assertEquals(930059, failure(() -> { while (rs.next()); }).getErrorCode());
        assertEquals(930059, failure(() -> committing.setAutoCommit(true)).getErrorCode());
        assertEquals(930059, failure(() -> beginning.setAutoCommit(false)).getErrorCode());
    }

    @Test
    public void commitInAutoCommitModeRaises951048() throws SQLException {
        try (Connection conn = connect()) {
            // In auto-commit mode commit fails with 951048 and rollback with 951049.
            assertEquals(951048, failure(conn::commit).getErrorCode());
            assertEquals(951049, failure(conn::rollback).getErrorCode());
        }
    }
}
