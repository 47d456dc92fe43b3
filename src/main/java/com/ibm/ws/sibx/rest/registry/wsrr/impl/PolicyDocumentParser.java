/*
 * Parses a policy XML stream once, in the constructor, into the root's Name attribute, a list of
 * assertions and the distinct group names, in first-seen order. Each descendant element's
 * namespace goes through groupOf, and only elements in a mediation policy namespace become
 * assertions, from their local name and "value" attribute. PolicyVocabularyParser reuses the
 * static parse and groupOf helpers. The getters hand out the lists the constructor filled.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a mediation policy, as {@link PolicyDocumentBuilder#createPolicyDocument} writes it: each
 * element in a namespace below {@link RegistryHelperImpl#MEDIATION_POLICY_KEY} is an assertion of
 * the group that the namespace's last segment names.
 */
public class PolicyDocumentParser {

    private final String id;
    private final List<Assertion> assertions = new ArrayList<Assertion>();
    private final List<String> groupNames = new ArrayList<String>();

    public PolicyDocumentParser(InputStream in) throws IOException {
        Element policy = parse(in).getDocumentElement();
        id = policy.getAttribute("Name");
        // The wildcard lookup yields every descendant of the root, at any depth and in document
        // order, so the assertions keep the order they have in the XML.
        NodeList elements = policy.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            String group = groupOf(element.getNamespaceURI());
            // Skips wrappers such as wsp:ExactlyOne and wsp:All, and elements in any other
            // namespace.
            if (group == null) {
                continue;
            }
            Assertion assertion = new Assertion();
            assertion.name = element.getLocalName();
            // A missing value attribute gives an empty string, not null.
            assertion.value = element.getAttribute("value");
            assertion.group = group;
            assertions.add(assertion);
            // Keeps groups distinct in order of first appearance: logging, routing, logging gives
            // [logging, routing].
            if (!groupNames.contains(group)) {
                groupNames.add(group);
            }
        }
    }

    /** Parses namespace-aware, refusing DOCTYPE declarations. */
    static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // With this feature, a DOCTYPE makes the parse fail with a SAXException.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return dbf.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        }
    }

    /** The group of a mediation policy namespace, or null for any other namespace. */
    static String groupOf(String namespace) {
        String prefix = RegistryHelperImpl.MEDIATION_POLICY_KEY + "/";
        // The namespace must start with the key plus a slash and have text after it; the bare key
        // or the key with only a slash gives null.
        if (namespace == null || !namespace.startsWith(prefix) || namespace.length() == prefix.length()) {
            return null;
        }
        // Takes the text after the last slash, so KEY/routing gives routing; a namespace ending in
        // a slash gives an empty group.
        return namespace.substring(namespace.lastIndexOf('/') + 1);
    }

    public List<Assertion> getAssertions() {
        return assertions;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public String getId() {
        return id;
    }
}
