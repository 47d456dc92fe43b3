/*
 * Answers GET requests for one registry's policies, grouped by domain. The registry helper returns
 * a map from each domain key to its list of policies. Each entry becomes one element, built by
 * JSONConversionHelper.getPoliciesAsJSON from the key, the list, the request's base URL and the
 * registry alias. The elements are returned in an array under "policiesByDomain".
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Policy;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * PoliciesHandler represents the policies-by-domain top-level REST resource.
 * 
 *
 */
public class PoliciesHandler extends BaseHandler {

	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of IBM\n" +
	"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
	"Copyright IBM Corporation 2009 All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/PoliciesHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:07 [7/26/11 00:30:14]";
	private static final String CLASS_NAME = PoliciesHandler.class.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public PoliciesHandler() {
		//nothing
	}
	
	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString()
	 */
	@Override
	public String getUrlPatternString() {
        return "/policies/{registryAlias}";
    }

	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doGet(javax.servlet.ServletRequest, java.util.Map)
	 */
	@Override
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap)
			throws ServletException, IOException {
		
		String registryAlias = restPropMap.get("registryAlias");
		
		RegistryHelper rh = getRegistryHelper(request, restPropMap);
		// The loop below iterates this map directly, so getPolicies is expected to return a map
		// and not null.
		Map<String, List<Policy>> policies = rh.getPolicies();
		// The base URL is taken from the request and passed to each conversion together with the
		// alias.
		String basePath = getBaseURL(request);
		
		JSONObject result = new JSONObject();
		
		JSONArray jPolArray = new JSONArray();
		// There is one array element per domain. A map with two domains gives two elements, and an
		// empty map gives an empty array. The order of the elements follows the iteration order of
		// the map the helper returns.
		for (Map.Entry<String, List<Policy>> domain : policies.entrySet()) {
			jPolArray.add(JSONConversionHelper.getPoliciesAsJSON(domain.getKey(), domain.getValue(), basePath, registryAlias));
		}
		result.put("policiesByDomain", jPolArray);
		return result;
	}
}
