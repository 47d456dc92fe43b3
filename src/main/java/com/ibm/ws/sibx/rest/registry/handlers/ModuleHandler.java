package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.ras.trace.JDK14Tracing;
import com.ibm.ws.sibx.ras.trace.SIBXTraceAspect;
import com.ibm.ws.sibx.ras.trace.Tracing;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Module;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves a single module, looked up by its registry URI taken from the request path.
 */
public class ModuleHandler extends BaseHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Software Vendor 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Software Vendor.\n\n";
    public static final String $sccsid = "@(#) 1.4 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/ModuleHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:01 [7/26/11 00:32:02]";
    private static final String CLASS_NAME;
    private static final SystemLog logger;
    private static transient SIBXTraceAspect ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance;
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;

    // Sets up the woven tracing join points and the per-type aspect instance
    static {
        try {
            // The class is looked up by name so the join points are bound to this type. A missing
            // class ends initialization with an error.
            Factory factory = new Factory("ModuleHandler.java", Class.forName("com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler"));
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1-getUrlPatternString-com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler----java.lang.String-"), 54);
            ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1-doGet-com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler-javax.servlet.ServletRequest:java.util.Map:-request:restPropMap:-javax.servlet.ServletException:java.io.IOException:-com.ibm.json.java.JSONArtifact-"), 61);
            ajc$tjp_2 = factory.makeSJP("staticinitialization", factory.makeInitializerSig("8--com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler-"), 47);
            ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance = SIBXTraceAspect.ajc$createAspectInstance("com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler");
            ((JDK14Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_JDK14Tracing$1$c73bdc2d(ajc$tjp_2);
            CLASS_NAME = ModuleHandler.class.getName();
            logger = SystemLog.getLogger(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public String getUrlPatternString() {
        ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc();
        if (JDK14Tracing.ajc$if_0()) {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(this, Factory.makeJP(ajc$tjp_0, this, this));
        }
        // Both placeholders must match the keys read from restPropMap in doGet.
        String urlPattern = "/module/{registryAlias}/{moduleBsrUri}";
        String tracedResult = urlPattern;
        if (JDK14Tracing.ajc$if_0()) {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$afterReturning$com_ibm_ws_sibx_ras_trace_Tracing$4$67e9e5f(tracedResult, ajc$tjp_0);
        }
        return urlPattern;
    }

    /**
     * Returns the module as a JSON object, or signals an unknown resource when the registry has no
     * module for the URI.
     */
    public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        try {
            ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc();
            if (JDK14Tracing.ajc$if_0()) {
                ((Tracing) ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf()).ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(this, Factory.makeJP(ajc$tjp_1, this, this, request, restPropMap));
            }
            String registryAlias = restPropMap.get("registryAlias");
            // The URI is passed to the registry helper as given, with no trimming or null check
            // here.
            String moduleBsrUri = restPropMap.get("moduleBsrUri");
            RegistryHelper rh = getRegistryHelper(request, restPropMap);
            String basePath = getBaseURL(request);
            Module m = rh.getModule(moduleBsrUri);
            // A missing module is reported as an unknown resource rather than as an empty result.
            if (m == null) {
                throw new UnknownResourceException();
            }
            JSONObject result = JSONConversionHelper.getModuleAsJSON(m, basePath, registryAlias);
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

    public static SIBXTraceAspect ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$localAspectOf() {
        return ajc$com_ibm_ws_sibx_ras_trace_SIBXTraceAspect$ptwAspectInstance;
    }
}
