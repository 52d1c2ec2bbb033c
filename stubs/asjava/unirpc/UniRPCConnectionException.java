// Stand-in for the RPC client library's connection exception, written from the driver's calls.
package asjava.unirpc;

/**
 * The connection to the server, or through the proxy, could not be made or was refused.
 */
public class UniRPCConnectionException extends UniRPCException
{
    public UniRPCConnectionException(String message)
    {
        super(message);
    }

    public UniRPCConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
