/*
 * Rebuilds a UniJDBCDataSource from a JNDI Reference made by getReference. Data sources are cached
 * by the stored properties text, so repeated lookups of the same reference share one instance and
 * its pool.
 */
package com.ibm.u2.jdbcx;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class UniJDBCDataSourceFactory implements ObjectFactory
{
	static private Hashtable DScache = null;
	/**
	 * Initial capacity of the cache, not a limit; the Hashtable grows past it.
	 */
	static private final int MAX_DS_ENTRY = 89;

	public Object getObjectInstance(Object refObj, Name name, Context ctx, Hashtable env) throws Exception
	{
		if (refObj instanceof Reference)
		{
			Reference ref = (Reference) refObj;
			if (ref.getClassName().equals(UniJDBCDataSource.class.getName()) == true)
			{
				RefAddr addr = ref.get("DSProperties");
				if (addr != null)
				{
					// The key is the whole stored text, including the timestamp line that
					// Properties.store writes, so two references written at different times get
					// separate entries even when their settings match.
					String nm = (String) addr.getContent();
					ByteArrayInputStream byte_in = new ByteArrayInputStream(nm.getBytes());
					UniJDBCDataSource ds = null;
					// one thread at a time, so a reference builds one data source and pool
					synchronized (UniJDBCDataSourceFactory.class)
					{
						// get a cache
						if (DScache == null)
						{
							DScache = new Hashtable(MAX_DS_ENTRY);
						}
						// check if we've done this DataSource before
						ds = (UniJDBCDataSource) DScache.get(nm);
						if (ds == null)
						{
							// Order matters: the properties must be loaded before initLocals
							// copies the credentials, and before getCPM reads dsname to start the
							// pool.
							ds = new UniJDBCDataSource();
							ds.readProperties(byte_in);
							ds.initLocals();
							ds.getCPM();
							DScache.put(nm, ds);
						}
					}
					return ds;
				}				
			}
		}
		// Returning null for any other object or class name tells JNDI that this factory cannot
		// build it.
		return null;
	}
}
