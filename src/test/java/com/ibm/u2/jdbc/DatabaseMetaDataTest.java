/*
 * Checks DatabaseMetaData: table and column lookups by pattern against the server's catalog, and
 * fixed facts about the connection, the product, the driver version, and which isolation levels,
 * result set types and concurrencies are supported.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;

/**
 * UniJDBCDatabaseMetaData against the server stand-in's catalog.
 */
public class DatabaseMetaDataTest extends StandInTestBase {

    @Test
    public void findsTablesAndTheirColumns() throws SQLException {
        try (Connection conn = connect()) {
            run(conn, "CREATE TABLE CATALOG1 (ID INTEGER NOT NULL, NAME VARCHAR(30), AMOUNT DECIMAL(7,2))");
            DatabaseMetaData md = conn.getMetaData();
            // An underscore in the pattern matches exactly one character, so CATALOG_ finds
            // CATALOG1 and nothing else of type TABLE.
            ResultSet tables = md.getTables(null, null, "CATALOG_", new String[] { "TABLE" });
            assertTrue(tables.next());
            assertEquals("CATALOG1", tables.getString("TABLE_NAME"));
            assertEquals("TABLE", tables.getString("TABLE_TYPE"));
            assertFalse(tables.next());
            tables.close();
            // Once the metadata result set is closed, getStatement fails with 951000.
            assertEquals(951000, failure(() -> tables.getStatement().getConnection()).getErrorCode());

            // The pattern % matches every column, and the loop expects them in ordinal order ID,
            // NAME, AMOUNT.
            ResultSet columns = md.getColumns(null, "PUBLIC", "CATALOG1", "%");
            String[] names = { "ID", "NAME", "AMOUNT" };
            int[] types = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL };
            for (int i = 0; i < names.length; i++) {
                assertTrue(columns.next());
                assertEquals(names[i], columns.getString("COLUMN_NAME"));
                assertEquals(types[i], columns.getInt("DATA_TYPE"));
                assertEquals(i + 1, columns.getInt("ORDINAL_POSITION"));
            }
            // After the loop the cursor rests on AMOUNT, so DECIMAL(7,2) reports size 7 and 2
            // decimal digits.
            assertEquals(7, columns.getInt("COLUMN_SIZE"));
            assertEquals(2, columns.getInt("DECIMAL_DIGITS"));
            assertFalse(columns.next());
            columns.close();

            // A null type array places no filter on table type; a pattern that matches no table
            // gives an empty result.
            assertFalse(md.getTables(null, null, "NO_SUCH_%", null).next());
            run(conn, "DROP TABLE CATALOG1");
        }
    }

    @Test
    public void describesTheConnectionAndTheDriver() throws SQLException {
        try (Connection conn = connect()) {
            DatabaseMetaData md = conn.getMetaData();
            // assertSame requires the very connection object that created the metadata.
            assertSame(conn, md.getConnection());
            assertEquals(url(""), md.getURL());
            assertEquals(USER, md.getUserName());
            assertEquals("UNIVERSE", md.getDatabaseProductName());
            assertEquals(11, md.getDatabaseMajorVersion());
            assertEquals("11", md.getDatabaseProductVersion());
            assertEquals(UniJDBCDriver.class.getName(), md.getDriverName());
            assertEquals(1, md.getDriverMajorVersion());
            assertEquals(2, md.getDriverMinorVersion());
            assertEquals("1.2", md.getDriverVersion());
            assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
            // 42 is no isolation level constant, so it is reported as unsupported.
            assertFalse(md.supportsTransactionIsolationLevel(42));
            assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            // Insensitive scrolling is supported but sensitive is not; forward-only read-only is
            // supported but updatable is not.
            assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
            assertTrue(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
            assertFalse(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
        }
    }
}
