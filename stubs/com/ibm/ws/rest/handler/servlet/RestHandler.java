/*
 * Stand-in for the application server's REST handler framework: a handler of one URL pattern.
 */
package com.ibm.ws.rest.handler.servlet;

import com.ibm.json.java.JSONArtifact;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public abstract class RestHandler {

    /** The pattern of the URLs handled, such as "/module/{registryAlias}/{moduleBsrUri}". */
    public abstract String getUrlPatternString();

    public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        throw unsupported("GET");
    }

    public JSONArtifact doPost(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        throw unsupported("POST");
    }

    public JSONArtifact doDelete(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        throw unsupported("DELETE");
    }

    private ServletException unsupported(String verb) {
        return new ServletException(verb + " is not supported on " + getUrlPatternString());
    }
}
