package com.ibm.ws.sibx.rest.registry.wsrr;

import java.util.Map;

/**
 * Looks up named registry configurations and builds a helper bound to one of them; problems are
 * reported through the nested checked exception.
 */
public interface RegistryConfigurationService {
	/**
	 * Interface fields are implicitly public, static and final, so this constant is visible to
	 * every implementor.
	 */
	static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/RegistryConfigurationService.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:55 [7/26/11 00:32:03]";
    static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * Retrieves a map of registries having the associated
     * <code>RegistryConfiguration</code>s
     *
     * @return map containing the registries
     * @throws RegistryConfigurationException
     */
    public Map<String, RegistryConfiguration> getRegistries() throws RegistryConfigurationException;

    /**
     * Creates and returns a <code>RegistryHelper</code> object using the
     * configuration data from the named registry
     *
     * @param registryName
     *            name of the registry
     *
     * @return <code>RegistryHelper</code> object
     * @throws RegistryConfigurationException
     */
    public RegistryHelper createRegistryHelper(String registryName) throws RegistryConfigurationException;
    
    /**
     * Nested in the interface, so it is implicitly static and public and needs no enclosing
     * instance.
     */
    public class RegistryConfigurationException extends Exception {
    	private static final long serialVersionUID = 1L;
    	
        /**
         * The only constructor wraps another exception, so every instance carries the underlying
         * failure as its cause.
         */
        public RegistryConfigurationException(final Exception e){
        	super(e);
        }
    }

}
