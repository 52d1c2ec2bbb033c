// Stand-in for the RPC client library's token class: only the member the driver reads.
package asjava.uniclientlibs;

public class UniTokens
{
    /**
     * The default mark characters, in the order the driver refreshes them from the server: item
     * mark, field mark, value mark, subvalue mark, text mark, SQL null.
     */
    public static byte[] b_marks = { (byte) 0xFF, (byte) 0xFE, (byte) 0xFD, (byte) 0xFC, (byte) 0xFB, (byte) 0x80 };
}
