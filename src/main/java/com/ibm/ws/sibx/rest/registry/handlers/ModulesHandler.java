/*
 * Answers GET requests for the modules of one registry. It asks the registry helper chosen for the
 * request for every module and keeps those whose name and version match the optional "name" and
 * "version" query parameters. Each kept module is converted by JSONConversionHelper, using the
 * request's base URL and the registry alias, and the results are returned in an array under
 * "modules".
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Module;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * ModulesHandler represents the modules top-level REST resource.
 * 
 *
 */
public class ModulesHandler extends BaseHandler {

	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of IBM\n" +
	"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
	"Copyright IBM Corporation 2009 All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public static final String $sccsid = "@(#) 1.5 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/ModulesHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:03 [7/26/11 00:32:02]";
	private static final String CLASS_NAME = ModulesHandler.class.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public ModulesHandler() {
		//nothing
	}
	
	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString()
	 */
	@Override
	public String getUrlPatternString() {
        // doGet reads the alias from restPropMap under this placeholder's name, "registryAlias",
        // so the two names must stay the same.
        return "/modules/{registryAlias}";
    }

	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doGet(javax.servlet.ServletRequest, java.util.Map)
	 */
	@Override
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap)
			throws ServletException, IOException {
		// Used only as the method label in the debug messages below.
		final String methodName = "doGet";
		
		String registryAlias = restPropMap.get("registryAlias");
		
		// The loop below iterates this list directly, so getModules is expected to return a list
		// and not null.
		RegistryHelper rh = getRegistryHelper(request, restPropMap);
		List<Module> modules = rh.getModules();
		
		JSONObject result = new JSONObject();
		
		//pull in the request parameters
		String requiredName = request.getParameter("name");
		// Surrounding spaces are dropped, so "?name= Billing " matches a module named "Billing". A
		// missing parameter stays null and applies no filter. An empty value such as "?name="
		// matches only modules whose name is the empty string.
		if (requiredName != null) requiredName = requiredName.trim();
		String requiredVersion = request.getParameter("version");
		if (requiredVersion != null) requiredVersion = requiredVersion.trim();
		
		String basePath = getBaseURL(request);
		
		JSONArray jModulesArray = new JSONArray();
		// A module must pass both filters, and each comparison is case-sensitive. For example,
		// name=A&version=2 keeps module A version 2 but skips A version 1 and B version 2.
		for (Module m : modules) {
			//check that it matches the request parameters (if any)
			if (requiredName != null && !requiredName.equals(m.name)) {
				// The check avoids building the argument array when debug logging is off.
				if (logger.isDebugEnabled()) {
					logger.debug(methodName, "Skipping module {0} because the name doesn't match {1}", new Object[] {m.name, requiredName});
				}	
				continue;
			}
			if (requiredVersion != null && !requiredVersion.equals(m.version)) {
				if (logger.isDebugEnabled()) {
					logger.debug(methodName, "Skipping module {0} version {1} because the version doesn't match {2}", new Object[] {m.name, m.version, requiredVersion});
				}
				continue;
			}
			
			JSONObject jo = JSONConversionHelper.getModuleAsJSON(m, basePath, registryAlias);
			jModulesArray.add(jo);
		}
		// When no module matches, "modules" holds an empty array and no error is raised.
		result.put("modules", jModulesArray);
		return result;
	}
}
