/*
 * Builds JSON objects for REST responses from registry model objects such as attachments, modules,
 * endpoints, services, operations and policy domains. Each static method reads the public fields
 * of one model object and copies them into a new JSONObject. Related registry items become link
 * strings of the form base + "/kind/" + registryAlias + "/" + bsrURI, so a client can fetch them
 * with later requests. Collections become JSONArrays of small objects. The methods share no state
 * and can be called in any order.
 */
package com.ibm.ws.sibx.rest.registry;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;
import com.ibm.ws.sibx.rest.registry.wsrr.Attachment;
import com.ibm.ws.sibx.rest.registry.wsrr.Endpoint;
import com.ibm.ws.sibx.rest.registry.wsrr.Module;
import com.ibm.ws.sibx.rest.registry.wsrr.Operation;
import com.ibm.ws.sibx.rest.registry.wsrr.Policy;
import com.ibm.ws.sibx.rest.registry.wsrr.PolicyDomain;
import com.ibm.ws.sibx.rest.registry.wsrr.Service;
import com.ibm.ws.sibx.rest.registry.wsrr.VocabularyItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class holds static helper methods for converting WSRR objects to JSON
 */
public class JSONConversionHelper {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Sample Vendor 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	public final static String $sccsid = "@(#) 1.7 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/JSONConversionHelper.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:48 [7/26/11 00:32:02]";

	private final static String CLASS_NAME = JSONConversionHelper.class
			.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

	/**
	 * return the policy attachment as a json object.
	 * 
	 * @param registryAlias
	 * @param contextPath
	 * @param att
	 * @return
	 */
	public static JSONObject getPolicyAttachmentAsJSON(String registryAlias,
			String contextPath, Attachment att) {

		JSONObject attObj = new JSONObject();
		// The link uses the singular "policyAttachment" segment. For example, contextPath "/ctx",
		// alias "r1" and bsrURI "abc" give "/ctx/policyAttachment/r1/abc".
		attObj.put("name", att.name);
		attObj.put("url", contextPath + "/policyAttachment/" + registryAlias
				+ "/" + att.bsrURI);

		JSONArray gateConds = new JSONArray();
		attObj.put("gateConditions", gateConds);
		// Each gate condition entry becomes {"name": key, "value": value}, in the map's iteration
		// order. An empty map gives an empty "gateConditions" array.
		for (Iterator<Map.Entry<String,String>> iter = att.gateConditions.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String,String> gc = iter.next();
			JSONObject gcO = new JSONObject();
			gateConds.add(gcO);
			gcO.put("name", gc.getKey());			
			gcO.put("value", gc.getValue());			
		}

		JSONArray policies = new JSONArray();
		// The map key, not a field of the Policy, is written as the policy's "group", while id and
		// policyURI come from the Policy itself.
		for (Iterator<Map.Entry<String,Policy>> iter = att.policies.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String,Policy> policy = iter.next();
			JSONObject policyjo = new JSONObject();
			policyjo.put("id", policy.getValue().id);
			policyjo.put("policyURI", policy.getValue().bsrUri);
			policyjo.put("group", policy.getKey());
			JSONArray policyarr = new JSONArray();
			// Every assertion keeps its name, group and value. A policy with no assertions still
			// gets an empty "properties" array.
			for (Assertion ass : policy.getValue().assertions) {
				JSONObject assertionjo = new JSONObject();
				assertionjo.put("name", ass.name);
				assertionjo.put("group", ass.group);
				assertionjo.put("value", ass.value);
				policyarr.add(assertionjo);
			}
			policyjo.put("properties", policyarr);
			policies.add(policyjo);
		}
		attObj.put("policies", policies);

		return attObj;
	}

