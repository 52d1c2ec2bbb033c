// Part of the server stand-in (see ServerStandIn): one client's session, answering each call of
// ../shared/PROTOCOL.md from the request and the engine.
package standin;

import asjava.unirpc.UniRPCException;
import asjava.unirpc.UniRPCPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class StandInSession
{
    private static final LocalDate BASE_DATE = LocalDate.of(1967, 12, 31);
    private static final Pattern SCHEMA_CALL = Pattern.compile("(?i)\\s*call\\s+\\*HS\\.SCHEMA\\s*\\(\\s*\\?\\s*\\)\\s*");
    private static final Pattern QUOTED_IDENTIFIER = Pattern.compile("(?i)\\s*SET\\s+QUOTED_IDENTIFIER\\s+ON\\s*");
    private static final Pattern INTEGER = Pattern.compile("-?\\d+");

    // local type codes of the driver (UniJDBCTokens)
    private static final int SQL_CHAR = 1, SQL_DECIMAL = 3, SQL_INTEGER = 4, SQL_SMALLINT = 5, SQL_FLOAT = 6,
        SQL_REAL = 7, SQL_DOUBLE = 8, SQL_DATE = 9, SQL_TIME = 10, SQL_VARCHAR = 12;
    private static final int KIND_OTHER = 0, KIND_CALL = 1, KIND_SELECT = 2, KIND_DATA = 3;
    private static final int DIRECTION_IN = 1;

    private final ServerStandIn server;
    private final boolean unidata;
    private Connection engine;
    private int sessionNumber;
    private String account = "";
    private byte nullByte = (byte) 0x80;
    private boolean emptyNull = false;
    private String lastError = null;
    private final Map<Integer, Cursor> cursors = new HashMap<>();
    private int nextCursor = 0;

    /** One open cursor: its statement, marker settings and current result. */
    private static class Cursor
    {
        int kind;
        boolean schemaCall;
        boolean noOp;
        PreparedStatement statement;
        int markers;
        int[] declaredTypes = new int[0];
        int[] directions = new int[0];
        ResultSet result;
        boolean pending;
        byte[][] outputs = new byte[0][];
    }

    StandInSession(ServerStandIn server, boolean unidata)
    {
        this.server = server;
        this.unidata = unidata;
    }

    void run(DataInputStream in, DataOutputStream out) throws IOException
    {
        UniRPCPacket request = new UniRPCPacket();
        try
        {
            while (true)
            {
                try
                {
                    request.readFrom(in);
                }
                catch (EOFException e)
                {
                    return;
                }
                UniRPCPacket reply = new UniRPCPacket();
                boolean keepOpen = answer(request, reply);
                reply.writeTo(out);
                if (!keepOpen)
                {
                    return;
                }
            }
        }
        finally
        {
            endSession();
        }
    }

    /**
     * Fills reply; false when the connection ends after it.
     */
    private boolean answer(UniRPCPacket req, UniRPCPacket reply)
    {
        int n = req.getArgumentCount();
        if (n == 0)
        {
            return true; // ping
        }
        try
        {
            int call = req.readInteger(n - 2);
            if (engine == null && call != 12 && call != 8)
            {
                reply.write(0, 1); // not logged on
                return call != 11;
            }
            switch (call)
            {
                case 12: logon(req, reply); break;
                case 11: return logoff(req, reply);
                case 18: connectOption(req, reply); break;
                case 19: getInfo(req, reply); break;
                case 8: errorText(reply); break;
                case 13: openCursor(req, reply); break;
                case 0: associate(req, reply); break;
                case 16: describe(req, reply); break;
                case 6: define(req, reply); break;
                case 1: bind(req, reply); break;
                case 9: execute(req, reply); break;
                case 10: fetch(req, reply); break;
                case 17: outputs(req, reply); break;
                case 2: cancel(req, reply); break;
                case 3: closeCursor(req, reply); break;
                case 15: begin(req, reply); break;
                case 4: endTransaction(true, reply); break;
                case 14: endTransaction(false, reply); break;
                default: reply.write(0, 1); break;
            }
        }
        catch (UniRPCException e)
        {
            reply.clear();
            reply.write(0, 1); // a request the server cannot read
        }
        return true;
    }

    // ---------------------------------------------------------------- session

    private void logon(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        String name = text(req.readBytes(0));
        byte[] pwd = req.readBytes(1).clone();
        for (int i = 0; i < pwd.length; i++)
        {
            pwd[i] ^= (byte) 0xFF;
        }
        reply.write(0, 0);
        if (!server.acceptsLogon(name, text(pwd)))
        {
            lastError = "Logon refused: wrong user name or password for " + name;
            reply.write(1, packSqlState("28000"));
            return;
        }
        try
        {
            endSession();
            engine = server.engineConnection();
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
            return;
        }
        account = text(req.readBytes(2));
        sessionNumber = server.nextSessionNumber();
        lastError = null;
        emptyNull = false;
        reply.write(1, 0);
        reply.write(2, sessionNumber);
        reply.write(3, 0);
        // The product and middleware versions are fixed numbers, and the process id is this JVM's,
        // not a real server's.
        reply.write(4, 11);                                  // server product version
        reply.write(5, 4);                                   // server middleware version
        reply.write(6, (int) ProcessHandle.current().pid());
        reply.write(7, nullByte & 0xFF);
        reply.write(8, 1);                                   // NLS on
        reply.write(9, 0);                                   // no locale items
        reply.write(10, 0);
    }

    private boolean logoff(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        boolean keepSocket = req.readInteger(0) >= 20000;
        endSession();
        reply.write(0, 0);
        reply.write(1, 0);
        return keepSocket;
    }

    private void endSession()
    {
        for (Cursor c : cursors.values())
        {
            closeQuietly(c);
        }
        cursors.clear();
        if (engine != null)
        {
            try
            {
                engine.rollback();
                engine.close();
            }
            catch (SQLException e)
            {
                // the engine connection is gone already
            }
            engine = null;
        }
    }

    private void connectOption(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        // Only option 1003 has an effect: it sets whether an empty value binds as SQL null. Every
        // other option is acknowledged as a success and changes nothing in this stub.
        if (req.readInteger(0) == 1003)
        {
            emptyNull = req.readInteger(1) == 1;
        }
        reply.write(0, 0);
        reply.write(1, 0);
    }

    private void getInfo(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        int code = req.readInteger(0);
        reply.write(0, 0);
        // Only codes 1013 to 1018 are answered, each with one fixed mark byte from the table
        // below. The first of these bytes is nullByte, which this session never changes. Any other
        // code gets -1.
        if (code < 1013 || code > 1018)
        {
            reply.write(1, -1);
            return;
        }
        byte[] marks = { nullByte, (byte) 0xFB, (byte) 0xFC, (byte) 0xFD, (byte) 0xFE, (byte) 0xFF };
        reply.write(1, 0);
        reply.write(2, new byte[] { marks[code - 1013] });
        reply.write(3, 1);
    }

    private void errorText(UniRPCPacket reply)
    {
        reply.write(0, 0);
        reply.write(1, (lastError == null) ? 100 : 0);
        reply.write(2, bytes((lastError == null) ? "" : lastError));
        reply.write(3, 0);
    }

    private void begin(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        int level = req.readInteger(1);
        reply.write(0, 0);
        try
        {
            int engineLevel = toEngineIsolation(level);
            if (engineLevel != Connection.TRANSACTION_NONE)
            {
                engine.setTransactionIsolation(engineLevel);
            }
            engine.setAutoCommit(false);
            reply.write(1, 0);
            reply.write(2, level);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
        }
    }

    /**
     * Commit or roll back; statements commit by themselves again until the next begin.
     */
    private void endTransaction(boolean commit, UniRPCPacket reply)
    {
        reply.write(0, 0);
        try
        {
            int level = fromEngineIsolation(engine.getTransactionIsolation());
            if (!engine.getAutoCommit())
            {
                if (commit)
                {
                    engine.commit();
                }
                else
                {
                    engine.rollback();
                }
                engine.setAutoCommit(true);
            }
            reply.write(1, 0);
            reply.write(2, level);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
        }
    }

    private static int toEngineIsolation(int level)
    {
        switch (level)
        {
            case 1: return Connection.TRANSACTION_READ_UNCOMMITTED;
            case 2: return Connection.TRANSACTION_READ_COMMITTED;
            case 3: return Connection.TRANSACTION_REPEATABLE_READ;
            case 4: return Connection.TRANSACTION_SERIALIZABLE;
            default: return Connection.TRANSACTION_NONE;
        }
    }

    private static int fromEngineIsolation(int level)
    {
        switch (level)
        {
            case Connection.TRANSACTION_READ_UNCOMMITTED: return 1;
            case Connection.TRANSACTION_READ_COMMITTED: return 2;
            case Connection.TRANSACTION_REPEATABLE_READ: return 3;
            case Connection.TRANSACTION_SERIALIZABLE: return 4;
            default: return 0;
        }
    }

    // ---------------------------------------------------------------- cursors

    private void openCursor(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        if (req.readInteger(0) != sessionNumber)
        {
            lastError = "No such session: " + req.readInteger(0);
            reply.write(0, 0);
            reply.write(1, packSqlState("08003"));
            return;
        }
        int number = ++nextCursor;
        cursors.put(number, new Cursor());
        reply.write(0, 0);
        reply.write(1, 0);
        reply.write(2, number);
    }

    private Cursor cursor(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursors.get(req.readInteger(0));
        reply.write(0, 0);
        if (c == null)
        {
            lastError = "No such cursor: " + req.readInteger(0);
            reply.write(1, packSqlState("24000"));
        }
        return c;
    }

    private void associate(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        closeQuietly(c);
        String sql = text(req.readBytes(1)).trim();
        if (sql.endsWith(";"))
        {
            sql = sql.substring(0, sql.length() - 1);
        }
        c.kind = kindOf(sql);
        // The schema call is answered by the session itself, with the logon account as its one
        // output. SET QUOTED_IDENTIFIER ON is accepted and has no effect. Neither statement
        // reaches the engine, and every other statement is prepared in the engine's own SQL
        // dialect.
        c.schemaCall = SCHEMA_CALL.matcher(sql).matches();
        c.noOp = QUOTED_IDENTIFIER.matcher(sql).matches();
        try
        {
            if (c.schemaCall)
            {
                c.markers = 1;
            }
            else if (!c.noOp)
            {
                c.statement = (c.kind == KIND_CALL) ? engine.prepareCall(sql) : engine.prepareStatement(sql);
                ParameterMetaData pmd = c.statement.getParameterMetaData();
                c.markers = (pmd == null) ? 0 : pmd.getParameterCount();
            }
            c.declaredTypes = new int[c.markers];
            c.directions = new int[c.markers];
            java.util.Arrays.fill(c.directions, DIRECTION_IN);
            reply.write(1, 0);
            reply.write(2, c.markers);
            reply.write(3, c.kind);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
        }
    }

    private static int kindOf(String sql)
    {
        String word = sql.trim().split("[\\s(]+", 2)[0].toUpperCase();
        switch (word)
        {
            case "CALL": return KIND_CALL;
            case "SELECT": case "VALUES": case "WITH": return KIND_SELECT;
            case "INSERT": case "UPDATE": case "DELETE": case "MERGE": return KIND_DATA;
            default: return KIND_OTHER;
        }
    }

    /**
     * Describes the columns of the current result, or else of the prepared statement.
     */
    private void describe(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursors.get(req.readInteger(0));
        try
        {
            ResultSetMetaData md = null;
            if (c != null && c.result != null)
            {
                md = c.result.getMetaData();
            }
            else if (c != null && c.statement != null && c.kind != KIND_CALL)
            {
                md = c.statement.getMetaData();
            }
            int n = (md == null) ? 0 : md.getColumnCount();
            reply.write(0, 0);
            reply.write(1, 0);
            reply.write(2, n);
            for (int i = 1; i <= n; i++)
            {
                reply.write(2 + i, descriptor(md, i));
            }
            reply.write(3 + n, 0);
        }
        catch (SQLException e)
        {
            reply.clear();
            reply.write(0, engineError(e));
        }
    }

    private byte[] descriptor(ResultSetMetaData md, int i) throws SQLException
    {
        int type = md.getColumnType(i);
        byte[] label = bytes(md.getColumnLabel(i));
        byte[] name = label;
        String tableName = md.getTableName(i);
        byte[] table = bytes((tableName == null) ? "" : tableName);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buffer);
        try
        {
            d.writeInt(0);                                   // descListInt
            d.writeInt(localType(type));
            d.writeInt(md.getPrecision(i));
            d.writeInt(Math.max(md.getScale(i), 0));
            d.writeInt(md.getColumnDisplaySize(i));
            d.writeInt(md.isNullable(i));
            // dbType, sqlnkType, format and conversion are always 0 in this stub, and the column
            // name is the same bytes as the label.
            d.writeInt(0);                                   // dbType
            d.writeInt(0);                                   // sqlnkType
            d.writeInt(md.getColumnDisplaySize(i));          // size
            d.writeInt(md.isWritable(i) ? 1 : 0);
            if (!unidata)
            {
                d.writeInt(md.isAutoIncrement(i) ? 1 : 0);
            }
            d.writeInt(label.length);
            d.writeInt(name.length);
            d.writeInt(table.length);
            d.writeInt(0);                                   // format
            d.writeInt(0);                                   // conversion
            d.write(label);
            d.write(name);
            d.write(table);
            d.write(0);
        }
        catch (IOException e)
        {
            throw new SQLException(e);
        }
        return buffer.toByteArray();
    }

    /**
     * The driver's local type code for an engine column type.
     */
    private static int localType(int jdbcType)
    {
        switch (jdbcType)
        {
            case Types.CHAR: return SQL_CHAR;
            case Types.NUMERIC: case Types.DECIMAL: case Types.BIGINT: return SQL_DECIMAL;
            case Types.INTEGER: case Types.BOOLEAN: case Types.BIT: return SQL_INTEGER;
            case Types.SMALLINT: case Types.TINYINT: return SQL_SMALLINT;
            case Types.FLOAT: return SQL_FLOAT;
            case Types.REAL: return SQL_REAL;
            case Types.DOUBLE: return SQL_DOUBLE;
            case Types.DATE: return SQL_DATE;
            case Types.TIME: case Types.TIME_WITH_TIMEZONE: return SQL_TIME;
            default: return SQL_VARCHAR;
        }
    }

    private void define(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        int marker = req.readInteger(1);
        if (marker < 1 || marker > c.markers)
        {
            lastError = "No parameter marker " + marker;
            reply.write(1, packSqlState("07009"));
            return;
        }
        c.declaredTypes[marker - 1] = req.readInteger(2);
        c.directions[marker - 1] = req.readInteger(6);
        reply.write(1, 0);
    }

    /**
     * Binds the marker values by the engine's parameter types.
     */
    private void bind(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        int count = req.readInteger(1);
        try
        {
            if (c.statement != null)
            {
                ParameterMetaData pmd = c.statement.getParameterMetaData();
                for (int i = 1; i <= count && i <= c.markers; i++)
                {
                    if (c.directions[i - 1] != 4)
                    {
                        setParameter(c, pmd, i, req.readBytes(1 + i));
                    }
                }
            }
            reply.write(1, 0);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
        }
    }

    private void setParameter(Cursor c, ParameterMetaData pmd, int i, byte[] value) throws SQLException
    {
        PreparedStatement s = c.statement;
        // Values are converted by the type that the engine reports for the marker. The client's
        // declared type counts only when the engine's type falls to the default case, and then
        // only so that a digit string is read as a day count or a second count.
        int type = pmd.getParameterType(i);
        if ((value.length == 1 && value[0] == nullByte) || (value.length == 0 && emptyNull))
        {
            s.setNull(i, type);
            return;
        }
        String text = text(value);
        String trimmed = text.trim();
        try
        {
            switch (type)
            {
                case Types.DATE:
                    s.setDate(i, toDate(trimmed));
                    break;
                case Types.TIME:
                    s.setTime(i, toTime(trimmed));
                    break;
                case Types.TIMESTAMP:
                    s.setTimestamp(i, java.sql.Timestamp.valueOf(trimmed));
                    break;
                case Types.BOOLEAN:
                case Types.BIT:
                    s.setBoolean(i, trimmed.equals("1") || trimmed.equalsIgnoreCase("true"));
                    break;
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                    s.setBigDecimal(i, new BigDecimal(trimmed));
                    break;
                default:
                    // no type from the engine: the type the client declared for the marker
                    boolean integer = INTEGER.matcher(trimmed).matches();
                    int declared = c.declaredTypes[i - 1];
                    if (declared == SQL_DATE && integer)
                        s.setDate(i, toDate(trimmed));
                    else if (declared == SQL_TIME && integer)
                        s.setTime(i, toTime(trimmed));
                    else
                        s.setString(i, text);
                    break;
            }
        }
        catch (IllegalArgumentException | java.time.DateTimeException e)
        {
            throw new SQLException("Cannot convert parameter " + i + " value '" + text + "'", "22018", e);
        }
    }

    /**
     * A day count after 1967-12-31, or yyyy-mm-dd text.
     */
    private static java.sql.Date toDate(String text)
    {
        return java.sql.Date.valueOf(INTEGER.matcher(text).matches()
            ? BASE_DATE.plusDays(Long.parseLong(text)) : LocalDate.parse(text));
    }

    /**
     * Seconds after midnight, or hh:mm:ss text.
     */
    private static java.sql.Time toTime(String text)
    {
        return java.sql.Time.valueOf(INTEGER.matcher(text).matches()
            ? LocalTime.ofSecondOfDay(Long.parseLong(text)) : LocalTime.parse(text));
    }

    private void execute(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        int level = req.readInteger(1);
        int changed = 0;
        try
        {
            closeResult(c);
            c.outputs = new byte[0][];
            if (c.schemaCall)
            {
                c.outputs = new byte[][] { bytes(account) };
            }
            else if (c.kind == KIND_CALL)
            {
                changed = executeCall(c);
            }
            else if (c.statement != null)
            {
                if (c.statement.execute())
                {
                    c.result = c.statement.getResultSet();
                    c.pending = c.result.next();
                }
                else
                {
                    changed = Math.max(c.statement.getUpdateCount(), 0);
                }
            }
            reply.write(1, 0);
            reply.write(2, changed);
            reply.write(3, level);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
            reply.write(2, 0);
            reply.write(3, level);
        }
    }

    /**
     * Runs the stored procedure with its output markers registered by their directions, and
     * keeps the output values in marker order.
     */
    private int executeCall(Cursor c) throws SQLException
    {
        CallableStatement cs = (CallableStatement) c.statement;
        ParameterMetaData pmd = cs.getParameterMetaData();
        for (int i = 1; i <= c.markers; i++)
        {
            if (c.directions[i - 1] != DIRECTION_IN)
            {
                cs.registerOutParameter(i, pmd.getParameterType(i));
            }
        }
        int changed = 0;
        // The engine answers false for the dynamic result sets of a procedure, yet hands them out.
        cs.execute();
        c.result = cs.getResultSet();
        if (c.result != null)
        {
            c.pending = c.result.next();
        }
        else
        {
            changed = Math.max(cs.getUpdateCount(), 0);
        }
        java.util.List<byte[]> values = new java.util.ArrayList<>();
        for (int i = 1; i <= c.markers; i++)
        {
            if (c.directions[i - 1] != DIRECTION_IN)
            {
                values.add(encode(cs.getObject(i)));
            }
        }
        c.outputs = values.toArray(new byte[0][]);
        return changed;
    }

    private void outputs(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        reply.write(1, 0);
        reply.write(2, c.outputs.length);
        for (int i = 0; i < c.outputs.length; i++)
        {
            reply.write(3 + i, c.outputs[i]);
        }
    }

    /**
     * One buffer of rows, no larger than the client asks unless one row alone is larger.
     */
    private void fetch(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c == null)
        {
            return;
        }
        int wanted = req.readInteger(1);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        DataOutputStream infoOut = new DataOutputStream(info);
        int rows = 0;
        int columns = 0;
        try
        {
            if (c.result != null)
            {
                columns = c.result.getMetaData().getColumnCount();
                while (c.pending)
                {
                    byte[][] values = new byte[columns][];
                    int size = 0;
                    for (int i = 0; i < columns; i++)
                    {
                        values[i] = encode(c.result.getObject(i + 1));
                        size += values[i].length;
                    }
                    if (rows > 0 && data.size() + size > wanted)
                    {
                        break;
                    }
                    for (int i = 0; i < columns; i++)
                    {
                        infoOut.writeInt(data.size());
                        infoOut.writeInt(values[i].length);
                        infoOut.writeInt(1);
                        data.write(values[i]);
                    }
                    rows++;
                    c.pending = c.result.next();
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(rows);
            h.writeInt(data.size());
            h.writeInt(c.pending ? 1 : 0);
            h.writeInt(rows * columns);
            h.write(info.toByteArray());
            reply.write(1, 0);
            reply.write(2, rows);
            reply.write(3, header.toByteArray());
            reply.write(4, data.toByteArray());
            reply.write(5, 0);
        }
        catch (SQLException e)
        {
            reply.write(1, engineError(e));
            reply.write(2, 0);
            reply.write(3, new byte[16]);
            reply.write(4, new byte[0]);
            reply.write(5, 0);
        }
        catch (IOException e)
        {
            throw new UniRPCException("cannot build the fetch buffer", e);
        }
    }

    /**
     * Drops the current result; the statement can be executed again.
     */
    private void cancel(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c != null)
        {
            closeResult(c);
            reply.write(1, 0);
        }
    }

    private void closeCursor(UniRPCPacket req, UniRPCPacket reply) throws UniRPCException
    {
        Cursor c = cursor(req, reply);
        if (c != null)
        {
            closeQuietly(c);
            cursors.remove(req.readInteger(0));
            reply.write(1, 0);
        }
    }

    private static void closeResult(Cursor c)
    {
        try
        {
            if (c.result != null)
            {
                c.result.close();
            }
        }
        catch (SQLException e)
        {
            // closed already
        }
        c.result = null;
        c.pending = false;
    }

    private static void closeQuietly(Cursor c)
    {
        closeResult(c);
        try
        {
            if (c.statement != null)
            {
                c.statement.close();
            }
        }
        catch (SQLException e)
        {
            // closed already
        }
        c.statement = null;
    }

    // ---------------------------------------------------------------- values

    /**
     * A value as the driver reads it: numbers in decimal, DATE as days after 1967-12-31, TIME as
     * seconds after midnight, SQL null as the null byte.
     */
    private byte[] encode(Object value)
    {
        // Every value goes out as UTF-8 text, and no type has a binary form. SQL null is the
        // single null byte.
        if (value == null)
        {
            return new byte[] { nullByte };
        }
        if (value instanceof BigDecimal)
        {
            return bytes(((BigDecimal) value).toPlainString());
        }
        if (value instanceof Double || value instanceof Float)
        {
            return bytes(BigDecimal.valueOf(((Number) value).doubleValue()).toPlainString());
        }
        if (value instanceof Boolean)
        {
            return bytes(((Boolean) value) ? "1" : "0");
        }
        if (value instanceof java.sql.Date)
        {
            return bytes(Long.toString(ChronoUnit.DAYS.between(BASE_DATE, ((java.sql.Date) value).toLocalDate())));
        }
        if (value instanceof java.sql.Time)
        {
            return bytes(Integer.toString(((java.sql.Time) value).toLocalTime().toSecondOfDay()));
        }
        return bytes(value.toString());
    }

    private static byte[] bytes(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] b)
    {
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Keeps the engine's message for call 8 and returns its SQLSTATE packed in base 36.
     */
    private int engineError(SQLException e)
    {
        // The message and the SQLSTATE are the engine's, so they follow HSQLDB's codes. HY000 is
        // used when the state is missing or is not five characters long.
        lastError = e.getMessage();
        String state = e.getSQLState();
        return packSqlState((state != null && state.length() == 5) ? state : "HY000");
    }

    static int packSqlState(String state)
    {
        int code = 0;
        for (int i = 0; i < 5; i++)
        {
            code = code * 36 + Character.digit(state.charAt(i), 36);
        }
        return code;
    }
}
