package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.ras.trace.JDK14Tracing;
import com.ibm.ws.sibx.ras.trace.SIBXTraceAspect;
import com.ibm.ws.sibx.ras.trace.Tracing;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves the endpoint query resource: GET filters endpoints by port type, and POST also filters by
 * the classifications and properties sent in the JSON body.
 */
public class EndpointsHandler extends BaseHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Software Vendor 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Software Vendor.\n\n";
    public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/EndpointsHandler.java, WESB.medprim.wsrr, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:58 [7/26/11 00:30:14]";
    private static final String CLASS_NAME;
    private static final SystemLog logger;
    private static transient SIBXTraceAspect ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;

    // Sets up the woven tracing join points and the per-type aspect instance
    static {
        try {
            // The aspect instance is created before CLASS_NAME and logger are set, so the
            // static-initialization trace must not depend on either field.
            Factory factory = new Factory("EndpointsHandler.java", Class.forName("com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler"));
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1-getUrlPatternString-com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler----java.lang.String-"), 58);
            ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1-doGet-com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler-javax.servlet.ServletRequest:java.util.Map:-request:restPropMap:-javax.servlet.ServletException:java.io.IOException:-com.ibm.json.java.JSONArtifact-"), 65);
            ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1-doPost-com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler-javax.servlet.ServletRequest:java.util.Map:-request:restPropMap:-javax.servlet.ServletException:java.io.IOException:-com.ibm.json.java.JSONArtifact-"), 98);
            ajc$tjp_3 = factory.makeSJP("staticinitialization", factory.makeInitializerSig("8--com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler-"), 51);
            ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance = SIBXTraceAspect.ajc$createAspectInstance("com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler");
            ((JDK14Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_JDK14Tracing$1$c73bdc2d(ajc$tjp_3);
            CLASS_NAME = EndpointsHandler.class.getName();
            logger = SystemLog.getLogger(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // Rethrowing as an initializer error leaves the class unusable rather than running
            // with unset join points.
            throw new ExceptionInInitializerError(e);
        }
    }

    public String getUrlPatternString() {
        ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc();
        if (JDK14Tracing.ajc$if_0()) {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(this, Factory.makeJP(ajc$tjp_0, this, this));
        }
        // The placeholder name must match the key read from restPropMap in doGet and doPost.
        String urlPattern = "/endpoints/{registryAlias}";
        String tracedResult = urlPattern;
        if (JDK14Tracing.ajc$if_0()) {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterReturning$com_ibm_ws_sibx_ras_trace_Tracing$4$67e9e5f(tracedResult, ajc$tjp_0);
        }
        return urlPattern;
    }

    /**
     * Returns an object whose "endpoints" member holds the matches, while doPost returns a bare
     * array, so callers of the two verbs must expect different shapes.
     */
    public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        try {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc();
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(this, Factory.makeJP(ajc$tjp_1, this, this, request, restPropMap));
            }
            // This can be null if the matched path does not supply the alias; it is only passed on
            // to the JSON conversion.
            String registryAlias = restPropMap.get("registryAlias");
            RegistryHelper rh = getRegistryHelper(request, restPropMap);
            JSONObject result = new JSONObject();
            // Each port type filter is trimmed only when present; a missing parameter stays null
            // and is passed on as null, not as an empty string.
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
            // Classifications and properties are passed as null here, unlike doPost, which always
            // passes lists and maps, even empty ones.
            List<Endpoint> endpoints = rh.getEndpoints(portTypeName, portTypeNamespace, portTypeVersion, null, null);
            String basePath = getBaseURL(request);
            JSONArray endpointsJA = new JSONArray();
            // The output keeps the order in which the registry helper returns endpoints.
            for (Endpoint e : endpoints) {
                endpointsJA.add(JSONConversionHelper.getEndpointAsJSON(e, basePath, registryAlias));
            }
            result.put("endpoints", endpointsJA);
            JSONObject tracedResult = result;
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterReturning$com_ibm_ws_sibx_ras_trace_Tracing$4$67e9e5f(tracedResult, ajc$tjp_1);
            }
            return tracedResult;
        } catch (Exception e) {
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterThrowing$com_ibm_ws_sibx_ras_trace_Tracing$5$67e9e5f(e, ajc$tjp_1);
            }
            throw e;
        }
    }

    /**
     * Reads the same port type query parameters as doGet, plus a JSON body with "classifications"
     * and "properties" arrays; the matches are returned as a top-level array.
     */
    public JSONArtifact doPost(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        try {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc();
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(this, Factory.makeJP(ajc$tjp_2, this, this, request, restPropMap));
            }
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
            // The body is parsed from the request input stream, so it can be read only once per
            // request.
            JSONObject jo = JSONObject.parse(request.getInputStream());
            // The body must contain a "classifications" array. If it is absent, the iterator call
            // below throws, and a non-array value fails the cast.
            JSONArray classifications = (JSONArray) jo.get("classifications");
            List<String> classificationsList = new ArrayList<>();
            Iterator classificationIterator = classifications.iterator();
            while (classificationIterator.hasNext()) {
                // Each classification must be an object; only its "uri" string is kept. For
                // example, [{"uri":"a"},{"uri":"b"}] becomes the list [a, b].
                classificationsList.add((String) ((JSONObject) classificationIterator.next()).get("uri"));
            }
            JSONArray properties = (JSONArray) jo.get("properties");
            Map<String, String> propertiesMap = new HashMap<>();
            Iterator propertyIterator = properties.iterator();
            while (propertyIterator.hasNext()) {
                JSONObject property = (JSONObject) propertyIterator.next();
                // If a property name is repeated, the last value wins. For example, two entries
                // named "x" with values "1" then "2" leave x=2.
                propertiesMap.put((String) property.get("name"), (String) property.get("value"));
            }
            // The two collections may be empty but are never null here, which tells the helper to
            // apply the body filters.
            List<Endpoint> endpoints = rh.getEndpoints(portTypeName, portTypeNamespace, portTypeVersion, classificationsList, propertiesMap);
            String basePath = getBaseURL(request);
            for (Endpoint e : endpoints) {
                result.add(JSONConversionHelper.getEndpointAsJSON(e, basePath, registryAlias));
            }
            JSONArray tracedResult = result;
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterReturning$com_ibm_ws_sibx_ras_trace_Tracing$4$67e9e5f(tracedResult, ajc$tjp_2);
            }
            return tracedResult;
        } catch (Exception e) {
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterThrowing$com_ibm_ws_sibx_ras_trace_Tracing$5$67e9e5f(e, ajc$tjp_2);
            }
            throw e;
        }
    }

    /**
     * Every trace call in this class fetches the aspect through this accessor. It returns the
     * instance created in the static initializer.
     */
    public static SIBXTraceAspect ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf() {
        return ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance;
    }
}
