/*
 * Exercises CallableStatement against a test server: a @BeforeClass hook creates two procedures,
 * and the tests call them with IN, OUT and INOUT markers, read a procedure's dynamic result set,
 * check the {fn database()} escape, and check the error codes for an unset IN marker and for an
 * OUT marker on a statement that is no call. Each test opens its own connection and closes it
 * through try-with-resources.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stored procedures with IN, OUT and INOUT markers, run on the server stand-in's engine.
 */
public class CallableStatementTest extends StandInTestBase {

    /**
     * SCALE_IT multiplies its INOUT AMOUNT by FACTOR, builds a LABEL from FACTOR and always sets
     * NOTHING to NULL so a null OUT value can be tested; COUNT_TO opens a cursor over the numbers
     * 1 to N and returns it.
     */
    @BeforeClass
    public static void createProcedure() throws SQLException {
        try (Connection conn = connect()) {
            run(conn, "CREATE PROCEDURE SCALE_IT(IN FACTOR INTEGER, OUT LABEL VARCHAR(20), INOUT AMOUNT DECIMAL(10,2),"
                + " OUT NOTHING VARCHAR(5)) MODIFIES SQL DATA"
                + " BEGIN ATOMIC SET LABEL = 'times ' || FACTOR; SET AMOUNT = AMOUNT * FACTOR; SET NOTHING = NULL; END",
                "CREATE PROCEDURE COUNT_TO(IN N INTEGER) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC"
                + " DECLARE C CURSOR WITH RETURN FOR SELECT X FROM UNNEST(SEQUENCE_ARRAY(1, N, 1)) AS T(X); OPEN C; END");
        }
    }

    @Test
    public void returnsOutAndInOutValues() throws SQLException {
        try (Connection conn = connect()) {
            // Markers follow the procedure's parameters: 1 IN FACTOR, 2 OUT LABEL, 3 INOUT AMOUNT,
            // 4 OUT NOTHING.
            CallableStatement cs = conn.prepareCall("{call SCALE_IT(?, ?, ?, ?)}");
            cs.setInt(1, 3);
            cs.registerOutParameter(2, Types.VARCHAR);
            cs.setBigDecimal(3, new BigDecimal("2.50"));
            // The INOUT marker is both bound and registered; scale 2 matches DECIMAL(10,2), so
            // 2.50 times 3 reads back as 7.50.
            cs.registerOutParameter(3, Types.DECIMAL, 2);
            cs.registerOutParameter(4, Types.VARCHAR);
            cs.execute();
            assertEquals("times 3", cs.getString(2));
            assertEquals(new BigDecimal("7.50"), cs.getBigDecimal(3));
            assertEquals(new BigDecimal("7.50"), cs.getObject(3));
            // getInt on 7.50 drops the fraction and gives 7.
            assertEquals(7, cs.getInt(3));
            // NOTHING is set to NULL, so getString returns null and wasNull then reports true.
            assertNull(cs.getString(4));
            assertTrue(cs.wasNull());

            // Re-running the same statement only rebinds the IN values; the OUT registrations from
            // the first run still apply, and 1.25 times 2 reads back as 2.5.
            cs.setInt(1, 2);
            cs.setBigDecimal(3, new BigDecimal("1.25"));
            cs.executeUpdate();
            assertEquals("times 2", cs.getObject(2));
            assertEquals(2.5, cs.getDouble(3), 0);
            cs.close();

            // Upper-case CALL, and registering marker 3 before binding it, must give the same
            // result: 1.50 times 2 is 3.00.
            cs = conn.prepareCall("{CALL SCALE_IT(?, ?, ?, ?)}");
            cs.registerOutParameter(3, Types.DECIMAL, 2);
            cs.setBigDecimal(3, new BigDecimal("1.50"));
            cs.setInt(1, 2);
            cs.registerOutParameter(2, Types.VARCHAR);
            cs.registerOutParameter(4, Types.VARCHAR);
            cs.execute();
            assertEquals(new BigDecimal("3.00"), cs.getBigDecimal(3));
            cs.close();
        }
    }

    @Test
    public void aProcedureHandsBackItsResultSet() throws SQLException {
        try (Connection conn = connect()) {
            CallableStatement cs = conn.prepareCall("{call COUNT_TO(?)}");
            cs.setInt(1, 3);
            // executeQuery on the call yields the procedure's cursor, so exactly the rows 1, 2 and
            // 3 come back.
            ResultSet rs = cs.executeQuery();
            for (int i = 1; i <= 3; i++) {
                assertTrue(rs.next());
                assertEquals(i, rs.getInt(1));
            }
            assertFalse(rs.next());
            cs.close();
        }
    }

    @Test
    public void databaseEscapeGivesTheAccount() throws SQLException {
        try (Connection conn = connect()) {
            // nativeSQL replaces the escape with the account name as a quoted literal, here DEMO,
            // and the server sees the same value when the escape is executed.
            assertEquals("SELECT 'DEMO' FROM T", conn.nativeSQL("SELECT {fn database()} FROM T"));
            ResultSet rs = conn.createStatement().executeQuery("VALUES ({fn database()})");
            assertTrue(rs.next());
            assertEquals("DEMO", rs.getString(1));
        }
    }

    @Test
    public void anUnsetInMarkerRaises930010() throws SQLException {
        try (Connection conn = connect()) {
            // Marker 1 is never bound while every other marker is, so execute must fail with
            // 930010.
            CallableStatement cs = conn.prepareCall("{call SCALE_IT(?, ?, ?, ?)}");
            cs.registerOutParameter(2, Types.VARCHAR);
            cs.setBigDecimal(3, BigDecimal.ONE);
            cs.registerOutParameter(3, Types.DECIMAL);
            cs.registerOutParameter(4, Types.VARCHAR);
            assertEquals(930010, failure(cs::execute).getErrorCode());
            cs.close();
        }
    }

    @Test
    public void anOutMarkerOnAStatementThatIsNoCallRaises930074() throws SQLException {
        try (Connection conn = connect()) {
            // A VALUES statement is no procedure call, so registering an OUT marker on it makes
            // executeQuery fail with 930074.
            CallableStatement cs = conn.prepareCall("VALUES (CAST(? AS INTEGER))");
            cs.registerOutParameter(1, Types.INTEGER);
            assertEquals(930074, failure(cs::executeQuery).getErrorCode());
            cs.close();
        }
    }
}
