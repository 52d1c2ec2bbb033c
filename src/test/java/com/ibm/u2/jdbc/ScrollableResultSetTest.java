/*
 * Checks that the driver's scroll-insensitive result sets give the right position and values while
 * moving forward, backward, absolutely and relatively through a 1500-row query. It also covers
 * re-running a prepared scrollable statement with new parameters, setMaxRows, and re-running or
 * closing the statement. It pins the vendor codes for refused result set types and for scrolling a
 * forward-only set. JUnit runs the inherited startServer before createRows and dropRows before
 * stopServer, so every test reads the same table on the running server.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scroll-insensitive result sets over a result that spans several fetch buffers.
 */
public class ScrollableResultSetTest extends StandInTestBase {

    /**
     * Row count and highest ID at once: IDs run from 1 to ROWS, so under ORDER BY ID each row's ID
     * equals its 1-based position, which assertRow relies on.
     */
    private static final int ROWS = 1500;

    @BeforeClass
    public static void createRows() throws SQLException {
        try (Connection conn = connect()) {
            // SEQUENCE_ARRAY(1, ROWS, 1) unnested gives one row per X from 1 to 1500, and the NAME
            // text built here must match the text assertRow rebuilds.
            run(conn, "CREATE TABLE SCROLL1 (ID INTEGER, NAME VARCHAR(100))",
                "INSERT INTO SCROLL1 SELECT X, 'name ' || X || ' with some width to fill the fetch buffers'"
                    + " FROM UNNEST(SEQUENCE_ARRAY(1, " + ROWS + ", 1)) AS T(X)");
        }
    }

    @AfterClass
    public static void dropRows() throws SQLException {
        try (Connection conn = connect()) {
            run(conn, "DROP TABLE SCROLL1");
        }
    }

    /**
     * Checks position, value by index and value by label together; because ID equals position, a
     * row skipped or repeated while crossing a fetch buffer shows as a mismatch.
     */
    private static void assertRow(ResultSet rs, int row) throws SQLException {
        assertEquals(row, rs.getRow());
        assertEquals(row, rs.getInt(1));
        assertEquals("name " + row + " with some width to fill the fetch buffers", rs.getString("NAME"));
    }

