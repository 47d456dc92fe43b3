package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.rest.handler.servlet.RestHandler;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Base class for the registry REST handlers.
 */
public abstract class BaseHandler extends RestHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Acme Corporation 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    public static final String $sccsid = "@(#) 1.5 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/BaseHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:54 [7/26/11 00:32:02]";

    /** The default class name used for logging. */
    private static final String CLASS_NAME = BaseHandler.class.getName();
    private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /** 
     * Generates a base URL for the request. Used in building a returned page. 
     * @param servletReq the servlet request carrying the base URL attribute
     * @return the base URL.
     */
    protected String getBaseURL(ServletRequest servletReq) {
        // The attribute is returned as stored, so this is null when the request carries no baseURL
        // attribute. A non-String value fails here with ClassCastException.
        String baseUrl = (String)servletReq.getAttribute("baseURL");
        return baseUrl;
    }

    /** 
     * Generate a new RegistryHelper from the current request. 
     *  
     * @param servletReq The original servlet request
     * @param restProperties The set of REST properties
     * @return a new RegistryHelper
     * @throws UnknownResourceException If the request resource does not exist. 
     * @throws ServletException If an error occurs processing the request. 
     */
    protected RegistryHelper getRegistryHelper(ServletRequest servletReq, Map<String, String> restProperties)
    throws ServletException {
        // We need to obtain the registry alias. 
        String regAlias = restProperties.get("registryAlias");
        // Get our registry configuration service. 
        RegistryConfigurationService regConfigService = (RegistryConfigurationService)servletReq.getAttribute("registryConfigurationService");
        RegistryHelper helper = null;
        // If the request has no registryConfigurationService attribute, regConfigService is null
        // and the call below throws NullPointerException rather than ServletException.
        try {
            // Request our registry helper instance. 
            helper = regConfigService.createRegistryHelper(regAlias);
        } catch (RegistryConfigurationService.RegistryConfigurationException e) {
            // The configuration failure is recorded through FFDC before being wrapped, so callers
            // only ever see a ServletException.
            FFDCFilter.processException(e, "getRegistryHelper", "1:63:1.5", this);
            throw new ServletException(e);
        }
        // A null helper means the alias matched no configured registry. This is reported as an
        // unknown resource, not a processing error.
        if (helper == null) {
            // The registry alias was invalid. 
            UnknownResourceException typedException = new UnknownResourceException();
            FFDCFilter.processException(typedException, "getRegistryHelper", "1:68:1.5", this);
            throw typedException;
        }
        return helper;
    }

}
