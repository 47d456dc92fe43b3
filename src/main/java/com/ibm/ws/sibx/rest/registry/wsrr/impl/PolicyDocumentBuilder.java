/*
 * Produces two kinds of WS-Policy XML text for the service registry. The first is a policy whose
 * assertions become sibx elements in a namespace derived from a group name. The second is an
 * attachment that ties policy references to a subject chosen by an XPath query. Both are static
 * builders that splice caller values into literal markup through escape, and neither one parses or
 * validates its output.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Builds WS-Policy XML by string concatenation; every argument is escaped, so quotes, ampersands
 * or angle brackets in it can't change the markup.
 */
public class PolicyDocumentBuilder {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Northwind Systems 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	public static final String $sccsid = "@(#) 1.3 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/impl/PolicyDocumentBuilder.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:46:09 [7/26/11 00:32:03]";

	/** Java class name of this class.  */
	private static final String CLASS_NAME = PolicyDocumentBuilder.class.getName();

	/** Logger for this class. */
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	/**
	 * For example, policyName P, groupName G and one assertion timeout=30 give policyClass
	 * G_CLASS, a domain and sibx namespace ending in /200812/G, and the body <sibx:timeout
	 * value="30" />.
	 */
	public static String createPolicyDocument(String policyName, String groupName, List<Assertion> assertions)
	{
		String policy = "<wsp:Policy "
			+"xmlns:wsrr=\"http://www.ibm.com/xmlns/prod/serviceregistry/6/2/wspolicy\" "
			+"xmlns:sibx=\"http://www.ibm.com/wbi/mediation/200812/"
			+escape(groupName)+"\" "
			+"xmlns:wsp=\"http://www.w3.org/ns/ws-policy\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" "
			+"wsrr:policyClass=\""+escape(groupName)+"_CLASS"
			+"\" wsrr:policyClassDomain=\"http://www.ibm.com/wbi/mediation/200812/"+ escape(groupName)
			+"\" Name=\""+escape(policyName)+"\">";
		// Assertions are written in list order. An empty list gives a wsp:Policy element with no
		// children.
		Iterator<Assertion> it = assertions.iterator();
		while (it.hasNext()) {
			Assertion prop = it.next();
			policy += "<sibx:" + escape(prop.name) + " value=\"" + escape(prop.value) + "\" />";
		}
		policy += "</wsp:Policy>";
		return policy;
	}


	public static String buildPolicyAttachment(String subjectType, String subjectBsrUri, HashMap<String, String> policyName2expressionBsrURI)
	{
		StringBuilder policyAttachment = new StringBuilder();

		policyAttachment.append("<?xml version=\"1.0\"?>");
		policyAttachment.append("<wsp:Policy ");
		policyAttachment.append("xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\" xmlns:wsrr=\"http://www.ibm.com/xmlns/prod/serviceregistry/6/2/wspolicy\">");

		policyAttachment.append("<wsp:PolicyAttachment>");
		policyAttachment.append("<wsp:AppliesTo>");
		policyAttachment.append("<wsrr:PolicySubjectQuery wsrr:xpath=\"//");
		policyAttachment.append(escape(subjectType));
		policyAttachment.append("[@bsrURI='");
		policyAttachment.append(escape(subjectBsrUri));
		policyAttachment.append("']\" />");
		policyAttachment.append("</wsp:AppliesTo>");

		// HashMap iteration order is not specified, so the order of the PolicyReference elements
		// can vary between maps with the same content. An empty map leaves only the AppliesTo
		// block.
		Set<Entry<String , String>> policyReferences = policyName2expressionBsrURI.entrySet();
		Iterator<Entry<String, String>> iterator = policyReferences.iterator();
		while (iterator.hasNext()) 
		{
			Entry<String, String> next = iterator.next();

			// Each key becomes the URI attribute and its value becomes the bsrURI attribute of one
			// reference.
			policyAttachment.append("<wsp:PolicyReference URI=\"");
			policyAttachment.append(escape(next.getKey()));
			policyAttachment.append("\" bsrURI=\"");
			policyAttachment.append(escape(next.getValue()));
			policyAttachment.append("\" />");
		}

		policyAttachment.append("</wsp:PolicyAttachment>");
		policyAttachment.append("</wsp:Policy>");

		String attachment = policyAttachment.toString();
		return attachment;
	}

	/** The value as XML attribute text: the ampersand first, then quotes and angle brackets. */
	static String escape(String value)
	{
		// The ampersand must be replaced first, or the ampersands that later steps add would be
		// turned into &amp;amp; and similar text. For example, a"b<c becomes a&quot;b&lt;c.
		// String.valueOf turns a null argument into the text null instead of throwing.
		return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
