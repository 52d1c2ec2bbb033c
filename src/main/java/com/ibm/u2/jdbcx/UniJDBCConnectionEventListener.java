package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCConnection;
import com.ibm.u2.jdbc.UniJDBCTrace;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
* UniJDBCConnectionEventListener
* <P>
* An object of this class represent the following:
* <UL>
* <LI> It implements ConnectionEventListener interface
* <LI> It hands closed or failed PooledConnection objects back
*   to its UniJDBCConnectionPoolManager class object
* </UL>
*/

public class UniJDBCConnectionEventListener implements ConnectionEventListener
{
   private UniJDBCConnectionPoolManager UniJDBCCPM =null;
   private UniJDBCTrace trace =null;

   /**
    * This is a void method named like the class, not a constructor. The parent stays null until
    * setParent is called.
    */
   public void UniJDBCConnectionEventListener()
   {
      UniJDBCCPM=null;
   }

   public void connectionClosed(ConnectionEvent event)
   {
      UniJDBCPooledConnection ev_connection = (UniJDBCPooledConnection)event.getSource();

      // Tracing is best effort; a failure to reach the trace must not stop the recycling.
      try
      {
         trace =((UniJDBCConnection)ev_connection.getConnection()).getTrace();
         if ( trace.mLevel >=UniJDBCTrace.LEVEL_GENERAL)
            trace.writeTrace("UniJDBCConnectionEventListener:connectionClosed(): called.");
      }
      catch (Exception e)
      {
      }

      // Without a parent set by setParent, the closed connection is not handed back anywhere. The
      // last argument is 0 for a normal close and 1 after an error.
      if(UniJDBCCPM!=null)
       {
         UniJDBCCPM.recycleConnection(ev_connection,0);
       }

         // trace is a field, so it may hold a value from an earlier event when the lookup above
         // failed.
         if ( trace != null && trace.mLevel >=UniJDBCTrace.LEVEL_GENERAL)
         trace.writeTrace("ConnectionEventListener:connectionClosed() exited.");
   }


   public void connectionErrorOccurred(ConnectionEvent event)
   {
      UniJDBCPooledConnection ev_connection=(UniJDBCPooledConnection)event.getSource();

      // Tracing is best effort; a failure to reach the trace must not stop the recycling.
      try
      {
         trace =((UniJDBCConnection)ev_connection.getConnection()).getTrace();
         if ( trace.mLevel >=UniJDBCTrace.LEVEL_GENERAL)
            trace.writeTrace("UniJDBCConnectionEventListener:connectionErrorOccurred(): called.");
      }
      catch (Exception e)
      {
      }

       // Passes 1 so the pool manager can tell a failed connection from a normally closed one.
       if(UniJDBCCPM!=null)
        {
          UniJDBCCPM.recycleConnection(ev_connection,1);
        }

         if ( trace != null && trace.mLevel >=UniJDBCTrace.LEVEL_GENERAL)
         trace.writeTrace("ConnectionEventListener:connectionErrorOccurred() exited.");
   }

   /**
    * Package-private; the pool manager links itself here so this listener can return connections
    * to it.
    */
   void setParent(UniJDBCConnectionPoolManager UniJDBCCPM)
   {
       this.UniJDBCCPM=UniJDBCCPM;
   }
}
