/*
 * Returns one registry module as JSON, selected by the module BSR URI and registry alias taken
 * from the request path. It fetches the module through the registry helper and converts it with
 * the request's base URL. A lookup that finds nothing becomes an UnknownResourceException instead
 * of a JSON result.
 */
package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Module;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ModuleHandler extends BaseHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Software Vendor 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Software Vendor.\n\n";
    public static final String $sccsid = "@(#) 1.4 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/ModuleHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:01 [7/26/11 00:32:02]";
    private static final String CLASS_NAME = ModuleHandler.class.getName();
    private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    public String getUrlPatternString() {
        // Both braced segments are read back from restPropMap by name in doGet.
        return "/module/{registryAlias}/{moduleBsrUri}";
    }

    public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        String registryAlias = restPropMap.get("registryAlias");
        String moduleBsrUri = restPropMap.get("moduleBsrUri");
        RegistryHelper rh = getRegistryHelper(request, restPropMap);
        String basePath = getBaseURL(request);
        Module m = rh.getModule(moduleBsrUri);
        // A null lookup raises UnknownResourceException before the JSON conversion is reached, so
        // a missing module never produces a JSON response.
        if (m == null) {
            throw new UnknownResourceException();
        }
        // The alias and base URL are passed along with the module to the JSON conversion.
        JSONObject result = JSONConversionHelper.getModuleAsJSON(m, basePath, registryAlias);
        return result;
    }
}
