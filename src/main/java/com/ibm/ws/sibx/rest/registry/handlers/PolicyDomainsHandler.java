/*
 * Answers GET requests for one registry alias by listing that registry's policy domains as JSON,
 * gathered in an array under the key "domains". The request and the map of path values both go to
 * the inherited getRegistryHelper, and the domain list comes from the helper it returns. Each
 * domain is converted by JSONConversionHelper with the request's base URL and the alias, so every
 * entry is built against the same base and alias.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.PolicyDomain;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class PolicyDomainsHandler extends BaseHandler {	
	
	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
		+ "Licensed Materials - Property of IBM"   //$NON-NLS-1$
		+ "\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           " //$NON-NLS-1$
		+ "\nCopyright IBM Corporation 2009 All Rights Reserved."  //$NON-NLS-1$
		+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
		
	/** SCCS identification string. */
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/PolicyDomainsHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:16 [7/26/11 00:30:14]"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = PolicyDomainsHandler.class.getName();

	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public PolicyDomainsHandler() {
		super();
	}

	public String getUrlPatternString() {
		// The braced segment is a path variable, and doGet reads its value from restPropMap under
		// the same key, "registryAlias".
		return "/policyDomains/{registryAlias}";
	}
	
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException
	{	
		// The alias is not used for the lookup here. It is only passed unchanged to each
		// conversion call below, and it is null if the map has no such key.
		String registryAlias = restPropMap.get("registryAlias");
		
		RegistryHelper rh = getRegistryHelper(request, restPropMap);
		
		JSONObject result = new JSONObject();
		
		// An empty list is not an error: the loop adds nothing and the response is an object whose
		// "domains" array is empty.
		List<PolicyDomain> domains = rh.getPolicyDomains();
		String basePath = getBaseURL(request);
		
		JSONArray domainArray = new JSONArray();
		for (Iterator<PolicyDomain> iterator = domains.iterator(); iterator.hasNext();) 
		{
			PolicyDomain pd = iterator.next();
			// The array keeps the order in which the registry helper's list yields the domains.
			domainArray.add(JSONConversionHelper.getPolicyDomainAsJSON(pd, basePath, registryAlias));
			
		} 
				
		result.put("domains", domainArray);
		
		return result;
	}

}
