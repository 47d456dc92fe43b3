/*
 * Answers GET requests for the policy vocabulary of one module by passing the module identifier
 * from the path to the registry helper and converting the returned list to JSON. A null list from
 * the helper is reported as an UnknownResourceException. An empty list is converted like any
 * other.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class PolicyVocabularyHandler extends BaseHandler {	
	
	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
		+ "Licensed Materials - Property of IBM"   //$NON-NLS-1$
		+ "\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           " //$NON-NLS-1$
		+ "\nCopyright IBM Corporation 2009 All Rights Reserved."  //$NON-NLS-1$
		+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
		
	/** SCCS identification string. */
	public static final String $sccsid = "@(#) 1.4 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/PolicyVocabularyHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:18 [7/26/11 00:32:02]"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = PolicyVocabularyHandler.class.getName();

	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	public PolicyVocabularyHandler() {
		super();
	}

	public String getUrlPatternString() {
		// Only moduleBsrUri is read directly in doGet. The registryAlias value travels in the
		// whole map that is handed to getRegistryHelper together with the request.
		return "/policyVocabulary/{registryAlias}/{moduleBsrUri}";
	}
			
	
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException
	{	
		String moduleBsrUri = restPropMap.get("moduleBsrUri");

		RegistryHelper rh = getRegistryHelper(request, restPropMap);
		
		// The list is raw, so whatever element types the registry helper returns are passed on to
		// getVocabularyAsJSON unchecked.
		List policyDetails = rh.getVocabulary(moduleBsrUri);
		
		/*
		 * A null result, unlike an empty list, means the requested
		 * resource was not found
		 */
		if (policyDetails == null)
		{
			throw new UnknownResourceException();
		}
		
		// The artifact built by the conversion helper is returned as is, so its shape is set
		// entirely by that helper.
		return JSONConversionHelper.getVocabularyAsJSON(policyDetails);
	}

}
