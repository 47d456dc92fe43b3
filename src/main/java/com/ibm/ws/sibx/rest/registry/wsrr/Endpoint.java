/*
 * Holds one endpoint's details: a list of classifications, a map of properties, and strings naming
 * its port, port type, binding, service and address. It has public fields and no methods, so
 * callers fill and read it directly.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Endpoint {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Endpoint.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:36 [7/26/11 00:30:14]";
    
    /**
     * Keeps insertion order and allows duplicates, because it is an ArrayList that starts empty.
     */
    public List<String> classifications = new ArrayList<String>();
    /**
     * Starts empty. Putting an existing key again overwrites that key's earlier value.
     */
    public Map<String, String> properties = new HashMap<String, String>();
    
    /**
     * All the string fields below start null and are not validated, so readers must allow for an
     * unset port, port type, binding, service or address.
     */
    public String portName;
    public String portBsrURI;
    public String portTypeName;
    public String portTypeNamespace;
    public String portTypeVersion;
    public String portTypeBsrURI;
    public String bindingBsrURI;
    public String serviceName;
    public String serviceBsrURI;
    public String endpointAddress;
}
