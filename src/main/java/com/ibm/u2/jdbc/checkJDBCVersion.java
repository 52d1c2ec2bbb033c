/*
 * Prints four fixed lines of driver build details to standard output; it ignores its arguments and
 * keeps no state.
 */
package com.ibm.u2.jdbc;

public class checkJDBCVersion {
   public static void main(String[] args) {
      // Each line is a label, a colon, then its value, so output splits at the first colon.
      System.out.println("IBM U2 JDBC Version:1.2.4");
      System.out.println("Compiler JDK Version:java version 1.4.2 Java(TM) 2 Runtime Environment, Standard Edition (build 1.4.2) Classic VM (build 1.4.2, J2RE 1.4.2 IBM Windows 32 build cn142sr1a-20050209 (JIT enabled: jitc))");
      System.out.println("Created Date:Fri Sep 8 17:30:39 MDT 2006");
      System.out.println("Platform:Windows_NT buildhost.example 5 00 586");
      } /* of main */
}   /* End of checkJDBCVersion Class */
