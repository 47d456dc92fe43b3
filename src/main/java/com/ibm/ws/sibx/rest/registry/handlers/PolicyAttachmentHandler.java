/*
 * Serves GET and DELETE for one policy attachment, named by a registry alias and an attachment
 * URI. Both verbs read these values from restPropMap, get a RegistryHelper for the request and
 * call it. GET converts the found attachment to JSON, with links built from the request's base
 * URL. DELETE removes the attachment and returns no body.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Attachment;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handler for resource: <br>
 * /policyAttachment/{registryAlias}/{attachmentBsrUri} <br>
 * This handler is responsible for requests to view and delete the specified policy attachment. <br>
 * <br>
 * Available verbs: <br>
 * GET <br>
 * DELETE <br>
 */
public class PolicyAttachmentHandler extends BaseHandler {

	public final static String COPYRIGHT = "\n" +
			"\n" +
			"Licensed Materials - Property of Acme\n" +
			"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
			"Copyright Acme Ltd 2009 All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
			"\n";
	public final static String $sccsid = "@(#) 1.5 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/PolicyAttachmentHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:11 [7/26/11 00:32:02]";
	private static final String CLASS_NAME = PolicyAttachmentHandler.class.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);


    /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString() */
	@Override
	public String getUrlPatternString() {
        // The names in braces are the keys that doGet and doDelete read from restPropMap.
        String urlPatternString = "/policyAttachment/{registryAlias}/{attachmentBsrUri}";
		return urlPatternString;
	}


     /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doGet(javax.servlet.ServletRequest, java.util.Map) */
    @Override
    public JSONArtifact doGet(ServletRequest request,
            Map<String, String> restPropMap) throws ServletException, IOException {

        String registryAlias = restPropMap.get("registryAlias");
        String attachmentBsrUri = restPropMap.get("attachmentBsrUri");
        
        // The base URL is read before the lookup and passed to the JSON conversion, so links in
        // the result point back through this request's base URL.
        String basePath = getBaseURL(request);

        // The helper is fetched on each call from the request and path values, and the handler
        // keeps no registry state between requests.
        RegistryHelper rh = getRegistryHelper(request, restPropMap);

        // Gets the specified attachment. Throws an UnknownResourceException if it
        // doesn't exist.
        Attachment att = rh.getPolicyAttachment(attachmentBsrUri);
        // This null check means the JSON conversion below never receives a missing attachment.
        if (att == null) {
            throw new UnknownResourceException();
        }
        
        // The alias and base path go into the conversion with the attachment, so the JSON is tied
        // to the alias used in this request.
        JSONObject obj = JSONConversionHelper.getPolicyAttachmentAsJSON(registryAlias, basePath, att);

        return obj;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doDelete(javax.servlet.ServletRequest, java.util.Map) */
    @Override
    public JSONArtifact doDelete(ServletRequest request,
            Map<String, String> restPropMap) throws ServletException, IOException {
        
        // Only the attachment URI is read here, while the full restPropMap still goes to
        // getRegistryHelper.
        String attachmentBsrUri = restPropMap.get("attachmentBsrUri");

        RegistryHelper rh = getRegistryHelper(request, restPropMap);

        // Deletes the specified attachment.
        rh.deletePolicyAttachment(attachmentBsrUri);

        // Returning null means a delete that does not throw produces no JSON artifact.
        return null;
    }
    
}
