/*
 * Holds a module's name, version and bsrURI as three public strings, with no methods.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

public class Module {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Module.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:38 [7/26/11 00:32:03]";
    
    /**
     * Each field stays null until assigned. The version is kept as free text, so no parsing or
     * ordering of versions happens here.
     */
    public String name;
    public String version;
    public String bsrURI;
}
