package com.ibm.ws.sibx.rest.registry.wsrr;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain-level registry operations for modules, policy attachments, endpoints, operations,
 * vocabularies, policies and services, all reporting failures as IOException.
 */
public interface RegistryHelper {
	static final String $sccsid = "@(#) 1.6 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/RegistryHelper.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:59 [7/26/11 00:32:03]";
    static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * Gets all the service modules in the registry
     *
     * @return modules
     * @throws IOException
     */
    public List<Module> getModules() throws IOException;

    /**
     * Gets the service module from the registry
     *
     * @param serviceId
     *            service id of the interface service for this module
     *
     * @return module
     * @throws IOException
     */
    public Module getModule(String serviceId) throws IOException;

    /**
     * Gets a policy attachment setup in the registry
     *
     * @param name
     *            policy attachment name
     *
     * @return attachment
     * @throws IOException
     */
    public Attachment getPolicyAttachment(String name) throws IOException;

    /**
     * Add a policy attachment set to the registry
     *
     * @param name
     *            name of the policy attachment
     * @param subjectType
     *            subjectType of the policy attachment
     * @param subjectId
     *            subjectId of the policy attachment
     * @param assertions
     *            map structure of assertions contained in this policy
     *            attachment
     * @param attachmentProperties
     *            map cotnains name, value pairs to be inserted into the
     *            attachment
     *
     * @return String
     * @throws IOException
     */
    public String addPolicyAttachment(String name, String subjectType, HashMap<String, String> subjectId,
            Map<String, Map<String, List<Assertion>>> assertions, Map<String, String> attachmentProperties)
            throws IOException;

    /**
     * Deletes a policy attachment from the registry
     *
     * @param name
     *            policy attachment name
     *
     * @return whether the attachment was deleted
     * @throws IOException
     */
    public boolean deletePolicyAttachment(String name) throws IOException;

    /**
     * Gets list of policy attachments from the registry filtered by name
     *
     * @param name
     *            policy attachment name
     *
     * @return List<Attachment>
     * @throws IOException
     */
    public List<Attachment> getPolicyAttachments(String name) throws IOException;

    /**
     * Gets vocabulary from registry
     *
     * @param underlyingVocabularyName
     *            name of the underlying vocabulary
     * @return List<VocabularyItem>
     * @throws IOException
     */
    public List<VocabularyItem> getVocabulary(String underlyingVocabularyName) throws IOException;

    /**
     * gets the endpoints from the registry using the search criteria
     *
     * @param serviceSubjectIdentifier
     *            service subject identifier (nullable)
     * @param portTypeSubjectIdentifier
     *            port type subject identifier (nullable)
     * @param protocol
     *            protocol (nullable)
     * @param tags
     *            tags (nullable)
     * @param relatedAssetFilters
     *            relationship filter
     * @return List<Endpoint>
     * @throws IOException
     */
    public List<Endpoint> getEndpoints(String serviceSubjectIdentifier, String portTypeSubjectIdentifier, String protocol, List<String> tags, Map<String, String> relatedAssetFilters) throws IOException;

    /**
     * gets an endpoint from the registry
     *
     * @param uri
     *            registry URI of the endpoint
     * @return Endpoint
     * @throws IOException
     */
    public Endpoint getEndpoint(String uri) throws IOException;

    /**
     * gets the operations of an interface from the registry
     *
     * @param interfaceUri
     *            registry URI of the interface
     * @return List<Operation>
     * @throws IOException
     */
    public List<Operation> getOperations(String interfaceUri) throws IOException;

    

    /**
     * gets list of policy domains
     *
     * @return List<PolicyDomains> can be empty
     * @throws IOException
     */
    public List<PolicyDomain> getPolicyDomains() throws IOException;

    /**
     * gets the policies from the registry
     *
     * @return Map<String, List<Policy>>
     * @throws IOException
     */
    public Map<String, List<Policy>> getPolicies() throws IOException;
    /**
     * gets list of services from the registry
     * 
     * @return services
     * @throws IOException
     */
    public List<Service> getServices() throws IOException;


}
