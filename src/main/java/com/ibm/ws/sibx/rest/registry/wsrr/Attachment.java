/*
 * Holds an attachment's name and bsrURI together with two string-keyed maps: gate conditions and
 * the Policy objects it carries. It is a plain holder with public fields and no methods.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

import java.util.HashMap;
import java.util.Map;

public class Attachment {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Attachment.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:32 [7/26/11 00:32:02]";
    
    /**
     * Created empty with each instance, so callers can put entries without a null check. As a
     * HashMap it keeps no order, and a second put under the same key replaces the first.
     */
    public Map<String, String> gateConditions = new HashMap<String, String>();
    
    /**
     * Left null until a caller assigns it.
     */
    public String name;
    public String bsrURI;
    /**
     * Maps a string key to a Policy, with the same replace-on-duplicate-key rule as
     * gateConditions.
     */
    public Map<String, Policy> policies = new HashMap<String, Policy>();
}
