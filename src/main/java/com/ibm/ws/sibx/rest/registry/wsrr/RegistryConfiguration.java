/*
 * Holds one registry's connection settings as plain public fields with no checks or behaviour;
 * RegistryConfigurationService.getRegistries returns these as the values of a map keyed by String.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

/**  
 *  
 * Java bean used for persisting information about a configuration of a Web 
 * Services centric registry
 *  
 *  
 **/

public class RegistryConfiguration {
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/RegistryConfiguration.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:52 [7/26/11 00:32:03]";
    public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    public String name;

    /**
     * A boolean field, so it reads false until set; nothing here stops several configurations from
     * all being marked true.
     */
    public boolean isDefault;

    public String soapURL;
    
    public String authAlias;

    public String sslConfigAlias;

}
