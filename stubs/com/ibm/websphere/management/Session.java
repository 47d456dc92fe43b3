/*
 * Stand-in for the application server's admin configuration session (host, not rebuilt).
 */
package com.ibm.websphere.management;

public class Session {
}
