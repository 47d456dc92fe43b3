/*
 * Checks the endpoint lookup query that WSRRQueryString builds and getQueryWS returns. The helper
 * fixes the port type name and namespace, so each test varies only the version, classifications
 * and user properties. Null and empty arrays must both leave those predicates out, and predicates
 * that are given follow in the order version, classifiedByAllOf, then properties.
 */
package com.ibm.ws.sibx.wsrr.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The endpoint lookup query, with and without its optional parts.
 */
public class WSRRQueryStringTest {

    private static String lookup(String version, Classification[] classifications, UserProperty[] properties) {
        WSRRQueryString query = new WSRRQueryString();
        query.generateEndpointLookupQuery("Order Port", "http://x/o", version, classifications, properties);
        return query.getQueryWS();
    }

    @Test
    public void lookupWithNameAndNamespaceOnly() {
        // Literals are percent-encoded, so a space becomes %20, each quote %27, ':' %3A and '/'
        // %2F.
        String expected = "/WSRR/WSDLPort[binding(.)/portType(.)[@name=%27Order%20Port%27][@namespace=%27http%3A%2F%2Fx%2Fo%27]]";
        assertEquals(expected, lookup(null, null, null));
        assertEquals(expected, lookup(null, new Classification[0], new UserProperty[0]));
    }

    @Test
    public void lookupWithVersionClassificationsAndProperties() {
        Classification gold = new Classification();
        gold.setClassification("http://c/Gold");
        Classification eu = new Classification();
        eu.setClassification("http://c/EU");
        UserProperty owner = new UserProperty();
        owner.setName("owner");
        // The apostrophe tests quoting: it is doubled inside the literal before encoding, which
        // gives %27it%27%27s%27.
        owner.setValue("it's");
        assertEquals("/WSRR/WSDLPort[binding(.)/portType(.)[@name=%27Order%20Port%27][@namespace=%27http%3A%2F%2Fx%2Fo%27]"
                + "[@version=%271.0%27][classifiedByAllOf(%27http%3A%2F%2Fc%2FGold%27,%27http%3A%2F%2Fc%2FEU%27)]"
                + "[@owner=%27it%27%27s%27]]", lookup("1.0", new Classification[] {gold, eu}, new UserProperty[] {owner}));
    }
}