    @Test
    public void movesEveryWayAcrossBuffers() throws SQLException {
        try (Connection conn = connect();
             Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            ResultSet rs = stmt.executeQuery("SELECT ID, NAME FROM SCROLL1 ORDER BY ID");
            assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, stmt.getResultSetType());
            assertTrue(rs.isBeforeFirst());
            for (int row = 1; row <= ROWS; row++) {
                assertTrue(rs.next());
                assertRow(rs, row);
            }
            assertTrue(rs.isLast());
            assertFalse(rs.next());
            assertTrue(rs.isAfterLast());
            // Starting after the last row, the first previous() lands on row 1500 and the loop
            // walks back down to row 1.
            for (int row = ROWS; row >= 1; row--) {
                assertTrue(rs.previous());
                assertRow(rs, row);
            }
            // previous() from row 1 leaves the cursor before the first row and returns false.
            assertFalse(rs.previous());
            assertTrue(rs.isBeforeFirst());

            assertTrue(rs.last());
            assertRow(rs, ROWS);
            assertTrue(rs.first());
            assertTrue(rs.isFirst());
            assertRow(rs, 1);
            assertTrue(rs.absolute(1000));
            assertRow(rs, 1000);
            // Negative positions count from the end: -1 is row 1500, so -10 is row 1491, i.e. ROWS
            // - 9.
            assertTrue(rs.absolute(-10));
            assertRow(rs, ROWS - 9);
            // From 1491, 700 back gives 791 (ROWS - 709); the next step moves 300 forward to 1091
            // (ROWS - 409).
            assertTrue(rs.relative(-700));
            assertRow(rs, ROWS - 709);
            assertTrue(rs.relative(300));
            assertRow(rs, ROWS - 409);
            // From 1091 a move of 1500 would reach 2591, past the end, so relative returns false
            // and parks the cursor after the last row.
            assertFalse(rs.relative(ROWS));
            assertTrue(rs.isAfterLast());
            rs.beforeFirst();
            assertTrue(rs.isBeforeFirst());
            // getRow gives 0 when the cursor is not on a row.
            assertEquals(0, rs.getRow());
            rs.afterLast();
            assertTrue(rs.isAfterLast());
            assertTrue(rs.previous());
            assertRow(rs, ROWS);
        }
    }

    @Test
    public void aPreparedScrollableStatementRunsAgainWithNewValues() throws SQLException {
        try (Connection conn = connect()) {
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME FROM SCROLL1 WHERE ID > ? ORDER BY ID",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // ID > 1000 leaves IDs 1001 to 1500, 500 rows, so the last row is position 500.
            ps.setInt(1, 1000);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.last());
            assertEquals(500, rs.getRow());
            assertTrue(rs.first());
            assertEquals(1001, rs.getInt(1));

            // The same prepared statement run again with 200 gives IDs 201 to 1500: 1300 rows,
            // with ID 202 at position 2.
            ps.setInt(1, 200);
            rs = ps.executeQuery();
            assertTrue(rs.last());
            assertEquals(ROWS - 200, rs.getRow());
            assertTrue(rs.absolute(2));
            assertEquals(202, rs.getInt(1));
            ps.close();
        }
    }

    @Test
    public void maxRowsMakesLastLandOnThatRow() throws SQLException {
        try (Connection conn = connect();
             Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            // The limit cuts the result to its first 250 rows, so last() stops on ID 250 and
            // next() past it ends the set.
            stmt.setMaxRows(250);
            ResultSet rs = stmt.executeQuery("SELECT ID, NAME FROM SCROLL1 ORDER BY ID");
            assertTrue(rs.last());
            assertRow(rs, 250);
            assertFalse(rs.next());
            assertTrue(rs.isAfterLast());
        }
    }

    @Test
    public void unsupportedTypesAndForwardOnlyPositioningRaise() throws SQLException {
        try (Connection conn = connect()) {
            // Each refused combination has its own vendor code: a scroll-sensitive type fails at
            // createStatement, an updatable concurrency at prepareStatement.
            assertEquals(951012, failure(() -> conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                ResultSet.CONCUR_READ_ONLY)).getErrorCode());
            assertEquals(951013, failure(() -> conn.prepareStatement("VALUES 1", ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE)).getErrorCode());
            // With no arguments createStatement gives the JDBC default forward-only type, so
            // last() raises; FETCH_FORWARD is accepted while FETCH_REVERSE raises.
            try (Statement stmt = conn.createStatement()) {
                ResultSet rs = stmt.executeQuery("SELECT ID FROM SCROLL1");
                assertEquals(951060, failure(rs::last).getErrorCode());
                rs.setFetchDirection(ResultSet.FETCH_FORWARD);
                assertEquals(ResultSet.FETCH_FORWARD, rs.getFetchDirection());
                assertEquals(951016, failure(() -> rs.setFetchDirection(ResultSet.FETCH_REVERSE)).getErrorCode());
            }
        }
    }

    @Test
    public void closingOrRunningAgainClosesTheRowSet() throws SQLException {
        try (Connection conn = connect()) {
            Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet first = stmt.executeQuery("SELECT ID FROM SCROLL1 ORDER BY ID");
            assertTrue(first.absolute(700));
            // Running the statement again gives a new result set; ID > 1400 leaves 100 rows, so
            // last() is position 100.
            ResultSet second = stmt.executeQuery("SELECT ID FROM SCROLL1 WHERE ID > 1400 ORDER BY ID");
            assertTrue(second.last());
            assertEquals(100, second.getRow());
            // Closing the statement also closes its current result set, so scrolling second
            // afterwards raises.
            stmt.close();
            assertEquals(951053, failure(second::first).getErrorCode());
        }
    }
}
