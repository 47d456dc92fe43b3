/*
 * Carries one registry service as plain public fields, with no logic or checks;
 * RegistryHelper.getServices returns a list of these.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

import java.util.List;

/**
 *
 * Java bean used for persisting information about a service in the registry
 *
 *
 **/
public class Service {
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Service.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:46:02 [7/26/11 00:30:17]";
    public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    public String serviceName;

    public String serviceBsrURI;
    
    /**
     * Null until assigned rather than an empty list, so callers must test for null before
     * iterating; whatever list is assigned is held by reference.
     */
    public List<String> portBsrURIs;
}
