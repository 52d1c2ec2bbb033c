/*
 * Holds properties whose keys are stored lowercase when copied from another Properties, and reads
 * them back by trying the key uppercased and then lowercased, so copied keys can be read in any
 * case. Non-String keys are skipped during the copy.
 */
package com.ibm.u2.jdbc;

import java.util.Enumeration;
import java.util.Properties;

/**
 * UniJDBCProperties.java:to override the existing Properties implementation
 * 
 */
public class UniJDBCProperties extends Properties {
    public UniJDBCProperties() {
    }

    public UniJDBCProperties(Properties rawProperties) {
        super();
        if (rawProperties != null) {
            Enumeration enu = rawProperties.keys();
            while (enu.hasMoreElements()) {
                Object keyObj = enu.nextElement();
                if (keyObj instanceof String) {
                    // case insensitive
                    this.put(((String) keyObj).toLowerCase(), rawProperties
                            .get(keyObj));
                }
            }
        }
    }

    public String getProperty(String key) {
        // Example: with "user" stored, getProperty("User") misses "USER" and then finds "user".
        String val = super.getProperty(key.toUpperCase());
        if (null == val) {
            val = super.getProperty(key.toLowerCase());
        }
        return val;
    }
}
