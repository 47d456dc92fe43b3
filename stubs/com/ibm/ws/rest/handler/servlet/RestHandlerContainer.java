/*
 * Stand-in for the application server's REST handler framework: dispatches a relative URL to the
 * handler whose pattern matches it segment by segment, a {name} segment taking the path segment
 * into the handler's map under that name.
 */
package com.ibm.ws.rest.handler.servlet;

import com.ibm.json.java.JSONArtifact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class RestHandlerContainer {

    private final List<RestHandler> handlers = new ArrayList<RestHandler>();

    public void add(RestHandler handler) {
        handlers.add(handler);
    }

    public JSONArtifact doGet(HttpServletRequest request, String relativeUrl) throws ServletException, IOException {
        Map<String, String> restPropMap = new HashMap<String, String>();
        return find(relativeUrl, restPropMap).doGet(request, restPropMap);
    }

    public JSONArtifact doPost(HttpServletRequest request, String relativeUrl) throws ServletException, IOException {
        Map<String, String> restPropMap = new HashMap<String, String>();
        return find(relativeUrl, restPropMap).doPost(request, restPropMap);
    }

    public JSONArtifact doDelete(HttpServletRequest request, String relativeUrl) throws ServletException, IOException {
        Map<String, String> restPropMap = new HashMap<String, String>();
        return find(relativeUrl, restPropMap).doDelete(request, restPropMap);
    }

    private RestHandler find(String relativeUrl, Map<String, String> restPropMap) throws ServletException {
        String[] path = relativeUrl.split("/");
        for (RestHandler handler : handlers) {
            String[] pattern = handler.getUrlPatternString().split("/");
            if (pattern.length != path.length) {
                continue;
            }
            restPropMap.clear();
            boolean matches = true;
            for (int i = 0; i < pattern.length && matches; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    restPropMap.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
                } else {
                    matches = pattern[i].equals(path[i]);
                }
            }
            if (matches) {
                return handler;
            }
        }
        throw new ServletException("No handler for " + relativeUrl);
    }
}
