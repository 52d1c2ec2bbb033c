/*
 * Runs plain Statement calls through DriverManager connections and pins what the driver reports.
 * It covers execute and executeUpdate results with getUpdateCount and getMoreResults, and the
 * SQLState, vendor code and message of a failing query. It also covers typed getters with SQL
 * NULL, conversion errors on text, results crossing fetch buffers with setMaxRows,
 * ResultSetMetaData, JDBC escape clauses, a re-run after cancel, and trace output set by URL
 * options. Tests that need a table create it with run and drop it at their end.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;

import org.junit.Test;

/**
 * Plain statements against the server stand-in: updates, queries, metadata, escapes and cancel.
 */
public class StatementTest extends StandInTestBase {

    @Test
    public void executeAndExecuteUpdateReportTheirCounts() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            // execute returns false when the statement yields an update count instead of a result
            // set, as this CREATE does.
            assertFalse(stmt.execute("CREATE TABLE UPD (ID INTEGER, NAME VARCHAR(10))"));
            assertEquals(1, stmt.executeUpdate("INSERT INTO UPD VALUES (1, 'a')"));
            // A multi-row VALUES list counts every row inserted: 2.
            assertEquals(2, stmt.executeUpdate("INSERT INTO UPD VALUES (2, 'b'), (3, 'c')"));
            // Only IDs 2 and 3 pass ID > 1, so 2 rows change.
            assertEquals(2, stmt.executeUpdate("UPDATE UPD SET NAME = 'x' WHERE ID > 1"));
            assertFalse(stmt.execute("DELETE FROM UPD"));
            // After execute returned false the count is read separately; the DELETE removed the 3
            // rows inserted so far.
            assertEquals(3, stmt.getUpdateCount());
            assertTrue(stmt.execute("SELECT * FROM UPD"));
            // While the current result is a result set, getUpdateCount is -1.
            assertEquals(-1, stmt.getUpdateCount());
            assertFalse(stmt.execute("INSERT INTO UPD VALUES (4, 'd')"));
            // The single update count was the only result, so getMoreResults returns false and the
            // count then reads -1.
            assertFalse(stmt.getMoreResults());
            assertEquals(-1, stmt.getUpdateCount());
            assertFalse(stmt.execute("INSERT INTO UPD VALUES (5, 'e')"));
            // executeQuery replaces the pending update count of the INSERT, so the count reads -1.
            stmt.executeQuery("SELECT * FROM UPD");
            assertEquals(-1, stmt.getUpdateCount());
            stmt.executeUpdate("DROP TABLE UPD");
        }
    }

    @Test
    public void aBadStatementRaisesTheEngineSqlState() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            // The driver passes on the engine's SQLState with its own vendor code, and the message
            // names the missing table.
            SQLException e = failure(() -> stmt.executeQuery("SELECT * FROM NO_SUCH_TABLE"));
            assertEquals("42501", e.getSQLState());
            assertEquals(930027, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TABLE"));
        }
    }

    @Test
    public void readsEveryKindOfColumn() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            // Row 8 sets only ID, so every other column of it is NULL for the second half of the
            // test.
            run(conn, "CREATE TABLE READ1 (ID INTEGER, BIG BIGINT, NAME VARCHAR(20), AMOUNT DECIMAL(8,2),"
                    + " RATE DOUBLE, DAY DATE, CLOCK TIME)",
                "INSERT INTO READ1 VALUES (7, 9000000000, 'seven', 12.50, 0.25, DATE '2024-02-29', TIME '13:14:15')",
                "INSERT INTO READ1 (ID) VALUES (8)");
            ResultSet rs = stmt.executeQuery("SELECT * FROM READ1 ORDER BY ID");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            // 9000000000 is above Integer.MAX_VALUE (2147483647), so it needs the BIGINT column
            // read with getLong.
            assertEquals(9000000000L, rs.getLong("BIG"));
            // Column labels match without regard to case, so name finds NAME.
            assertEquals("seven", rs.getString("name"));
            // BigDecimal.equals also compares scale: the DECIMAL(8,2) value must come back as
            // 12.50 with scale 2, and 12.5 would fail.
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(4));
            // A delta of 0 demands an exact match, which 0.25 allows since it is exact in binary.
            assertEquals(0.25, rs.getDouble("RATE"), 0);
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate(6));
            assertEquals(Time.valueOf("13:14:15"), rs.getTime("CLOCK"));
            assertEquals(Integer.valueOf(7), rs.getObject(1));
            assertEquals("seven", rs.getObject("NAME"));
            // wasNull reports on the last getter called, here getObject of NAME.
            assertFalse(rs.wasNull());
            assertEquals(3, rs.findColumn("NAME"));

            assertTrue(rs.next());
            // SQL NULL read by getInt gives 0; only wasNull tells it from a stored 0.
            assertEquals(0, rs.getInt("AMOUNT"));
            assertTrue(rs.wasNull());
            assertNull(rs.getString("NAME"));
            assertNull(rs.getDate("DAY"));
            // A NULL column read with a getter of the other temporal type gives null, not a
            // conversion error: getDate on the TIME column, getTime on the DATE column.
            assertNull(rs.getDate("CLOCK"));
            assertNull(rs.getTime("DAY"));
            assertFalse(rs.next());
            rs.close();
            // A second close must not raise, as JDBC requires of closing a closed result set.
            rs.close();
            run(conn, "DROP TABLE READ1");
        }
    }

    @Test
    public void textThatDoesNotParseRaisesItsConversionError() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery("VALUES ('abc', '12.75')");
            assertTrue(rs.next());
            // Each getter that cannot parse 'abc' raises with its own vendor code.
            assertEquals(951022, failure(() -> rs.getDouble(1)).getErrorCode());
            assertEquals(951023, failure(() -> rs.getBigDecimal(1)).getErrorCode());
            assertEquals(951024, failure(() -> rs.getInt(1)).getErrorCode());
            assertEquals(951025, failure(() -> rs.getShort(1)).getErrorCode());
            // getInt on '12.75' drops the fraction and gives 12 instead of raising.
            assertEquals(12, rs.getInt(2));
            assertEquals(12.75, rs.getDouble(2), 0);
        }
    }

    @Test
    public void aLargeResultSpansSeveralFetchBuffersAndMaxRowsCutsIt() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            run(conn, "CREATE TABLE BIG1 (ID INTEGER, FILLER VARCHAR(100))",
                "INSERT INTO BIG1 SELECT X, 'row ' || X || ' padded to make the rows wide enough' FROM UNNEST(SEQUENCE_ARRAY(1, 2000, 1)) AS T(X)");
            ResultSet rs = stmt.executeQuery("SELECT ID, FILLER FROM BIG1 ORDER BY ID");
            int n = 0;
            // Every ID from 1 to 2000 must arrive in order, so a row lost or repeated at a buffer
            // boundary fails the ID check or the count.
            while (rs.next()) {
                n++;
                assertEquals(n, rs.getInt(1));
                // The trailing space keeps row 1 from matching text that starts with row 12.
                assertTrue(rs.getString(2).startsWith("row " + n + " "));
            }
            assertEquals(2000, n);

            // The limit applies to the next execution and cuts the 2000 rows to 5.
            stmt.setMaxRows(5);
            rs = stmt.executeQuery("SELECT ID FROM BIG1 ORDER BY ID");
            n = 0;
            while (rs.next())
                n++;
            assertEquals(5, n);
            run(conn, "DROP TABLE BIG1");
        }
    }

    @Test
    public void describesTheColumnsOfAQuery() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            run(conn, "CREATE TABLE META1 (ID INTEGER NOT NULL, NAME VARCHAR(20), AMOUNT DECIMAL(8,2), DAY DATE)");
            // NAME AS LABEL gives column 2 a label that differs from its table column name.
            ResultSetMetaData md = stmt.executeQuery("SELECT ID, NAME AS LABEL, AMOUNT, DAY FROM META1").getMetaData();
            assertEquals(4, md.getColumnCount());
            assertEquals("ID", md.getColumnName(1));
            assertEquals("LABEL", md.getColumnLabel(2));
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals(Types.VARCHAR, md.getColumnType(2));
            assertEquals(Types.DECIMAL, md.getColumnType(3));
            assertEquals(Types.DATE, md.getColumnType(4));
            assertEquals("DECIMAL", md.getColumnTypeName(3));
            assertEquals(8, md.getPrecision(3));
            assertEquals(2, md.getScale(3));
            // ID was declared NOT NULL, NAME was not.
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
            assertEquals("META1", md.getTableName(1));
            run(conn, "DROP TABLE META1");
        }
    }

    @Test
    public void escapeClausesRunOnTheServer() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            run(conn, "CREATE TABLE ESC1 (ID INTEGER, NAME VARCHAR(10), DAY DATE, CLOCK TIME, STAMP TIMESTAMP)",
                "CREATE TABLE ESC2 (ID INTEGER, NOTE VARCHAR(10))",
                "INSERT INTO ESC1 VALUES (1, 'one', DATE '2024-01-02', TIME '03:04:05', TIMESTAMP '2024-01-02 03:04:05')",
                "INSERT INTO ESC1 VALUES (2, 'two', DATE '2024-05-06', TIME '07:08:09', TIMESTAMP '2024-05-06 07:08:09')",
                "INSERT INTO ESC2 VALUES (1, 'note')");
            // The {d}, {t} and {ts} literals must match rows inserted with DATE, TIME and
            // TIMESTAMP literals: the May date and timestamp pick row 2, the 03:04:05 time picks
            // row 1.
            ResultSet rs = stmt.executeQuery("SELECT ID FROM ESC1 WHERE DAY = {d '2024-05-06'}");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            rs = stmt.executeQuery("SELECT ID FROM ESC1 WHERE CLOCK = {t '03:04:05'}");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            rs = stmt.executeQuery("SELECT ID FROM ESC1 WHERE STAMP = {ts '2024-05-06 07:08:09'}");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            rs = stmt.executeQuery("SELECT {fn ucase(NAME)}, {fn concat(NAME,'!')} FROM ESC1 WHERE ID = 1");
            assertTrue(rs.next());
            assertEquals("ONE", rs.getString(1));
            assertEquals("one!", rs.getString(2));
            // For ID 2, abs(-2) is 2 and mod(2,2) is 0.
            rs = stmt.executeQuery("SELECT {fn abs(-ID)}, {fn mod(ID,2)} FROM ESC1 WHERE ID = 2");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals(0, rs.getInt(2));
            // The outer join keeps ID 2, which has no ESC2 row, so its NOTE is NULL.
            rs = stmt.executeQuery("SELECT ESC1.ID, NOTE FROM {oj ESC1 LEFT OUTER JOIN ESC2 ON ESC1.ID = ESC2.ID} ORDER BY ESC1.ID");
            assertTrue(rs.next());
            assertEquals("note", rs.getString(2));
            assertTrue(rs.next());
            assertNull(rs.getString(2));
            assertFalse(rs.next());
            // This escape has no closing brace, and nativeSQL returns such text unchanged.
            assertEquals("SELECT {fn ucase(NAME) FROM ESC1", conn.nativeSQL("SELECT {fn ucase(NAME) FROM ESC1"));
            run(conn, "DROP TABLE ESC1", "DROP TABLE ESC2");
        }
    }

    @Test
    public void aCancelledQueryRunsAgain() throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            run(conn, "CREATE TABLE CAN1 (ID INTEGER)", "INSERT INTO CAN1 VALUES (1), (2)");
            ResultSet rs = stmt.executeQuery("SELECT ID FROM CAN1 ORDER BY ID");
            assertTrue(rs.next());
            // Cancel comes after one of two rows is read; the same statement must still run the
            // query again and deliver both rows.
            stmt.cancel();
            rs = stmt.executeQuery("SELECT ID FROM CAN1 ORDER BY ID");
            assertTrue(rs.next());
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            run(conn, "DROP TABLE CAN1");
        }
    }

    @Test
    public void traceLevelAndFileWriteTheTrace() throws Exception {
        File trace = File.createTempFile("trace", ".log");
        trace.deleteOnExit();
        // Options follow the account after a question mark, separated by semicolons; level 5
        // writes the start and leave records checked below.
        try (Connection conn = DriverManager.getConnection(url("?tracelevel=5;tracefile=" + trace), USER, PASSWORD)) {
            run(conn, "VALUES 1");
        }
        // The file is read after try-with-resources closed the connection, so the close record is
        // already written; bytes decode with the platform charset.
        String text = new String(Files.readAllBytes(trace.toPath()));
        assertTrue(text.contains("UniJDBCProtocolU2Impl#executeOpenDatabase()#start"));
        assertTrue(text.contains("UniJDBCConnectionImpl#close():leave"));
    }
}
