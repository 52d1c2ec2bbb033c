/*
 * Tests PreparedStatement: binds each kind of setter into an 11-column table twice, shows that
 * clearParameters leaves every marker unset, reads the values back through the matching getters,
 * and checks that result metadata is available before execution.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;

import org.junit.Test;

/**
 * Prepared statements against the server stand-in.
 */
public class PreparedStatementTest extends StandInTestBase {

    @Test
    public void everySetterBindsItsValue() throws SQLException {
        try (Connection conn = connect()) {
            // One column per setter: B INTEGER takes setBoolean, N takes setNull and O takes
            // setObject.
            run(conn, "CREATE TABLE PS1 (I INTEGER, L BIGINT, D DOUBLE, M DECIMAL(9,3), S VARCHAR(20),"
                    + " DAY DATE, CLOCK TIME, B INTEGER, SH SMALLINT, N VARCHAR(5), O VARCHAR(10))");
            PreparedStatement ps = conn.prepareStatement("INSERT INTO PS1 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            ps.setInt(1, 42);
            ps.setLong(2, 123456789012L);
            ps.setDouble(3, 2.5);
            ps.setBigDecimal(4, new BigDecimal("1234.567"));
            ps.setString(5, "text");
            ps.setDate(6, Date.valueOf("1999-12-31"));
            ps.setTime(7, Time.valueOf("23:59:58"));
            // setBoolean true goes into an INTEGER column and reads back as true through
            // getBoolean.
            ps.setBoolean(8, true);
            ps.setShort(9, (short) -7);
            ps.setNull(10, Types.VARCHAR);
            ps.setObject(11, "object");
            assertEquals(1, ps.executeUpdate());

            // clearParameters unsets every marker, so executing fails with 930010 until all 11 are
            // bound again.
            ps.clearParameters();
            assertEquals(930010, failure(ps::executeUpdate).getErrorCode());
            ps.setInt(1, 43);
            ps.setLong(2, 1);
            ps.setDouble(3, -1);
            ps.setBigDecimal(4, BigDecimal.ZERO);
            ps.setString(5, "again");
            // The Calendar overload with the default calendar must store the same date the plain
            // setter would.
            ps.setDate(6, Date.valueOf("1967-12-31"), Calendar.getInstance());
            ps.setTime(7, Time.valueOf("00:00:00"));
            ps.setBoolean(8, false);
            ps.setShort(9, (short) 0);
            ps.setNull(10, Types.VARCHAR);
            // An Integer given to setObject for a VARCHAR column reads back as the string 5.
            ps.setObject(11, Integer.valueOf(5));
            assertEquals(1, ps.executeUpdate());
            ps.close();

            // The same prepared query is run again below with a new IN value, without preparing it
            // again.
            PreparedStatement query = conn.prepareStatement("SELECT * FROM PS1 WHERE I = ?");
            query.setInt(1, 42);
            ResultSet rs = query.executeQuery();
            assertTrue(rs.next());
            assertEquals(123456789012L, rs.getLong(2));
            assertEquals(2.5, rs.getDouble(3), 0);
            assertEquals(new BigDecimal("1234.567"), rs.getBigDecimal(4));
            assertEquals("text", rs.getString(5));
            assertEquals(Date.valueOf("1999-12-31"), rs.getDate(6));
            assertEquals(Time.valueOf("23:59:58"), rs.getTime(7));
            assertTrue(rs.getBoolean(8));
            assertEquals(-7, rs.getShort(9));
            // A value bound with setNull reads back as null, and wasNull then reports true.
            assertNull(rs.getString(10));
            assertTrue(rs.wasNull());
            assertEquals("object", rs.getString(11));

            query.setInt(1, 43);
            rs = query.executeQuery();
            assertTrue(rs.next());
            assertEquals("again", rs.getString(5));
            assertEquals(Date.valueOf("1967-12-31"), rs.getDate(6));
            assertFalse(rs.getBoolean(8));
            assertEquals("5", rs.getString(11));
            assertFalse(rs.next());
            query.close();
            run(conn, "DROP TABLE PS1");
        }
    }

    @Test
    public void metadataIsThereBeforeExecute() throws SQLException {
        try (Connection conn = connect()) {
            run(conn, "CREATE TABLE PS2 (ID INTEGER, NAME VARCHAR(10))");
            PreparedStatement ps = conn.prepareStatement("SELECT NAME, ID FROM PS2 WHERE ID = ?");
            // Metadata comes back before any execute and with the marker still unset, with columns
            // in SELECT order: NAME, then ID.
            ResultSetMetaData md = ps.getMetaData();
            assertEquals(2, md.getColumnCount());
            assertEquals("NAME", md.getColumnName(1));
            assertEquals(Types.INTEGER, md.getColumnType(2));
            // The marker is still unset, so executing fails with 930010 even though the metadata
            // call worked.
            assertEquals(930010, failure(ps::executeQuery).getErrorCode());
            ps.close();
            run(conn, "DROP TABLE PS2");
        }
    }
}
