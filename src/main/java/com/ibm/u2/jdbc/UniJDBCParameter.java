/*
 * Adds nothing to UniJDBCParaMarker and only gives it another type name.
 */
package com.ibm.u2.jdbc;

public class UniJDBCParameter extends UniJDBCParaMarker {

}
