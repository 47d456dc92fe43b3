/*
 * Holds a policy's id, group name and bsrUri along with an ordered list of Assertion objects. It
 * is a plain holder with public fields and no methods.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

import java.util.ArrayList;
import java.util.List;

public class Policy {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.3 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Policy.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:42 [7/26/11 00:32:03]";
    
    /**
     * Starts as an empty ArrayList, so assertions keep the order they were added in and duplicates
     * are allowed.
     */
    public List<Assertion> assertions = new ArrayList<Assertion>();
    
    public String id;
    public String groupName;
    /**
     * The field is spelled bsrUri here, unlike bsrURI in the sibling holders, so code that reads
     * it must use this exact name.
     */
    public String bsrUri;
}
