/*
 * Holds one operation's name and two bsrURI strings, one for the port-type operation and one for
 * the binding operation. It is a plain holder with public fields and no methods.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

public class Operation {
    public static final String COPYRIGHT = "\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
        "Copyright Example Vendor 2009 All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
        "\n";
    
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/Operation.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:39 [7/26/11 00:30:14]";
    
    /**
     * The two bsrURI fields are independent. Either may stay null while the other is set, since
     * nothing links or checks them.
     */
    public String portTypeOperationBsrURI;
    public String bindingOperationBsrURI;
    
    public String operationName;
}
