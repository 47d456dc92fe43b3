/*
 * Parses an XML schema with PolicyDocumentParser.parse and makes one VocabularyItem per named
 * xs:element declaration. Every item gets the same group, which groupOf derives from the schema's
 * targetNamespace.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.ws.sibx.rest.registry.wsrr.VocabularyItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a policy vocabulary XML schema: each element it declares is a vocabulary item of the group
 * that the schema's target namespace names below {@link RegistryHelperImpl#MEDIATION_POLICY_KEY}.
 */
public class PolicyVocabularyParser {

    private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    private final List<VocabularyItem> vocabulary = new ArrayList<VocabularyItem>();

    public PolicyVocabularyParser(InputStream in) throws IOException {
        Element schema = PolicyDocumentParser.parse(in).getDocumentElement();
        // A missing targetNamespace reads as an empty string, for which groupOf returns null, so
        // the items get a null group and no error is raised.
        String group = PolicyDocumentParser.groupOf(schema.getAttribute("targetNamespace"));
        // Includes declarations nested at any depth, such as those inside a complexType sequence.
        NodeList elements = schema.getElementsByTagNameNS(XSD_NAMESPACE, "element");
        for (int i = 0; i < elements.getLength(); i++) {
            Element declaration = (Element) elements.item(i);
            // Element references (ref=...) have no name and are skipped.
            if (!declaration.hasAttribute("name")) {
                continue;
            }
            VocabularyItem item = new VocabularyItem();
            item.name = declaration.getAttribute("name");
            item.type = declaration.getAttribute("type");
            item.group = group;
            vocabulary.add(item);
        }
    }

    public List<VocabularyItem> getVocabulary() {
        return vocabulary;
    }
}
