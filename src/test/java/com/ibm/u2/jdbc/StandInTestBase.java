package com.ibm.u2.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.ServerStandIn;

/**
 * Starts the server stand-in on a free port for a test class; tests reach it only through
 * DriverManager, as a user does.
 */
public abstract class StandInTestBase {

    protected static final String USER = "tester";
    protected static final String PASSWORD = "secret";

    protected static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port. url reads the chosen port back through
        // getPort.
        server = new ServerStandIn(0, USER, PASSWORD).start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    protected static String url(String options) {
        return "jdbc:ibm-u2://localhost:" + server.getPort() + "/DEMO" + options;
    }

    protected static Connection connect() throws SQLException {
        return DriverManager.getConnection(url(""), USER, PASSWORD);
    }

    /**
     * Runs the statements in order on one statement. The first failure ends the run and still
     * closes the statement.
     */
    protected static void run(Connection conn, String... sql) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            for (String s : sql)
                stmt.execute(s);
        }
    }

    /**
     * The vendor code of the SQLException that body throws.
     */
    protected static SQLException failure(SqlAction body) {
        try {
            body.run();
        } catch (SQLException e) {
            return e;
        }
        // Reached only when body returned normally. An action that should fail but succeeds
        // therefore fails the test. Exceptions other than SQLException pass through.
        throw new AssertionError("no SQLException");
    }

    protected interface SqlAction {
        void run() throws SQLException;
    }
}
