/*
 * Rebuilds a pool data source from a JNDI Reference made by getReference. It reads the
 * "CPDSProperties" string, loads it through readProperties and calls initLocals. Any other object
 * or class name yields null.
 */
package com.ibm.u2.jdbcx;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class UniJDBCConnectionPoolDataSourceFactory implements ObjectFactory
{
	public Object getObjectInstance(Object obj, Name name, Context nameCtx,
			Hashtable environment) throws Exception
	{

		if (obj instanceof Reference)
		{
			Reference ref = (Reference) obj;
			if (ref.getClassName().equals(UniJDBCConnectionPoolDataSource.class.getName()))
			{
				RefAddr vlRefAddr = ref.get("CPDSProperties");
				if (vlRefAddr != null)
				{
					String props = (String) vlRefAddr.getContent();
					// getBytes uses the platform default charset, matching the
					// ByteArrayOutputStream.toString() call used to build this string.
					ByteArrayInputStream istream = new ByteArrayInputStream(props.getBytes());
					UniJDBCConnectionPoolDataSource vlPDS = new UniJDBCConnectionPoolDataSource();
					vlPDS.readProperties(istream);
					vlPDS.initLocals();
					return vlPDS;
				}
			}
		}
		return null;
	}

}
