/*
 * Answers GET requests for one registry named by an alias in the URL path. It returns a JSON
 * object that describes the registry and links to collection paths keyed by the same alias. The
 * alias is looked up in a registry configuration service that must already be stored on the
 * request as an attribute. An unknown alias is reported with UnknownResourceException. Every link
 * is built on the request's base URL, so the links follow the host and context the client used.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfiguration;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class RegistryHandler extends BaseHandler
{
    public static final String COPYRIGHT = "\n" + 
		"\n" + 
		"Licensed Materials - Property of IBM\n" + 
		"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" + 
		"Copyright IBM Corporation 2009 All Rights Reserved.\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + 
		"\n";
	public static final String $sccsid = "@(#) 1.6 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/RegistryHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:22 [7/26/11 00:32:02]";

	private final static String CLASS_NAME = RegistryHandler.class.getName(); 
	private final static SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /**
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString()
     */
    @Override
    public String getUrlPatternString()
	{
    	// The {registryAlias} placeholder marks the path segment that doGet later reads from
    	// restPropMap under the key registryAlias.
    	return "/registry/{registryAlias}";
	}
    
    @Override
    public JSONArtifact doGet(ServletRequest request, Map<String,String> restPropMap) throws ServletException, IOException {

    	String registryAlias = restPropMap.get("registryAlias");
    	
	    // The service comes from a request attribute, so earlier request processing must set
	    // "registryConfigurationService" before this handler runs.
	    RegistryConfigurationService rcs = (RegistryConfigurationService)request.getAttribute("registryConfigurationService");
	    
        RegistryConfiguration rc = null;
        try {
			rc = rcs.getRegistries().get(registryAlias);
		} catch (RegistryConfigurationService.RegistryConfigurationException e) {
			throw new ServletException(e);
		}
        // If the alias is not configured, the lookup yields null, and the request fails as an
        // unknown resource rather than returning an empty object.
        if (rc == null)
        {
        	throw new UnknownResourceException();
        }
        
        String basePath = getBaseURL(request); 

        JSONObject registryJSON = new JSONObject();
        registryJSON.put("name", rc.name);
        registryJSON.put("url", basePath + "/registry/" + rc.name);
        registryJSON.put("modules", basePath + "/modules/" + registryAlias);
        registryJSON.put("endpoints", basePath + "/endpoints/" + registryAlias);
        registryJSON.put("policyDomains", basePath + "/policyDomains/" + registryAlias);
        registryJSON.put("policies", basePath + "/policies/" + registryAlias);
        registryJSON.put("services", basePath + "/services/" + registryAlias);

        return registryJSON;
    }
}
