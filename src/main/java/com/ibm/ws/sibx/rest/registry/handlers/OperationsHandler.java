/*
 * Answers GET requests for the operations of one port in a registry. It takes the port's
 * identifier and the registry alias from the path, asks the registry helper for that port's
 * operations, and converts each one with JSONConversionHelper. The results are returned in an
 * array under "operations". A null result from the helper is reported as an unknown resource,
 * while an empty list gives an empty array.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Operation;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * OperationsHandler represents the operations top-level REST resource.
 * 
 *
 */
public class OperationsHandler extends BaseHandler {

	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of IBM\n" +
	"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
	"Copyright IBM Corporation 2009 All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/OperationsHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:05 [7/26/11 00:30:14]";
	private static final String CLASS_NAME = OperationsHandler.class.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public OperationsHandler() {
		//nothing
	}
	
	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString()
	 */
	@Override
	public String getUrlPatternString() {
        // doGet reads both placeholders by name from restPropMap, so renaming either one here
        // means changing doGet as well.
        return "/operations/{registryAlias}/{portBsrUri}";
    }

	/**
	 * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doGet(javax.servlet.ServletRequest, java.util.Map)
	 */
	@Override
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap)
			throws ServletException, IOException {
		
		String registryAlias = restPropMap.get("registryAlias");
		String portBsrUri = restPropMap.get("portBsrUri");
		
		RegistryHelper rh = getRegistryHelper(request, restPropMap);
		String basePath = getBaseURL(request);
		// A null list and an empty list mean different things here: null leads to the exception
		// below, and an empty list gives an empty array.
		List<Operation> operations = rh.getOperations(portBsrUri);
		if (operations == null) {
			// The exception is raised before any JSON is built, so the caller never receives a
			// partial result for an unknown port.
			throw new UnknownResourceException();
		}
		JSONObject jo = new JSONObject();
		JSONArray operationJA = new JSONArray();
		// Operations are added in the order the helper's list returns them.
		for (Operation op : operations) {
			JSONObject opObj = JSONConversionHelper.getOperationAsJSON(op, basePath, registryAlias);
			operationJA.add(opObj);
		}
		jo.put("operations", operationJA);
		return jo;
	}
}