	/**
	 * return a module returned as a json object.
	 * 
	 * @param m
	 * @param baseURL
	 * @param registryAlias
	 * @return
	 */
	public static JSONObject getModuleAsJSON(Module m, String baseURL,
			String registryAlias) {

		// All three links end in the same module bsrURI and differ only in the path segment. For
		// example, baseURL "/rest", alias "r1" and bsrURI "m1" give "/rest/module/r1/m1",
		// "/rest/policyVocabulary/r1/m1" and "/rest/policyAttachments/r1/m1".
		JSONObject jo = new JSONObject();
		jo.put("name", m.name);
		jo.put("version", m.version);

		jo.put("url", baseURL + "/module/" + registryAlias + "/" + m.bsrURI);
		jo.put("policyVocabulary", baseURL + "/policyVocabulary/"
				+ registryAlias + "/" + m.bsrURI);
		jo.put("policyAttachments", baseURL + "/policyAttachments/"
				+ registryAlias + "/" + m.bsrURI);

		return jo;
	}

	/**
	 * return a vocabulary as a json object
	 * 
	 * @param vis
	 * @return
	 */
	public static JSONObject getVocabularyAsJSON(List<VocabularyItem> vis) {
		// The items are wrapped under a single "vocabulary" key. An empty list yields
		// {"vocabulary": []}.
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		jo.put("vocabulary", ja);
		for (VocabularyItem vi : vis) {
			JSONObject jo2 = new JSONObject();
			jo2.put("name", vi.name);
			jo2.put("group", vi.group);
			jo2.put("type", vi.type);
			ja.add(jo2);
		}
		return jo;
	}

	/**
	 * Convert an endpoint into a JSONObject.
	 * 
	 * @param e
	 * @param baseURL
	 * @param registryAlias
	 * @return
	 */
	public static JSONObject getEndpointAsJSON(Endpoint e, String baseURL,
			String registryAlias) {

		JSONObject jo = new JSONObject();

		// These fields are copied as they are. "serviceURI" carries the raw service bsrURI,
		// whereas "url" is a link built from the port bsrURI.
		jo.put("portTypeName", e.portTypeName);
		jo.put("portTypeNamespace", e.portTypeNamespace);
		jo.put("portTypeVersion", e.portTypeVersion);
		jo.put("serviceName", e.serviceName);
		jo.put("serviceURI", e.serviceBsrURI);
		jo.put("portName", e.portName);
		jo.put("endpointAddress", e.endpointAddress);
		jo.put("url", baseURL + "/endpoint/" + registryAlias + "/"
				+ e.portBsrURI);

		JSONArray jC = new JSONArray();
		jo.put("classifications", jC);
		List<String> classifications = e.classifications;
		// Each classification string is wrapped as {"uri": value}, keeping the list order.
		for (int i = 0; i < classifications.size(); i++) {
			JSONObject uri = new JSONObject();
			uri.put("uri", classifications.get(i));
			jC.add(uri);
		}
		
		JSONArray properties = new JSONArray();
		jo.put("properties", properties);
		// Endpoint properties are emitted as name/value pairs in the map's iteration order.
		for (Iterator<Map.Entry<String,String>> iter = e.properties.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String,String> property = iter.next();
			JSONObject propO = new JSONObject();
			properties.add(propO);
			propO.put("name", property.getKey());			
			propO.put("value", property.getValue());			
		}

		// The operations link reuses the port bsrURI, like "url". Each of the four
		// policyAttachments links uses a different bsrURI (service, port, port type, binding), so
		// attachments can be fetched at every level of the endpoint.
		jo.put("operations", baseURL + "/operations/" + registryAlias + "/"
				+ e.portBsrURI);
		jo.put("servicePolicyAttachments", baseURL + "/policyAttachments/"
				+ registryAlias + "/" + e.serviceBsrURI);
		jo.put("portPolicyAttachments", baseURL + "/policyAttachments/"
				+ registryAlias + "/" + e.portBsrURI);
		jo.put("portTypePolicyAttachments", baseURL + "/policyAttachments/"
				+ registryAlias + "/" + e.portTypeBsrURI);
		jo.put("bindingPolicyAttachments", baseURL + "/policyAttachments/"
				+ registryAlias + "/" + e.bindingBsrURI);
		return jo;

	}

