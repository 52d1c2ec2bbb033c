// Stand-in for the RPC client library's packet class, written from the driver's calls; the server
// stand-in in stubs/standin uses it too.
//
// Wire format of these stubs (all integers are 4-byte big-endian, as DataOutputStream writes them):
// - Opening a connection: the client sends the service name (DataOutputStream.writeUTF), the
//   server answers an int, 0 when it serves that service; anything else refuses it.
// - Through a proxy: before that, the client sends the proxy the target host (writeUTF), the
//   target port (int) and the proxy token (writeUTF); the proxy answers an int, 0 when it relays
//   from then on, both ways, byte for byte. TLS (sconnect) starts after the proxy's answer and
//   before the service name, so it runs end to end.
// - Packet: an int n, the argument count, then n arguments, each a type byte followed by its value:
//   type 0 an int; type 1 an int length and that many bytes.
// - Every call is one request packet and one reply packet. A request with no arguments is a ping,
//   answered with a packet of no arguments (UniRPCConnection.isServerAlive).
package asjava.unirpc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The numbered arguments of one request or reply. A request is cleared once it has been sent.
 */
public class UniRPCPacket
{
    private static final int TYPE_INT = 0;
    private static final int TYPE_BYTES = 1;

    private Object[] args = new Object[16];
    private int count = 0;

    public UniRPCPacket(UniRPCConnection connection) throws UniRPCException
    {
        if (connection == null)
        {
            throw new UniRPCException("no connection for the packet");
        }
    }

    /**
     * A packet of the server side, which has no client connection.
     */
    public UniRPCPacket()
    {
    }

    public void write(int index, int value)
    {
        set(index, Integer.valueOf(value));
    }

    public void write(int index, byte[] value)
    {
        set(index, (value == null) ? new byte[0] : value);
    }

    public void writeChars(int index, byte[] value)
    {
        write(index, value);
    }

    private void set(int index, Object value)
    {
        if (index >= args.length)
        {
            Object[] larger = new Object[Math.max(index + 1, args.length * 2)];
            System.arraycopy(args, 0, larger, 0, count);
            args = larger;
        }
        args[index] = value;
        count = Math.max(count, index + 1);
    }

    public int getArgumentCount()
    {
        return count;
    }

    public int readInteger(int index) throws UniRPCException
    {
        Object value = get(index);
        if (!(value instanceof Integer))
        {
            throw new UniRPCException("argument " + index + " is not an integer");
        }
        return ((Integer) value).intValue();
    }

    public byte[] readBytes(int index) throws UniRPCException
    {
        Object value = get(index);
        if (!(value instanceof byte[]))
        {
            throw new UniRPCException("argument " + index + " is not a byte string");
        }
        return (byte[]) value;
    }

    /**
     * True when argument index is a byte string.
     */
    public boolean isBytes(int index)
    {
        return index < count && args[index] instanceof byte[];
    }

    private Object get(int index) throws UniRPCException
    {
        if (index < 0 || index >= count || args[index] == null)
        {
            throw new UniRPCException("packet has no argument " + index);
        }
        return args[index];
    }

    public void clear()
    {
        args = new Object[16];
        count = 0;
    }

    public void writeTo(DataOutputStream out) throws IOException
    {
        out.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            Object value = (args[i] == null) ? Integer.valueOf(0) : args[i];
            if (value instanceof Integer)
            {
                out.writeByte(TYPE_INT);
                out.writeInt(((Integer) value).intValue());
            }
            else
            {
                byte[] bytes = (byte[]) value;
                out.writeByte(TYPE_BYTES);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }
        out.flush();
    }

    /**
     * Replaces the arguments with the next packet read from in.
     */
    public void readFrom(DataInputStream in) throws IOException
    {
        clear();
        int n = in.readInt();
        if (n < 0)
        {
            throw new IOException("bad argument count " + n);
        }
        for (int i = 0; i < n; i++)
        {
            int type = in.readByte();
            if (type == TYPE_INT)
            {
                write(i, in.readInt());
            }
            else if (type == TYPE_BYTES)
            {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                write(i, bytes);
            }
            else
            {
                throw new IOException("bad argument type " + type);
            }
        }
        count = n;
    }
}
