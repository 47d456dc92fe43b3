/*
 * Answers GET requests for the services of one registry alias. It returns a JSON object whose
 * "services" array holds one converted entry per service. A RegistryHelper is obtained through the
 * base class from the request and the path values. The list it returns is converted in order by
 * JSONConversionHelper, which is given the request's base URL and the alias for each service.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Service;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ServicesHandler extends BaseHandler
{
    public static final String COPYRIGHT = "\n" + 
		"\n" + 
		"Licensed Materials - Property of IBM\n" + 
		"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" + 
		"Copyright IBM Corporation 2009 All Rights Reserved.\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + 
		"\n";
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/ServicesHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:24 [7/26/11 00:30:18]";

	private final static String CLASS_NAME = ServicesHandler.class.getName(); 
	private final static SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	/**
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString()
     */
    @Override
    public String getUrlPatternString()
	{
    	// The matched {registryAlias} segment reaches doGet through restPropMap and is passed on
    	// to each service conversion.
    	return "/services/{registryAlias}";
	}
    
    @Override
    public JSONArtifact doGet(ServletRequest request, Map<String,String> restPropMap) throws ServletException, IOException {
    	
    	String registryAlias = restPropMap.get("registryAlias");

    	// The helper is obtained before any output is built, so an exception here produces no
    	// partial result.
    	RegistryHelper rh = getRegistryHelper(request, restPropMap);
    	
        JSONObject result = new JSONObject();
        // An empty list is not an error; it produces {"services": []}.
        List<Service> services = rh.getServices();
        
        String basePath = getBaseURL(request);

        JSONArray servicesJA = new JSONArray();
        for (Service s : services)
        {
        	// Array order follows the order of the list returned by getServices.
        	servicesJA.add(JSONConversionHelper.getServiceAsJSON(s, basePath, registryAlias));
        }
        result.put("services", servicesJA);
        return result;
    }
    
}
