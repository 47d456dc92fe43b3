/*
 * Checks PolicyDocumentParser and PolicyVocabularyParser against XML held in memory. The tests
 * cover a round trip from PolicyDocumentBuilder through the parser, grouping by namespace with
 * foreign elements skipped, failure on text that is not XML, and vocabulary extraction that skips
 * element references.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;
import com.ibm.ws.sibx.rest.registry.wsrr.VocabularyItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The policy and vocabulary readers that the policy, attachment and vocabulary resources rest on.
 */
public class PolicyParsersTest {

    /**
     * The text is encoded as UTF-8, the encoding XML assumes when no declaration is given.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets only name and value; the builder takes the group as a separate argument.
     */
    private static Assertion assertion(String name, String value) {
        Assertion assertion = new Assertion();
        assertion.name = name;
        assertion.value = value;
        return assertion;
    }

    @Test
    public void policyDocumentParserReadsWhatTheBuilderWrites() throws Exception {
        // The builder writes id uri:P and group routing; the parser must read both back, keeping
        // the assertions in order, so index 1 is timeout.
        String policy = PolicyDocumentBuilder.createPolicyDocument("uri:P", "routing",
                Arrays.asList(assertion("target", "http://x/y"), assertion("timeout", "30")));
        PolicyDocumentParser parser = new PolicyDocumentParser(xml(policy));
        assertEquals("uri:P", parser.getId());
        assertEquals(Arrays.asList("routing"), parser.getGroupNames());
        List<Assertion> assertions = parser.getAssertions();
        assertEquals(2, assertions.size());
        assertEquals("timeout", assertions.get(1).name);
        assertEquals("30", assertions.get(1).value);
        assertEquals("routing", assertions.get(1).group);
    }

    @Test
    public void policyDocumentParserGroupsByNamespaceAndSkipsOtherElements() throws Exception {
        // The elements are level (logging), x (a foreign namespace), target (routing) and enabled
        // (logging). Dropping x and the wsp wrappers leaves 3 assertions, with groups first seen
        // as logging then routing, and target at index 1.
        PolicyDocumentParser parser = new PolicyDocumentParser(xml("<wsp:Policy xmlns:wsp=\"http://www.w3.org/ns/ws-policy\""
                + " xmlns:l=\"" + RegistryHelperImpl.MEDIATION_POLICY_KEY + "/logging\" xmlns:r=\"" + RegistryHelperImpl.MEDIATION_POLICY_KEY + "/routing\""
                + " xmlns:o=\"http://example.com/other\" Name=\"uri:Q\"><wsp:ExactlyOne><wsp:All><l:level value=\"INFO\"/><o:x value=\"1\"/>"
                + "<r:target value=\"t\"/><l:enabled value=\"true\"/></wsp:All></wsp:ExactlyOne></wsp:Policy>"));
        assertEquals(Arrays.asList("logging", "routing"), parser.getGroupNames());
        assertEquals(3, parser.getAssertions().size());
        assertEquals("routing", parser.getAssertions().get(1).group);
    }

    @Test(expected = IOException.class)
    public void policyDocumentParserRefusesWhatIsNotXml() throws Exception {
        // The parse fails with a SAXException, which the parser rethrows as IOException.
        new PolicyDocumentParser(xml("not xml"));
    }

    @Test
    public void policyVocabularyParserReadsEachDeclaredElement() throws Exception {
        // Of the three declarations, the ref to target has no name and is skipped, leaving target
        // and the nested timeout (xs:int, routing) at index 1.
        List<VocabularyItem> vocabulary = new PolicyVocabularyParser(xml("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
                + " targetNamespace=\"" + RegistryHelperImpl.MEDIATION_POLICY_KEY + "/routing\">"
                + "<xs:element name=\"target\" type=\"xs:anyURI\"/><xs:complexType name=\"c\"><xs:sequence>"
                + "<xs:element ref=\"target\"/><xs:element name=\"timeout\" type=\"xs:int\"/></xs:sequence></xs:complexType>"
                + "</xs:schema>")).getVocabulary();
        assertEquals(2, vocabulary.size());
        assertEquals("timeout", vocabulary.get(1).name);
        assertEquals("xs:int", vocabulary.get(1).type);
        assertEquals("routing", vocabulary.get(1).group);
    }
}
