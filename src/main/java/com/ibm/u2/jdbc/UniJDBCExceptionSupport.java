package com.ibm.u2.jdbc;

import java.sql.SQLException;

/**
 * Class designed to assist rs, ps, and cs in managing exceptions.
 */
public class UniJDBCExceptionSupport {

    private UniJDBCConnection mConnection; // Connection for this statement, compile, etc.

    protected UniJDBCMsgFactory mMsgFactory; // The factory that stores all the messages.

    private SQLException mCurrent; // The current exception.

    private SQLException mFirst; // The first exception.


    /**
     Constructor. Takes the message factory from the connection.
     @param x_connection Connection object that is open.
     */
    public UniJDBCExceptionSupport(UniJDBCConnection x_connection) {
        mConnection = x_connection;
        mMsgFactory = mConnection.getMsgFactory();
        mFirst = null;
        mCurrent = null;
    }


    /**
     Clears the exception list.
     */
    void clearExceptions() {
        mFirst = null;
        mCurrent = null;
    }


    /**
     * Throws the head of the chain and resets the list; with nothing stored it throws an
     * internal-error exception instead.
     */
    void throwException() throws SQLException {
        SQLException exc = mFirst;
        mCurrent = null;
        mFirst = null;
        if(exc != null) throw exc;
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL,new Exception("no exception to throw."));
    }

    // Appends the exception to the chain of stored exceptions.
    private void linkExceptions(SQLException newException) {
        if (mFirst == null) {
            mFirst = mCurrent = newException; // Set the first and current to this exception.
        }
        else {
            // Adds at the tail so getNextException on the first gives errors in the order they
            // were added.
            mCurrent.setNextException(newException);
            mCurrent = newException;
        }
        // Cuts off any chain the new exception carried, so only the exceptions added here are
        // reported.
        mCurrent.setNextException(null); // null indicates that the current is the LAST!
    }


    private void linkExceptionsThrow(SQLException newException) throws SQLException {
        linkExceptions(newException);
        throwException();
    }


    /**
     * Every addAndThrow variant adds the new exception, throws the whole stored chain and empties
     * it.
     */
    void addAndThrowException(final int x_messageIndex, final Exception x_exception) throws SQLException {
        linkExceptionsThrow(mMsgFactory.createException(x_messageIndex, x_exception));
    }


    /**
     * Every add variant stores the exception without throwing, for a later throwException.
     */
    void addException(final int x_messageIndex, final Exception x_exception) {
        linkExceptions(mMsgFactory.createException(x_messageIndex, x_exception));
    }


    void addAndThrowException(int x_errorCode) throws SQLException {
        linkExceptionsThrow(mMsgFactory.createException(x_errorCode));
    }


    void addException(int x_errorCode) {
        linkExceptions(mMsgFactory.createException(x_errorCode));
    }


    void addAndThrowException(String x_reason, String x_sqlState, int x_errorCode) throws SQLException {
        linkExceptionsThrow(mMsgFactory.createException(
                x_reason,
                x_sqlState,
                x_errorCode));
    }


    void addException(String x_reason, String x_sqlState, int x_errorCode) {
        linkExceptions(mMsgFactory.createException(
                x_reason,
                x_sqlState,
                x_errorCode));
    }


    void addAndThrowException(int x_errorCode, String x_reason) throws SQLException {
        linkExceptionsThrow(mMsgFactory.createException(x_errorCode, x_reason));
    }


    void addException(int x_errorCode, String x_reason) {
        linkExceptions(mMsgFactory.createException(x_errorCode, x_reason));
    }
}
