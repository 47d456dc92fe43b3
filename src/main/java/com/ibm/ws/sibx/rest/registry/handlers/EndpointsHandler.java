/*
 * Looks up registry endpoints by port type and returns them as JSON, for a path that carries a
 * registry alias. Both GET and POST read the optional portTypeName, portTypeNamespace and
 * portTypeVersion query parameters and trim them. POST also reads classification URIs and
 * name/value properties from a JSON request body. Each passes its filters to the registry helper's
 * getEndpoints and converts every returned Endpoint with the request's base URL and the alias. GET
 * wraps the array in an object, while POST returns the bare array.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Endpoint;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class EndpointsHandler extends BaseHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Software Vendor 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Software Vendor.\n\n";
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/EndpointsHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:58 [7/26/11 00:30:14]";
    private static final String CLASS_NAME = EndpointsHandler.class.getName();
    private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /**
     * The braced segment is read back from restPropMap under the key "registryAlias" in both
     * request methods below.
     */
    public String getUrlPatternString() {
        return "/endpoints/{registryAlias}";
    }

    public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        String registryAlias = restPropMap.get("registryAlias");
        RegistryHelper rh = getRegistryHelper(request, restPropMap);
        JSONObject result = new JSONObject();
        String portTypeName = request.getParameter("portTypeName");
        // A parameter left out of the query stays null and is passed on as null, while a present
        // one is sent without surrounding whitespace, so " Foo " becomes "Foo".
        if (portTypeName != null) {
            portTypeName = portTypeName.trim();
        }
        String portTypeNamespace = request.getParameter("portTypeNamespace");
        if (portTypeNamespace != null) {
            portTypeNamespace = portTypeNamespace.trim();
        }
        String portTypeVersion = request.getParameter("portTypeVersion");
        if (portTypeVersion != null) {
            portTypeVersion = portTypeVersion.trim();
        }
        // GET has no body, so it passes null for both the classification and property filters.
        List<Endpoint> endpoints = rh.getEndpoints(portTypeName, portTypeNamespace, portTypeVersion, null, null);
        String basePath = getBaseURL(request);
        JSONArray endpointsJA = new JSONArray();
        for (Endpoint e : endpoints) {
            endpointsJA.add(JSONConversionHelper.getEndpointAsJSON(e, basePath, registryAlias));
        }
        // The GET response has the shape {"endpoints":[...]}, unlike doPost, which returns the
        // array itself.
        result.put("endpoints", endpointsJA);
        return result;
    }

    public JSONArtifact doPost(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        String registryAlias = restPropMap.get("registryAlias");
        RegistryHelper rh = getRegistryHelper(request, restPropMap);
        JSONArray result = new JSONArray();
        String portTypeName = request.getParameter("portTypeName");
        if (portTypeName != null) {
            portTypeName = portTypeName.trim();
        }
        String portTypeNamespace = request.getParameter("portTypeNamespace");
        if (portTypeNamespace != null) {
            portTypeNamespace = portTypeNamespace.trim();
        }
        String portTypeVersion = request.getParameter("portTypeVersion");
        if (portTypeVersion != null) {
            portTypeVersion = portTypeVersion.trim();
        }
        // The body must be a JSON object that holds both a "classifications" array and a
        // "properties" array, because the casts and iterator calls below assume that shape.
        JSONObject jo = JSONObject.parse(request.getInputStream());
        JSONArray classifications = (JSONArray) jo.get("classifications");
        List<String> classificationsList = new ArrayList<>();
        Iterator classificationIterator = classifications.iterator();
        while (classificationIterator.hasNext()) {
            // Each classification entry is an object whose "uri" string is collected in order, so
            // [{"uri":"a"},{"uri":"b"}] yields ["a","b"].
            classificationsList.add((String) ((JSONObject) classificationIterator.next()).get("uri"));
        }
        JSONArray properties = (JSONArray) jo.get("properties");
        Map<String, String> propertiesMap = new HashMap<>();
        Iterator propertyIterator = properties.iterator();
        while (propertyIterator.hasNext()) {
            JSONObject property = (JSONObject) propertyIterator.next();
            // Because HashMap.put replaces existing keys, two entries named "env" leave only the
            // later value in the map.
            propertiesMap.put((String) property.get("name"), (String) property.get("value"));
        }
        // Unlike doGet, this call passes the body's classification list and property map as extra
        // filters next to the three port type values.
        List<Endpoint> endpoints = rh.getEndpoints(portTypeName, portTypeNamespace, portTypeVersion, classificationsList, propertiesMap);
        String basePath = getBaseURL(request);
        for (Endpoint e : endpoints) {
            result.add(JSONConversionHelper.getEndpointAsJSON(e, basePath, registryAlias));
        }
        return result;
    }
}
