/*
 * Signals that a requested REST resource does not exist, as RegistryHandler does for an
 * unconfigured alias. Because it extends ServletException, doGet can throw it without widening its
 * throws clause.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import javax.servlet.ServletException;

/**
 * Only the implicit no-argument constructor exists, so no message or cause is attached when it is
 * thrown.
 */
public class UnknownResourceException extends ServletException
{
    public static final String COPYRIGHT = "\n" + 
		"\n" + 
		"Licensed Materials - Property of IBM\n" + 
		"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" + 
		"Copyright IBM Corporation 2009 All Rights Reserved.\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + 
		"\n";
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/UnknownResourceException.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:28 [7/26/11 00:32:02]";

}