	/**
	 * Convert a service to a jsonObject.
	 * 
	 * @param service
	 * @param baseURL
	 * @param registryAlias
	 * @return
	 */
	public static JSONObject getServiceAsJSON(Service service, String baseURL,
			String registryAlias) {
		JSONObject jo = new JSONObject();

		// The service is given only as a raw bsrURI here. Its endpoints are links rather than
		// embedded endpoint data.
		jo.put("serviceName", service.serviceName);
		jo.put("serviceURI", service.serviceBsrURI);

		JSONArray jEndpoints = new JSONArray();
		jo.put("endpoints", jEndpoints);
		List<String> portURIs = service.portBsrURIs;
		// Each port bsrURI becomes a link of the same form as the "url" of getEndpointAsJSON. For
		// example, baseURL "/rest", alias "r1" and port "p1" give "/rest/endpoint/r1/p1".
		for (int i = 0; i < portURIs.size(); i++) {
			JSONObject url = new JSONObject();
			url.put("url", baseURL + "/endpoint/" + registryAlias + "/"
					+ portURIs.get(i));
			jEndpoints.add(url);
		}
		return jo;
	}
	
	/**
	 * Converts an operation into its name plus two policyAttachments links, one keyed by the
	 * port-type operation bsrURI and one by the binding operation bsrURI. The operation itself
	 * gets no "url" link.
	 */
	public static JSONObject getOperationAsJSON(Operation op, String baseURL,
																							String registryAlias) 
	{
		JSONObject jo = new JSONObject();
		
		jo.put("operationName", op.operationName);
		jo.put("portTypeOperationPolicyAttachments", baseURL + "/policyAttachments/"+registryAlias + "/" + op.portTypeOperationBsrURI);
		jo.put("bindingOperationPolicyAttachments", baseURL + "/policyAttachments/"+registryAlias + "/" + op.bindingOperationBsrURI);
		return jo;
	}

	/**
	 * return a policy domain as a JSON object
	 * 
	 * @param domain
	 * @param baseURL
	 * @param registryAlias
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject getPolicyDomainAsJSON(PolicyDomain domain,
			String baseURL, String registryAlias) {

		JSONObject jo = new JSONObject();
		jo.put("domainName", domain.domainName);

		JSONArray supportModules = new JSONArray();
		jo.put("supportModules", supportModules);
		// Each support module bsrURI becomes {"url": baseURL + "/module/" + alias + "/" + uri},
		// matching the "url" that getModuleAsJSON produces for that module.
		for (String modBsrURI : domain.supportModules) {
			JSONObject jMod = new JSONObject();
			jMod.put("url", baseURL + "/module/" + registryAlias + "/"
					+ modBsrURI);
			supportModules.add(jMod);
		}

		return jo;
	}

	/**
	 * return the policies of a domain as a JSON object
	 * 
	 * @param domainName
	 * @param policies
	 * @param baseURL
	 * @param registryAlias
	 * @return
	 */
	public static JSONObject getPoliciesAsJSON(String domainName, List<Policy> policies,
			String baseURL, String registryAlias) {

		// The result has a shape like the policies of getPolicyAttachmentAsJSON, but "group" comes
		// from policy.groupName and assertions carry only name and value, with no group.
		JSONObject jDomain = new JSONObject();
		jDomain.put("domainName", domainName);

		JSONArray jPolicies = new JSONArray();
		jDomain.put("policies", jPolicies);
		// Policies are written in list order, so the output array keeps the caller's ordering. An
		// empty list gives an empty "policies" array.
		for(Iterator<Policy> iter = policies.iterator(); iter.hasNext();)
		{
			Policy policy = iter.next();
			JSONObject jPolicy = new JSONObject();
			jPolicy.put("id", policy.id);
			jPolicy.put("policyURI", policy.bsrUri);
			jPolicy.put("group", policy.groupName);
			JSONArray policyarr = new JSONArray();
			for (Assertion ass : policy.assertions) {
				JSONObject assertionjo = new JSONObject();
				assertionjo.put("name", ass.name);
				assertionjo.put("value", ass.value);
				policyarr.add(assertionjo);
			}
			jPolicy.put("properties", policyarr);
			jPolicies.add(jPolicy);
		}

		return jDomain;
	}

}
