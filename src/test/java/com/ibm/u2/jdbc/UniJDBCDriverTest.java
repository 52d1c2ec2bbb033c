/*
 * Checks which URL forms UniJDBCDriver claims and the vendor codes it raises for malformed URLs
 * and missing credentials, reaching the registered driver through DriverManager without starting a
 * server.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/**
 * URL handling of UniJDBCDriver, reached through DriverManager as a user reaches it.
 */
public class UniJDBCDriverTest {

    /**
     * Returns the vendor code of the connect failure; fail throws, so the last return only
     * satisfies the compiler.
     */
    private static int errorOf(String url, String user, String password) {
        try {
            DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            return e.getErrorCode();
        }
        fail("no error for " + url);
        return 0;
    }

    @Test
    public void acceptsEachUrlForm() throws SQLException {
        String[] urls = {
            "jdbc:ibm-u2://localhost:31438/account",
            "jdbc:ibm-u2://localhost/account",
            "jdbc:ibm-u2:NAME/account",
            "jdbc:ibm-u2://localhost:31438/account?dbmstype=UNIDATA;tracelevel=0",
        };
        // getDriver finds the registered driver for each form: with or without a port, with a name
        // in place of //host, and with options after a question mark.
        for (String url : urls)
            assertTrue(url, DriverManager.getDriver(url).acceptsURL(url));
        assertFalse(new UniJDBCDriver().acceptsURL("jdbc:other://localhost/db"));
        // Following the JDBC Driver contract, connect returns null for a URL it does not accept
        // instead of raising.
        assertNull(new UniJDBCDriver().connect("jdbc:other://localhost/db", new Properties()));
    }

    @Test
    public void malformedUrlsRaiseTheirCodes() {
        // Each broken form has its own code: nothing after the prefix, a host with no account, a
        // port with no account, and a port that is not a number.
        assertEquals(951036, errorOf("jdbc:ibm-u2:", "u", "p"));
        assertEquals(951037, errorOf("jdbc:ibm-u2://localhost", "u", "p"));
        assertEquals(951038, errorOf("jdbc:ibm-u2://localhost:31438", "u", "p"));
        assertEquals(951039, errorOf("jdbc:ibm-u2://localhost:port/account", "u", "p"));
    }

    @Test
    public void missingCredentialsRaise951033() {
        // A well-formed URL with null user and password fails with the same code the data sources
        // raise for missing credentials.
        assertEquals(951033, errorOf("jdbc:ibm-u2://localhost:31438/account", null, null));
    }
}
