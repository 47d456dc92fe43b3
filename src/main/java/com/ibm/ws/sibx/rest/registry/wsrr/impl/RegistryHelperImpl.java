/*
 * Reads and writes policy, endpoint and module data in a service registry through one
 * RegistryConnection, turning the property maps of registry objects into Module, Attachment,
 * Endpoint, Operation, Policy, PolicyDomain and Service values. Most reads follow a chain:
 * retrieve or query metadata, take the bsrURIs of related objects from it, then retrieve their
 * metadata or content and parse policy XML with PolicyDocumentParser or PolicyVocabularyParser.
 * Writes go the other way: addPolicyAttachment stores one policy document per group, builds an
 * attachment document that names them, and then tags the attachment with gate conditions;
 * deletePolicyAttachment removes the attachment document and any policy expressions no other
 * attachment still uses. The connection given to the constructor is the only state shared by every
 * call, and no results are cached between calls.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.Assertion;
import com.ibm.ws.sibx.rest.registry.wsrr.Attachment;
import com.ibm.ws.sibx.rest.registry.wsrr.Endpoint;
import com.ibm.ws.sibx.rest.registry.wsrr.Module;
import com.ibm.ws.sibx.rest.registry.wsrr.Operation;
import com.ibm.ws.sibx.rest.registry.wsrr.Policy;
import com.ibm.ws.sibx.rest.registry.wsrr.PolicyDomain;
import com.ibm.ws.sibx.rest.registry.wsrr.Port;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;
import com.ibm.ws.sibx.rest.registry.wsrr.Service;
import com.ibm.ws.sibx.rest.registry.wsrr.VocabularyItem;
import com.ibm.ws.sibx.wsrr.util.WSRRQueryString;

import java.io.IOException;

public class RegistryHelperImpl implements RegistryHelper {

    public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n" + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
                    + "Copyright Example Corporation 2009, 2010 All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                    + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * $sccsid - SCCS ID
     */
    public final static String $sccsid = "@(#) 1.4.1.12 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/impl/RegistryHelperImpl.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 10/01/20 03:14:32 [7/26/11 00:32:03]";

    /**
     * CLASS_NAME - Name of this class, used for the logger.
     */
    private final static String CLASS_NAME = RegistryHelperImpl.class.getName();

    /**
     * logger - logger instance
     */
    private final static SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /**
     * Connection used for every registry query, retrieval and update; set once in the constructor
     * and never replaced.
     */
    private RegistryConnection rch = null;

    public final static String DOMAIN_KEY  = "medDomain_";
    /**
     * Prefix that marks gate-condition properties on a policy attachment: reads keep only
     * properties that start with it, and writes add it to condition keys that lack it.
     */
    public final static String GATE_KEY    = "medGate_";

    /**
     * Classification URI that getPolicies requires on every policy expression it returns.
     */
    public final static String MEDIATION_POLICY_KEY = "http://www.ibm.com/wbi/mediation/200812";
    
    /**
     * Namespace of a WSDL SOAP 1.2 extension element; when a port has no SOAP 1.1 address,
     * getEndpointFromMetadata takes the address from the matching extension's property named by
     * SOAP12_ADDRESS_LOCATION.
     */
    private static final String SOAP12_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap12/";
    private static final String SOAP12_ADDRESS_LOCATION = "address_location";
    
    /**
     * Only stores the connection; no registry call is made until one of the methods runs.
     */
    public RegistryHelperImpl(RegistryConnection rc) throws RegistryConfigurationService.RegistryConfigurationException {
        rch = rc;
    }

    /**
     * Queries every Module object and copies its name, version and bsrURI; a property absent from
     * an object's map leaves that field null, and the list order follows the query result.
     */
    public java.util.List <Module> getModules() throws IOException  {   

        java.util.List <Module> result = new java.util.ArrayList <Module>();
        java.util.List <RegistryConnection.Metadata> metadataList = rch.graphQueryMultiple("/WSRR/Module");
        for (RegistryConnection.Metadata metadata: metadataList) {
            java.util.Map <String,String> map = metadata.getProperties();
            Module m = new Module();
            m.name = map.get("name");
            m.version = map.get("version");
            m.bsrURI = map.get("bsrURI");
            result.add(m);
        }
        return result;
    }

    /**
     * Same mapping as getModules, but for the single object retrieved by its bsrURI.
     */
    public Module getModule(String bsrUri) throws IOException {

        RegistryConnection.Metadata metadata = rch.retrieveMetadata(bsrUri);
        Module result = new Module();
        java.util.Map<String, String> map = metadata.getProperties();
        result.name = map.get("name");
        result.version = map.get("version");
        result.bsrURI = map.get("bsrURI");

        return result;
    }

    /**
     * Builds an Attachment from attachment metadata: keeps the name, the bsrURI and every medGate_
     * property under its full key, then retrieves and parses the content of each related
     * PolicyExpression. Only expressions that parse to at least one assertion are kept, keyed by
     * the group of their first assertion, so when two expressions share that group only the later
     * one remains in a.policies.
     */
    private Attachment getPolicyAttachmentFromMetadata(RegistryConnection.Metadata metadata) throws IOException {     
        Attachment a = new Attachment();
        java.util.Map<String, String> properties = metadata.getProperties();
        java.util.List <String> policyExpressions = metadata.getRelatedObjects("policies","PolicyExpression");        

        a.name = properties.get("name");
        a.bsrURI = properties.get("bsrURI");

        //pick out the medGate_ properties
        for( java.util.Map.Entry <String, String> entry: properties.entrySet() ) {
            if( entry.getKey().startsWith(GATE_KEY) ) {
                a.gateConditions.put( entry.getKey(), entry.getValue());
            }
        }

        //need to get the policy document content to get the group - grab the bsrURI
        //while we're at it
        for( java.util.Iterator <String> it = policyExpressions.iterator(); it.hasNext();) {
            String policybsruri = it.next();
            // Each related expression costs one content retrieval; the bytes are parsed from
            // memory.
            byte [] bytes = rch.retrieveContent(policybsruri);
            java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(bytes);
            PolicyDocumentParser pdp = new PolicyDocumentParser(bais);
            java.util.List <Assertion> assertions = pdp.getAssertions();
            if( assertions.size()>0 ) {
                Policy p = new Policy();
                p.id = pdp.getId();
                p.bsrUri = policybsruri;
                p.assertions.addAll(assertions);
                // The key comes from the first assertion alone; assertions of other groups in the
                // same expression stay in p.assertions but do not add further keys.
                p.groupName = assertions.get(0).group;
                a.policies.put(p.groupName, p);
            } 
        }
        
        return a;
    }

    /**
     * Retrieves a Policy Attachment from a BSR given its BSR URI
     */
    public Attachment getPolicyAttachment(String bsrUri) throws IOException {  
        
        // Fetches the metadata and hands it to the shared mapping, so this and
        // getPolicyAttachments build attachments the same way.
        RegistryConnection.Metadata metadata = rch.retrieveMetadata(bsrUri);
        Attachment result = getPolicyAttachmentFromMetadata(metadata);
        return result;        
    }

    /**
     * @return false if an attached policy expression was kept because other attachments still reference it
     */
    public boolean deletePolicyAttachment(String bsrUri) throws IOException {

        // Starts true and turns false only when an expression is kept because another attachment
        // still references it.
        boolean result = true;

        String policyAttachmentDocumentBsrUri = null;        
        java.util.List <String> attachedPolicyExpressionUris = new java.util.ArrayList <String>();

        RegistryConnection.Metadata metadata = rch.retrieveMetadata(bsrUri);

        // Only the first related PolicyDocument is taken as the attachment's document.
        java.util.List <String> relatedDocument = metadata.getRelatedObjects("document","PolicyDocument");
        java.util.List <String> relatedPolicies = metadata.getRelatedObjects("policies","PolicyExpression");

        if( relatedDocument.size() >0 ) {
            policyAttachmentDocumentBsrUri = relatedDocument.get(0);
        }
        
        // The expression URIs are gathered from metadata fetched before the delete, so they are
        // still known once the attachment document is gone.
        for( java.util.Iterator <String> rit= relatedPolicies.iterator(); rit.hasNext();) {
            attachedPolicyExpressionUris.add(rit.next());
        }

        // The attachment document is deleted first, so that the reference query below no longer
        // finds this attachment among those pointing at an expression; otherwise every expression
        // would look shared and none would be removed.
        rch.deleteDocument(policyAttachmentDocumentBsrUri);

        for( java.util.Iterator <String> itrPolicyUri = attachedPolicyExpressionUris.iterator(); itrPolicyUri.hasNext();) {
            String policyExpression = itrPolicyUri.next();
            // Any PolicyAttachment still pointing at this expression through its policies relation
            // keeps it; a null or empty result lets its document be deleted.
            java.util.List <RegistryConnection.Metadata> attachmentsTargetingPolicy = rch.graphQueryMultiple("/WSRR/PolicyAttachment[policies(.)[@bsrURI=%27"+policyExpression+"%27]]");
            if( attachmentsTargetingPolicy==null || attachmentsTargetingPolicy.isEmpty() ) { 
                deletePolicyDocument(policyExpression);           
            } else {
                result = false;
            }
        }        

        return result;
    }

    /**
     * Deletes the PolicyDocument that holds an expression, found through the expression's document
     * relation; returns false without deleting when there is none, else whatever deleteDocument
     * returns.
     */
    private boolean deletePolicyDocument(String policyExpressionBsrUri) throws IOException {
        boolean result = false;
        RegistryConnection.Metadata metadata = rch.retrieveMetadata(policyExpressionBsrUri);
        java.util.List <String> relatedDocument = metadata.getRelatedObjects("document","PolicyDocument");
        if( relatedDocument.size()>0 ) {
            String policyDocumentBsrUri = relatedDocument.get(0);
            result = rch.deleteDocument(policyDocumentBsrUri);
        }
        return result;
    }

    /**
     * 
     * @param subjectbsruri bsr uri of the artifact that the policy applies to
     * @param policyAttachmentName name of the attachment
     * @param policyName2BsrURI modified to include policyName - bsruri
     * @param newPolicies policy name to group to assertions of the policies to create
     * @param conditions gate conditions stored on the attachment
     * @return bsr uri of the new policy attachment
     * @throws IOException  
     */
    public String addPolicyAttachment(String subjectbsruri, 
            String policyAttachmentName, 
            java.util.HashMap <String,String> policyName2BsrURI, 
            java.util.Map<String,java.util.Map<String,java.util.List<Assertion>>> newPolicies, 
            java.util.Map<String,String> conditions ) throws IOException {  

        // First every policy is stored on its own: each name-to-group-to-assertions entry goes to
        // addPolicy, which records the new expression's bsrURI in policyName2BsrURI. Example:
        // attachment A1 with newPolicies {"": {"log": [...], "route": [...]}} stores documents
        // A1_log and A1_route and records them as uri:A1_log and uri:A1_route.
        java.util.Iterator <java.util.Map.Entry <String, java.util.Map <String, java.util.List <Assertion>>>> itNew = newPolicies.entrySet().iterator();

        while( itNew.hasNext() ) {            
            java.util.Map.Entry <String, java.util.Map <String, java.util.List <Assertion>>> newPolicy = itNew.next();
            String newPolicyName = newPolicy.getKey();
            java.util.Iterator <java.util.Map.Entry <String,java.util.List<Assertion>>> itNewPolicy = newPolicy.getValue().entrySet().iterator();
            while( itNewPolicy.hasNext() ) {
                java.util.Map.Entry <String,java.util.List<Assertion>> policyParts = itNewPolicy.next();                
                addPolicy (policyAttachmentName, newPolicyName, policyParts.getKey(), policyParts.getValue(), policyName2BsrURI);
            }
        }


        // Built only after all policies exist, because the attachment document refers to their
        // expression bsrURIs; every entry in policyName2BsrURI is included, even those the caller
        // put there before the call. The subject's registry type costs one more metadata
        // retrieval.
        String pa = PolicyDocumentBuilder.buildPolicyAttachment( getType(subjectbsruri), 
                subjectbsruri, 
                policyName2BsrURI );

        // The returned URI is that of the stored document, not of the attachment; the next query
        // finds the PolicyAttachment whose document relation points at it, with the URI quoted for
        // the single-quoted literal.
        String policyDocUri = rch.addPolicyDocument(policyAttachmentName, pa);

        RegistryConnection.Metadata metadata = rch.graphQuerySingle("/WSRR/PolicyAttachment[document(.)[@bsrURI='"+quoteLiteralContent(policyDocUri)+"']]");
        java.util.Map <String, String> properties = metadata.getProperties();
        String pabsrUri = properties.get("bsrURI");

        java.util.Map <String,String> updatedConditions = new java.util.HashMap <String,String>();
        // Condition keys get the medGate_ prefix unless they already have it, e.g. "env" becomes
        // "medGate_env" while "medGate_env" stays as is, so getPolicyAttachmentFromMetadata picks
        // them up again. If two keys end up equal, the one met later in iteration wins.
        for( java.util.Map.Entry <String, String> gc: conditions.entrySet() ) {
            String newName = gc.getKey();
            if( !newName.startsWith(GATE_KEY) ) {
                newName = GATE_KEY+newName;
            }
            updatedConditions.put(newName, gc.getValue());
        }
        // The conditions are written as properties of the attachment object, not of its document.
        rch.putMetadataProperties( pabsrUri, updatedConditions );

        return pabsrUri;        
    }

    /**
     * Stores one policy document for a single group and records its expression's bsrURI in
     * policyName2BsrURI under the policy name, which is how addPolicyAttachment links the policy
     * into the attachment.
     */
    private void addPolicy(
            String policyAttachmentName, 
            String newPolicyName, 
            String group, 
            java.util.List <Assertion> assertions,
            java.util.HashMap <String,String> policyName2BsrURI) throws IOException {

        if( newPolicyName == null || newPolicyName.isEmpty() ) {
            // A missing or empty name gets a generated one from the attachment name and group, e.g.
            // attachment "A1" and group "log" give "uri:A1_log".
            newPolicyName = "uri:"+policyAttachmentName+"_"+group;
        }
        
        String policy = PolicyDocumentBuilder.createPolicyDocument(newPolicyName, group, assertions);
        
        // The document name is the attachment name and the group joined by an underscore, e.g.
        // "A1" and "log" give "A1_log".
        String bsrUri = rch.addPolicyDocument(policyAttachmentName+"_"+group, policy);

        // As with the attachment, the expression is found by querying for the PolicyExpression
        // whose document relation matches the new document's bsrURI.
        RegistryConnection.Metadata metadata = rch.graphQuerySingle("/WSRR/PolicyExpression[document(.)[@bsrURI=%27"+bsrUri+"%27]]");
        java.util.Map <String, String> properties = metadata.getProperties();
        String policyBsrURI =  properties.get("bsrURI");

        // An entry already held under the same policy name is replaced.
        policyName2BsrURI.put(newPolicyName,policyBsrURI);
        
    }

    /*
     * a module can contain multiple Schemas elements, each of which contains
     * policyVocabulary elements
     */
    public java.util.List <VocabularyItem> getVocabulary(String modulebsruri) throws IOException {     

        java.util.List <VocabularyItem> result = new java.util.ArrayList <VocabularyItem>();

        // find the module document uri
        RegistryConnection.Metadata metadata = rch.retrieveMetadata(modulebsruri);
        String moduleDocumentBsrURI = null;
        java.util.List <String> moduleDocuments = metadata.getRelatedObjects("document", "ModuleDocument");
        // Only the first related ModuleDocument is used.
        if (moduleDocuments != null && moduleDocuments.size() > 0) {
            moduleDocumentBsrURI = moduleDocuments.get(0);
        }

        // then with that open up all the SCA documents related via MediationPolicies
        java.util.List <RegistryConnection.Metadata> mediationPoliciesList = rch.graphQueryMultiple("/WSRR/SCAModule[moduleDocument(.)/@bsrURI=%27"+moduleDocumentBsrURI+"%27]/mediation_policies(.)");

        java.util.ArrayList <String> schemaBsrURIs = new java.util.ArrayList <String>();
        // Each mediation_policies object can list several schema XMLDocuments; all are gathered
        // before any content is retrieved.
        for (java.util.Iterator <RegistryConnection.Metadata> metadataIt = mediationPoliciesList.iterator(); metadataIt.hasNext();) {
            RegistryConnection.Metadata mediationPolicies = metadataIt.next();
            schemaBsrURIs.addAll(mediationPolicies.getRelatedObjects("schemas", "XMLDocument"));
        }

        // then get the xsd documents that are schemas
        for( java.util.Iterator<String> it = schemaBsrURIs.iterator(); it.hasNext(); ) {
            String schemaBsrURI = it.next();
            byte [] bytes = rch.retrieveContent(schemaBsrURI);
            java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(bytes);
            // Each schema is parsed on its own and its items appended, so items from all schemas
            // appear in order, repeats included.
            PolicyVocabularyParser pvp = new PolicyVocabularyParser(bais);
            result.addAll(pvp.getVocabulary());
        }
        return result;
    }

    /*
     * All the policy attachments for a particular bsr artifact
     */
    public java.util.List <Attachment> getPolicyAttachments(String subjectbsruri) throws IOException {

        // Finds every PolicyAttachment whose appliesTo relation targets the subject; each one then
        // costs one content retrieval per related expression in getPolicyAttachmentFromMetadata.
        java.util.List <RegistryConnection.Metadata> metadata = rch.graphQueryMultiple("/WSRR/PolicyAttachment[appliesTo(.)[@bsrURI='"+quoteLiteralContent(subjectbsruri)+"']]");
        java.util.ArrayList<Attachment> result = new java.util.ArrayList <Attachment>();

        for (java.util.Iterator<RegistryConnection.Metadata> it = metadata.iterator(); it.hasNext();) {
            Attachment a = getPolicyAttachmentFromMetadata(it.next());
            result.add(a);
        }

        return result;
    }


    /**
     * Retrieves the port's metadata and expands it with the same walk that getEndpoints uses.
     */
    public Endpoint getEndpoint(String portBsrUri) throws IOException {
        RegistryConnection.Metadata portMetadata = rch.retrieveMetadata(portBsrUri);
        Endpoint result = getEndpointFromMetadata(portMetadata);
        return result;
    }


    /**
     * Looks up ports by port type, or lists every port of every WSDL service when portTypeName or
     * portTypeNamespace is null; each port is then expanded by getEndpointFromMetadata.
     * Classification and property filters apply only in the port-type case and are ignored
     * otherwise.
     */
    public java.util.List <Endpoint> getEndpoints(
            String portTypeName,
            String portTypeNamespace,
            String portTypeVersion,
            java.util.List <String> classifications,
            java.util.Map <String,String> properties) 
    throws IOException {

        java.util.List <RegistryConnection.Metadata> metadata = null;
        java.util.List <Endpoint> result = new java.util.ArrayList <Endpoint>();        
        
        if (portTypeName != null && portTypeNamespace != null) {  
            WSRRQueryString query = new WSRRQueryString();
            com.ibm.ws.sibx.wsrr.util.Classification[] endpointClassifications = null;
            // A null list leaves the array null; an empty list gives an empty array.
            if (classifications != null) {
                endpointClassifications = new com.ibm.ws.sibx.wsrr.util.Classification[classifications.size()];
                for (int i=0; i < classifications.size(); i++) {
                    endpointClassifications[i] = new com.ibm.ws.sibx.wsrr.util.Classification();
                    endpointClassifications[i].setClassification(classifications.get(i));
                }                         
            }
            
            com.ibm.ws.sibx.wsrr.util.UserProperty[] userProperties = null;
            if (properties != null ) {
                // The array is sized to the map and filled in key-iteration order, with i as the
                // next free slot.
                userProperties = new com.ibm.ws.sibx.wsrr.util.UserProperty[properties.size()];
                java.util.Set <String> keys = properties.keySet();
                int i = 0;
                for (java.util.Iterator<String> keysIterator = keys.iterator(); keysIterator.hasNext();) {                      
                    String tKey = keysIterator.next();
                    userProperties[i] = new com.ibm.ws.sibx.wsrr.util.UserProperty();
                    userProperties[i].setName(tKey);
                    userProperties[i].setType("string"); // we only support string type user property values today.
                    userProperties[i].setValue(properties.get(tKey));
                    ++i;
                }
            }
            
            // portTypeVersion is passed on as given, null included.
            query.generateEndpointLookupQuery(portTypeName, portTypeNamespace, portTypeVersion, endpointClassifications, userProperties);
            metadata = rch.graphQueryMultiple(query.getQueryWS());
        } else {
            metadata = rch.graphQueryMultiple("/WSRR/WSDLService/ports");
        }
        
        for (java.util.Iterator<RegistryConnection.Metadata> it = metadata.iterator(); it.hasNext();) {
            RegistryConnection.Metadata portMetadata = it.next();
            Endpoint e = getEndpointFromMetadata(portMetadata);
            result.add(e);
        } // end for
             
        return result;
    }

    /**
     * Fills an Endpoint by walking from the port to its address, its service, its binding and the
     * binding's port type, with at least one registry call per hop.
     */
    private Endpoint getEndpointFromMetadata(
            RegistryConnection.Metadata portMetadata)  throws IOException {

        java.util.Map<String, String> map = portMetadata.getProperties();
        Endpoint e = new Endpoint();
             
        e.portBsrURI = map.get("bsrURI");
        e.portName = map.get("name");     
        
        //
        // Get the SOAPAddress for portEndpoint.
        //
        String SOAPAddressBsrURI = null;
        java.util.List <String> SOAPAddressBsrURIs = portMetadata.getRelatedObjects("SOAPAddress", "SOAPAddress");
        // A SOAP 1.1 address takes precedence: only the first SOAPAddress is read and the
        // extensions are not looked at.
        if (SOAPAddressBsrURIs.isEmpty() == false) {
            SOAPAddressBsrURI = SOAPAddressBsrURIs.get(0);
            RegistryConnection.Metadata SOAPAddressMetadata = rch.retrieveMetadata(SOAPAddressBsrURI);
            java.util.Map<String, String> SOAPAddressMap = SOAPAddressMetadata.getProperties();
            e.endpointAddress = SOAPAddressMap.get("location");                    
        } else { // check for SOAP 1.2 addresses
            String extElemBsrURI = null;
            java.util.List <String> extElemURIs = portMetadata.getRelatedObjects("extensions", "ExtensionLogicalObject");
            // Extensions are retrieved one at a time until one carries the SOAP 1.2 namespace, and
            // the break stops further retrievals; if none matches, endpointAddress keeps its
            // initial value.
            for (java.util.Iterator<String> extElemIterator = extElemURIs.iterator(); extElemIterator.hasNext();) {
                extElemBsrURI = extElemIterator.next();
                RegistryConnection.Metadata EEMetadata = rch.retrieveMetadata(extElemBsrURI);
                java.util.Map<String, String> EEMetadataMap = EEMetadata.getProperties(); 
                if (EEMetadataMap.get("extensionNamespace") != null) {
                    String extNamespace = EEMetadataMap.get("extensionNamespace");
                    if (extNamespace.equals(SOAP12_NAMESPACE)) {
                        e.endpointAddress = EEMetadataMap.get(SOAP12_ADDRESS_LOCATION);
                        break;
                    }
                }
            }
        }
        
        // Service and binding are found by queries generated from the port's bsrURI, not through
        // relations on the port metadata.
        String serviceQueryString = WSRRQueryString.generateServiceQuery(e.portBsrURI);
        RegistryConnection.Metadata serviceMetadata = rch.graphQuerySingle(serviceQueryString);
        java.util.Map<String, String> serviceMap = serviceMetadata.getProperties();
        e.serviceName = serviceMap.get("name");
        e.serviceBsrURI = serviceMap.get("bsrURI");

        String bindingQueryString = WSRRQueryString.generateBindingQuery(e.portBsrURI);
        RegistryConnection.Metadata bindingMetadata = rch.graphQuerySingle(bindingQueryString);
        java.util.Map<String, String> bindingMap = bindingMetadata.getProperties();
        e.bindingBsrURI = bindingMap.get("bsrURI");

        // The port type is reached through the first entry of the binding's portType relation.
        java.util.List <String> portTypeBsrURIs = bindingMetadata.getRelatedObjects("portType", "WSDLPortType");
        String portTypeBsrURI = portTypeBsrURIs.get(0);
        RegistryConnection.Metadata portTypeMetadata = rch.retrieveMetadata(portTypeBsrURI);
        java.util.Map<String, String> portTypeMap = portTypeMetadata.getProperties();
        e.portTypeName = portTypeMap.get("name");
        e.portTypeNamespace = portTypeMap.get("namespace");
        e.portTypeVersion = portTypeMap.get("version");

        // Classifications and the full property map are taken from the port type, not from the
        // port.
        e.classifications = portTypeMetadata.getClassifications();
        e.properties = portTypeMetadata.getProperties();
        e.portTypeBsrURI = portTypeMap.get("bsrURI");

        return e;
    }

    /**
     * Pairs each port type operation with the binding operation of the same name. Binding
     * operations are first indexed by name; then each operation of the port type found from the
     * binding becomes one Operation, whose bindingOperationBsrURI is null when no binding
     * operation has that name. Result order follows the port type's operations relation.
     */
    public java.util.List <Operation> getOperations(String portBsrURI) throws IOException {
        java.util.List <Operation> result = new java.util.ArrayList <Operation>();   
        
        String bindingQueryString = WSRRQueryString.generateBindingQuery(portBsrURI);
        RegistryConnection.Metadata bindingMetadata = rch.graphQuerySingle(bindingQueryString);
        java.util.Map<String, String> bindingMap = bindingMetadata.getProperties();
        String bindingBsrURI = bindingMap.get("bsrURI");
        
        java.util.Map<String, String> bindingOperationMap = new java.util.HashMap <String, String>();
        java.util.List <String> bindingOperationBsrURIs = bindingMetadata.getRelatedObjects("operations", "WSDLOperation");
        for (java.util.Iterator<String> boiIt = bindingOperationBsrURIs.iterator(); boiIt.hasNext();) {
            String bindingOpBsrURI = boiIt.next();
            RegistryConnection.Metadata operationMetadata = rch.retrieveMetadata(bindingOpBsrURI);
            java.util.Map<String, String> operationMap = operationMetadata.getProperties();
            
            String operationName = operationMap.get("name");
            // A repeated operation name keeps the bsrURI of the last binding operation seen.
            bindingOperationMap.put(operationName, bindingOpBsrURI);
        }
        
        String portTypeQueryString = WSRRQueryString.generatePortTypeQuery(bindingBsrURI);
        RegistryConnection.Metadata portTypeMetadata = rch.graphQuerySingle(portTypeQueryString);
        java.util.List <String> portTypeOperationBsrURIs = portTypeMetadata.getRelatedObjects("operations", "WSDLOperation");
        for (java.util.Iterator<String> it = portTypeOperationBsrURIs.iterator(); it.hasNext();) {
            Operation op = new Operation();
            String portTypeOpBsrURI = it.next();
            RegistryConnection.Metadata operationMetadata = rch.retrieveMetadata(portTypeOpBsrURI);
            java.util.Map<String, String> operationMap = operationMetadata.getProperties();
            op.operationName = operationMap.get("name");
            op.portTypeOperationBsrURI = portTypeOpBsrURI;
            op.bindingOperationBsrURI = bindingOperationMap.get(op.operationName);
            result.add(op);
        }

        return result;
    }

    /**
     * Groups modules by the vocabulary groups their schemas declare: each distinct group becomes
     * one PolicyDomain listing the bsrURIs of the modules that use it, each module at most once.
     * Example: module M1 with items in groups log and route and module M2 with items in log give
     * log -> [M1, M2] and route -> [M1]. Domain order follows HashMap iteration and is not fixed.
     */
    public java.util.List <PolicyDomain> getPolicyDomains() throws IOException {
        java.util.List <PolicyDomain> result = new java.util.ArrayList <PolicyDomain>();

        java.util.HashMap <String, java.util.ArrayList <String>> domainModules = new java.util.HashMap <String, java.util.ArrayList <String>>();

        java.util.List <Module> modules = getModules();
        for (java.util.Iterator<Module> it = modules.iterator(); it.hasNext();) {
            Module mod = it.next();
            // One getVocabulary call per module, each with its own retrievals.
            java.util.List <VocabularyItem> vocabList = getVocabulary(mod.bsrURI);
            for (java.util.Iterator<VocabularyItem> vit = vocabList.iterator(); vit.hasNext();) {
                VocabularyItem vocab = vit.next();

                // don't add duplicate domains, add Module to existing domain
                if (!domainModules.containsKey(vocab.group)) {
                    java.util.ArrayList <String> referencedModules = new java.util.ArrayList<String>();
                    domainModules.put(vocab.group, referencedModules);
                }
                java.util.ArrayList <String> moduleList = domainModules.get(vocab.group);
                // Several items of one group in the same module add that module only once.
                if (!moduleList.contains(mod.bsrURI))
                    moduleList.add(mod.bsrURI);
            }
        }
        java.util.Iterator <java.util.Map.Entry <String,java.util.ArrayList <String>>> itr = domainModules.entrySet().iterator();

        while (itr.hasNext()) {
            java.util.Map.Entry <String,java.util.ArrayList <String>> entry = itr.next();

            PolicyDomain newDomain = new PolicyDomain();
            newDomain.domainName = entry.getKey();
            java.util.ArrayList <String> moduleURIs = entry.getValue();

            newDomain.supportModules = moduleURIs;
            result.add(newDomain);
        }

        return result;
    }

    /**
     * Maps each group name to the policies with assertions in that group, drawn from every
     * PolicyExpression classified with MEDIATION_POLICY_KEY. The policy XML is read from each
     * expression's xmlFragment property rather than retrieved as content, and an expression with
     * assertions in n groups yields n Policy objects, each holding only its group's assertions.
     */
    public java.util.Map <String, java.util.List <Policy>> getPolicies() throws IOException {
        java.util.Map <String, java.util.List <Policy>> result = new java.util.HashMap <String, java.util.List <Policy>>();

        java.util.List <RegistryConnection.Metadata> metadataList = rch.graphQueryMultiple("/WSRR/PolicyExpression[classifiedByAllOf('"+MEDIATION_POLICY_KEY+"')]");
        for (java.util.Iterator <RegistryConnection.Metadata> it = metadataList.iterator(); it.hasNext();) {
            RegistryConnection.Metadata metadata = it.next();
            java.util.Map <String,String> map = metadata.getProperties();

            byte [] bytes = map.get("xmlFragment").getBytes();

            java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(bytes);
            PolicyDocumentParser pdp = new PolicyDocumentParser(bais);
            java.util.List <String> groupList = pdp.getGroupNames();

            for (java.util.Iterator <String> gnIT = groupList.iterator(); gnIT.hasNext();) {
                String groupName = gnIT.next();

                if (!result.containsKey(groupName)) {
                    java.util.List <Policy> newPolicyList = new java.util.ArrayList <Policy>();
                    result.put(groupName, newPolicyList);
                }

                // A new Policy per group; policies built from the same expression share bsrUri and
                // id.
                Policy tPol = new Policy();
                tPol.groupName = groupName;
                tPol.bsrUri = map.get("bsrURI");
                tPol.id = map.get("URI");
                // The id falls back from URI to wsuId to bsrURI, where one is missing or empty.
                if (tPol.id == null || tPol.id.isEmpty())
                    tPol.id = map.get("wsuId");
                if (tPol.id == null || tPol.id.isEmpty())
                    tPol.id = map.get("bsrURI");
                tPol.assertions = new java.util.ArrayList <Assertion>();
                java.util.List <Assertion> allAssertions = pdp.getAssertions();
                for (java.util.Iterator <Assertion> assertionIT = allAssertions.iterator(); assertionIT.hasNext();) {
                    Assertion tA = assertionIT.next();
                    // Narrows the parser's full assertion list to this group.
                    if (tA.group.equals(groupName))
                        tPol.assertions.add(tA);
                }
                java.util.List <Policy> polList = result.get(groupName);
                boolean alreadyMapped = false;
                // An expression already listed under this group, matched by bsrUri, is not added
                // again, which covers a group name the parser returns more than once for one
                // expression.
                for (java.util.Iterator <Policy> polIt = polList.iterator(); polIt.hasNext();) {
                    Policy p = polIt.next();
                    if (p.bsrUri.equals(tPol.bsrUri))
                        alreadyMapped = true;
                }
                if (!alreadyMapped)
                    polList.add(tPol);

            }
        }

        return result;
    }


    /**
     * Builds one Service per distinct service bsrURI by listing every port of every WSDL service
     * and grouping the ports by the service each belongs to; Service order follows HashMap
     * iteration.
     */
    public java.util.List <Service> getServices() throws IOException {

        java.util.List <RegistryConnection.Metadata> metadata = null;
        java.util.List <Service> result = new java.util.ArrayList <Service>();

        java.util.HashMap <String, java.util.List <Port>> portMap = new java.util.HashMap <String, java.util.List <Port>>();
        metadata = rch.graphQueryMultiple("/WSRR/WSDLService/ports");
        for (java.util.Iterator <RegistryConnection.Metadata> it = metadata.iterator(); it.hasNext();) {
            RegistryConnection.Metadata portMetadata = it.next();
            // Each port costs one service query.
            Port p = getPortFromMetadata(portMetadata); 

            if (!portMap.containsKey(p.serviceBsrURI)) {
                java.util.List<Port> ports = new java.util.ArrayList <Port>();
                portMap.put(p.serviceBsrURI, ports);
            }

            java.util.List<Port> ports = portMap.get(p.serviceBsrURI);
            ports.add(p);
        }

        java.util.Iterator<java.util.Map.Entry<String, java.util.List<Port>>> itr = portMap.entrySet().iterator();

        while (itr.hasNext()) {
            java.util.Map.Entry <String, java.util.List <Port>> portEntry = itr.next();

            Service s = new Service();
            s.serviceBsrURI = portEntry.getKey();
            s.portBsrURIs = new java.util.ArrayList <String>();
            for (java.util.Iterator <Port> servIt = portEntry.getValue().iterator(); servIt.hasNext();) {
                Port p = servIt.next();
                // The name is overwritten for every port in the group, so the value from the last
                // port read is kept.
                s.serviceName = p.serviceName;
                s.portBsrURIs.add(p.portBsrURI);
            }

            result.add(s);
        }       

        return result; 
    }


    /**
     * A lighter form of getEndpointFromMetadata that takes only the port's bsrURI and its
     * service's name and bsrURI, found by the same generated service query.
     */
    private Port getPortFromMetadata(RegistryConnection.Metadata portMetadata) throws IOException {
        java.util.Map<String, String> map = portMetadata.getProperties();
        Port p = new Port();
        p.portBsrURI = map.get("bsrURI");

        String serviceQueryString = WSRRQueryString.generateServiceQuery(p.portBsrURI);
        RegistryConnection.Metadata serviceMetadata = rch.graphQuerySingle(serviceQueryString);
        java.util.Map<String, String> serviceMap = serviceMetadata.getProperties();
        p.serviceName = serviceMap.get("name");
        p.serviceBsrURI = serviceMap.get("bsrURI");

        return p;
    }

    /**
     * Returns the value for use inside a single-quoted XPath string literal,
     * with each single quote doubled.
     */
    private static String quoteLiteralContent(String value) {
        if (value == null) {
            return null;
        }
        // For example a'b becomes a''b, which an XPath single-quoted literal reads back as a'b.
        return value.replace("'", "''");
    }

    /**
     * Returns the registry type from an object's metadata; addPolicyAttachment passes it with the
     * subject's bsrURI to PolicyDocumentBuilder.
     */
    private String getType(String bsrURI) throws IOException {
        RegistryConnection.Metadata metadata = rch.retrieveMetadata(bsrURI);
        return metadata.getType();
    }
}
