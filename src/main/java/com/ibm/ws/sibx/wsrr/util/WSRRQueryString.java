package com.ibm.ws.sibx.wsrr.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds registry graph queries in the path form that is appended to the GraphQuery URL: literals
 * are quoted as %27 and URL-encoded, so a query holds no raw quote or space.
 */
public class WSRRQueryString {

    /**
     * Holds only the last endpoint lookup query built. It is null before the first one.
     */
    private String queryWS;

    /** The WSDL service that has the given port among its ports. */
    public static String generateServiceQuery(String portBsrURI) {
        return "/WSRR/WSDLService[ports(.)[@bsrURI=" + literal(portBsrURI) + "]]";
    }

    /** The binding of the given port. */
    public static String generateBindingQuery(String portBsrURI) {
        return "/WSRR/WSDLPort[@bsrURI=" + literal(portBsrURI) + "]/binding(.)";
    }

    /** The port type of the given binding. */
    public static String generatePortTypeQuery(String bindingBsrURI) {
        return "/WSRR/WSDLBinding[@bsrURI=" + literal(bindingBsrURI) + "]/portType(.)";
    }

    /**
     * Builds the query for the WSDL ports whose binding's port type has the given name and
     * namespace and, for each of the others that is not null, that version, all of the
     * classifications and those property values. The result is read with {@link #getQueryWS()}.
     */
    public void generateEndpointLookupQuery(String portTypeName, String portTypeNamespace, String portTypeVersion,
            Classification[] classifications, UserProperty[] properties) {
        StringBuilder portType = new StringBuilder("binding(.)/portType(.)");
        // Name and namespace are required: a null one fails in literal with a
        // NullPointerException.
        portType.append("[@name=").append(literal(portTypeName)).append(']');
        portType.append("[@namespace=").append(literal(portTypeNamespace)).append(']');
        // A null version leaves the version unfiltered.
        if (portTypeVersion != null) {
            portType.append("[@version=").append(literal(portTypeVersion)).append(']');
        }
        // A null or empty array adds no classification filter.
        if (classifications != null && classifications.length > 0) {
            portType.append("[classifiedByAllOf(");
            for (int i = 0; i < classifications.length; i++) {
                // Each entry, and its classification, must be non-null.
                portType.append(i > 0 ? "," : "").append(literal(classifications[i].classification));
            }
            portType.append(")]");
        }
        if (properties != null) {
            for (UserProperty property : properties) {
                // The name is encoded but not quoted, being an attribute name. The value is a
                // quoted literal: owner and sales give [@owner=%27sales%27].
                portType.append("[@").append(encode(property.name)).append('=').append(literal(property.value)).append(']');
            }
        }
        queryWS = "/WSRR/WSDLPort[" + portType + "]";
    }

    public String getQueryWS() {
        return queryWS;
    }

    /** A quoted literal: quotes inside it are doubled, then the whole is URL-encoded. */
    private static String literal(String value) {
        // Example: a'b c becomes 'a''b c' and then %27a%27%27b%20c%27.
        return encode("'" + value.replace("'", "''") + "'");
    }

    private static String encode(String text) {
        try {
            // A + already in the text is encoded as %2B, so only the + that URLEncoder makes of a
            // space turns into %20.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
