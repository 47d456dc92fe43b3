package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Endpoint;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/** 
 * Handles REST requests for WSRR endpoints. 
 */
public class EndpointHandler extends BaseHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Acme Corporation 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/EndpointHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:56 [7/26/11 00:30:14]";

    /** The default class name used for logging. */
    private static final String CLASS_NAME = EndpointHandler.class.getName();
    private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /** 
     * Returns the REST URL String for this handler. 
     *  
     * @return the REST URL string. 
     */
    @Override
    public String getUrlPatternString() {
        // The brace segments become the restProperties keys. getRegistryHelper reads
        // registryAlias, and doGet reads both keys.
        return "/endpoint/{registryAlias}/{portBsrUri}";
    }

    /**
     * Returns the requested endpoint from the registry. 
     *  
     * @param servletReq the servlet request
     * @param restProperties the restProperties mapped in from the URL (registryAlias and portBsrUri).
     * @return a JSONArtifact representing the REST response. 
     */
    @Override
    public JSONArtifact doGet(ServletRequest servletReq, Map<String, String> restProperties)
    throws ServletException, IOException  {
        String regAlias = restProperties.get("registryAlias");
        String portBsrUri = restProperties.get("portBsrUri");
        // The alias is resolved before the endpoint lookup. An unknown alias therefore fails as an
        // unknown resource before portBsrUri is used.
        RegistryHelper helper = getRegistryHelper(servletReq, restProperties);
        String basePath = getBaseURL(servletReq);
        Endpoint endpoint = helper.getEndpoint(portBsrUri);
        // A port URI the registry does not hold gives the same unknown-resource result as a bad
        // alias.
        if (endpoint == null) {
            throw new UnknownResourceException();
        }
        // basePath is passed through unchecked and may be null when the request lacked a baseURL
        // attribute.
        JSONObject ret = JSONConversionHelper.getEndpointAsJSON(endpoint, basePath, regAlias);
        return ret;
    }

}
