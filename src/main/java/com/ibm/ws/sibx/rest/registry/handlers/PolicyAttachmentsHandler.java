package com.ibm.ws.sibx.rest.registry.handlers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.JSONConversionHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;
import com.ibm.ws.sibx.rest.registry.wsrr.Attachment;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handler for resource: <br>
 * /policyAttachments/{registryAlias}/{subjectBsrUri} <br>
 * This handler is responsible for requests to view and create policy attachments for the specified subject. <br>
 * <br>
 * Available verbs: <br>
 * GET <br>
 * POST <br>
 */
public class PolicyAttachmentsHandler extends BaseHandler {

	public final static String COPYRIGHT = "\n" +
			"\n" +
			"Licensed Materials - Property of Acme\n" +
			"5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n" +
			"Copyright Acme Ltd 2009 All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
			"\n";
	public final static String $sccsid = "@(#) 1.10 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/handlers/PolicyAttachmentsHandler.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:13 [7/26/11 00:32:02]";
	private static final String CLASS_NAME = PolicyAttachmentsHandler.class.getName();
	private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    
   /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#getUrlPatternString() */
    @Override
	public String getUrlPatternString() {
        // The placeholders in braces become the keys "registryAlias" and "subjectBsrUri" read from
        // restPropMap by doGet and doPost.
        String urlPatternString = "/policyAttachments/{registryAlias}/{subjectBsrUri}";
		return urlPatternString;
	}


    /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doGet(javax.servlet.ServletRequest, java.util.Map) */
    @Override
	public JSONArtifact doGet(ServletRequest request, Map<String, String> restPropMap) throws ServletException, IOException {
        
        String registryAlias = restPropMap.get("registryAlias");
        String subjectBsrUri = restPropMap.get("subjectBsrUri");

        RegistryHelper rh = getRegistryHelper(request, restPropMap);

        String basePath = getBaseURL(request);

        // Gets all the policy attachments for the specified resource.
        List<Attachment> attachments = rh.getPolicyAttachments(subjectBsrUri);
        // A null list gives an UnknownResourceException, whereas an empty list returns an object
        // with an empty "attachments" array.
        if (attachments == null) {
            throw new UnknownResourceException();
        }

        // Converts the attachments to JSON and returns them.
        JSONObject jo = new JSONObject();
        JSONArray attachmentJA = new JSONArray();
        // The attachments keep the list's order in the JSON array, and each is converted the same
        // way as in the single-attachment resource.
        for (Iterator<Attachment> it = attachments.listIterator(); it.hasNext();) {
            Attachment att = it.next();
            JSONObject attObj = JSONConversionHelper.getPolicyAttachmentAsJSON(registryAlias, basePath, att);
            attachmentJA.add(attObj);
        }
        jo.put("attachments", attachmentJA);

       return jo;
    }

    

    /* (non-Javadoc)
     * @see com.ibm.ws.sibx.rest.registry.handlers.BaseHandler#doPost(javax.servlet.ServletRequest, java.util.Map) */
    @Override
	public JSONArtifact doPost(ServletRequest request, Map<String, String> restPropMap) throws ServletException  ,IOException{
        
        String registryAlias = restPropMap.get("registryAlias");
        String subjectBsrUri = restPropMap.get("subjectBsrUri");

        RegistryHelper rh = getRegistryHelper(request, restPropMap);
        // The request body must be a JSON object; the "name", "policies" and "gateConditions"
        // members are read from it below.
        JSONObject jo = JSONObject.parse(request.getInputStream());
        
        // Get the attachment name from the json document.
        String policyAttachmentName = (String)jo.get("name");
        // The policies to attach, if any.
        JSONArray policies = (JSONArray)jo.get("policies");
        
        // Maps each policy ID that has properties to the assertions, keyed by group name.
        Map<String, Map <String, List<Assertion>>> newPolicies = new HashMap<String, Map<String, List<Assertion>>>();
        // Maps the ID of each existing policy to its WSRR URI.
        HashMap<String, String> existingPolicyName2BsrURI = new HashMap<String, String>();
        
        // Iterate thru the policies and their properties
        if (policies != null) {
        	// Each policy may supply an existing policy reference (id plus policyURI), properties
        	// for new assertions, or both.
        	for (Iterator it = policies.listIterator(); it.hasNext();) {
                JSONObject policy = (JSONObject)it.next();
                String policyID = (String)policy.get("id");
                String policyURI = (String)policy.get("policyURI");
             
                // Only policies with both an ID and a URI are recorded as existing policies.
                if (policyID != null && policyURI != null) {
                	// A later policy with the same ID replaces the URI recorded for an earlier
                	// one.
                	existingPolicyName2BsrURI.put(policyID, policyURI);
                }
                
                // Assertions by group name; each policy has its own map.
                Map  properties = new HashMap();
                // Collects the properties of the policy as assertions of its group.
                List propsList = new ArrayList();
                // When "group" is absent the assertions carry a null group and are stored under a
                // null key.
                String groupName = (String)policy.get("group");
                JSONArray propertiesjson = (JSONArray)policy.get("properties");
                if (propertiesjson != null) {
                    for (Iterator propsIter = propertiesjson.listIterator(); propsIter.hasNext();) {
                        JSONObject prop = (JSONObject)propsIter.next();
                        Assertion assertion = new Assertion(); 
                        assertion.group = groupName;
                        assertion.name = (String)prop.get("name");
                        assertion.value = (String)prop.get("value");
                        propsList.add(assertion);
                    }
                    
                    properties.put(groupName, propsList);
                    // Each policy ID maps to its own group only; for example, policies A (group g1)
                    // and B (group g2) map to {g1} and {g2}. Policies without "properties" are left
                    // out of newPolicies.
                    newPolicies.put(policyID, properties);
                }
            }
        }
        
        // The gate conditions as name/value pairs.
        Map conditions = new HashMap();
        // Unlike "policies", this member is required: if "gateConditions" is missing, the loop
        // below throws a NullPointerException.
        JSONArray conditionsJSON = (JSONArray) jo.get("gateConditions");
        for (Iterator it = conditionsJSON.listIterator(); it.hasNext();) {
            JSONObject condition = (JSONObject) it.next();
            // A repeated condition name keeps only the last value.
            conditions.put((String) condition.get("name"), (String) condition.get("value"));
        }
        
        String basePath = getBaseURL(request);
        // The URI returned for the new attachment is used straight away to read the attachment
        // back, so the response shows it as stored in the registry.
        String attachmentBsrUri = rh.addPolicyAttachment(subjectBsrUri, policyAttachmentName, existingPolicyName2BsrURI, newPolicies, conditions);
        
        // Fetches the created attachment and returns it in the response.
        Attachment att = rh.getPolicyAttachment(attachmentBsrUri);
        
        // The response has the same shape as a GET on /policyAttachment for the new attachment.
        JSONObject obj = JSONConversionHelper.getPolicyAttachmentAsJSON(registryAlias, basePath, att);

        return obj;
    }

}
