/*
 * Holds a port's bsrURI together with the name and bsrURI of its service, as three public strings
 * with no methods.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

public class Port {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Port.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:49 [7/26/11 00:30:18]";
    
    /**
     * Each field starts null, and nothing here checks that the service fields match the port.
     */
    public String portBsrURI;
    public String serviceName;
    public String serviceBsrURI;
}
