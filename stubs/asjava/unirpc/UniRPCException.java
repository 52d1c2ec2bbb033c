// Stand-in for the RPC client library's exception class, written from the driver's calls.
package asjava.unirpc;

/**
 * A failed RPC call: the connection broke or a packet could not be read.
 */
public class UniRPCException extends Exception
{
    public UniRPCException(String message)
    {
        super(message);
    }

    public UniRPCException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
