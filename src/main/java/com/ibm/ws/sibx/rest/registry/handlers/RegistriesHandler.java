/*
 * Lists every configured registry as JSON, splitting them into a single "default" object and an
 * "others" array. Each entry carries the registry name and six URLs, each built as base URL plus
 * resource segment plus name. The configurations come from a service object that the request must
 * carry as an attribute, not from the path. Each key is left out when it would be empty, so with
 * no registries configured the response is {}.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfiguration;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class RegistriesHandler extends BaseHandler {

	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of IBM" //$NON-NLS-1$
			+ "\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           " //$NON-NLS-1$
			+ "\nCopyright IBM Corporation 2009 All Rights Reserved." //$NON-NLS-1$
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/** SCCS identification string. */
	public static final String $sccsid = "@(#) 1.6 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/RegistriesHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:20 [7/26/11 00:32:02]"; //$NON-NLS-1$

	private static final String CLASS_NAME = RegistriesHandler.class
			.getName();

	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public RegistriesHandler() {
		super();
	}

	public String getUrlPatternString() {
		return "/registries";
	}

	public JSONArtifact doGet(ServletRequest request,
			Map<String, String> restPropMap) throws ServletException,
			IOException {
		// The attribute must be set on the request before this runs. If it is absent, rcs is null
		// and the call to getRegistries throws a NullPointerException.
		RegistryConfigurationService rcs = (RegistryConfigurationService) request.getAttribute("registryConfigurationService");

		RegistryConfiguration defaultRC = null;
		List<RegistryConfiguration> otherRegistryConfigurations = new ArrayList<RegistryConfiguration>();

		Map<String, RegistryConfiguration> registries;
		try {
			registries = rcs.getRegistries();
		} catch (RegistryConfigurationService.RegistryConfigurationException e) {
			// A configuration failure is wrapped in ServletException because doGet may only throw
			// ServletException or IOException as checked exceptions.
			throw new ServletException(e); 
		}

		for (Map.Entry<String, RegistryConfiguration> entry :  registries.entrySet())
		{
			// If several entries are flagged isDefault, each one overwrites the last. The one left
			// in defaultRC depends on the map's iteration order, and the others flagged default
			// appear in neither list.
			if (entry.getValue().isDefault)
			{
				defaultRC = entry.getValue();
			}
			else
			{
				otherRegistryConfigurations.add(entry.getValue());
			}
		}

		String basePath = getBaseURL(request);

		JSONObject result = new JSONObject();

		JSONObject defaultRCJSON = null;
		if (defaultRC != null)
		{
			defaultRCJSON = new JSONObject();
			defaultRCJSON.put("name", defaultRC.name);
			// With basePath "/ctx" and name "r1", the entries become "/ctx/registry/r1",
			// "/ctx/modules/r1" and so on. The policyDomains segment matches
			// PolicyDomainsHandler's pattern "/policyDomains/{registryAlias}".
			defaultRCJSON.put("url", basePath + "/registry/" + defaultRC.name);
			defaultRCJSON.put("modules", basePath + "/modules/" + defaultRC.name);
			defaultRCJSON.put("endpoints", basePath + "/endpoints/" + defaultRC.name);
			defaultRCJSON.put("policyDomains", basePath + "/policyDomains/" + defaultRC.name);
			defaultRCJSON.put("policies", basePath + "/policies/" + defaultRC.name);
			defaultRCJSON.put("services", basePath + "/services/" + defaultRC.name);

			result.put("default", defaultRCJSON);
		}

		// The "others" key is added only when at least one non-default registry exists. Clients
		// must handle it being absent, not just empty.
		if (otherRegistryConfigurations.size() > 0)
		{
			JSONArray jsa = new JSONArray();
			for (RegistryConfiguration rc : otherRegistryConfigurations)
			{
				// Each entry gets the same seven keys as the default entry, so both shapes can be
				// read by one routine.
				JSONObject rcJSON = new JSONObject();
				rcJSON.put("name", rc.name);
				rcJSON.put("url", basePath + "/registry/" + rc.name);
				rcJSON.put("modules", basePath + "/modules/" + rc.name);
				rcJSON.put("endpoints", basePath + "/endpoints/" + rc.name);
				rcJSON.put("policyDomains", basePath + "/policyDomains/" + rc.name);
				rcJSON.put("policies", basePath + "/policies/" + rc.name);
				rcJSON.put("services", basePath + "/services/" + rc.name);

				jsa.add(rcJSON);
			}

			result.put("others", jsa);
		}

		return result;
	}

}
