/*
 * Holds one assertion as three public strings (name, group and value) with no methods or checks,
 * so callers set and read the fields directly.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

public class Assertion {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Assertion.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:30 [7/26/11 00:32:02]";
    
    /**
     * A new instance starts with all three fields null, and nothing here rejects empty or null
     * values later.
     */
    public String name;
    public String group;
    public String value;
}
