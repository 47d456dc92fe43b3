package com.ibm.ws.sibx.rest.registry.wsrr;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Low-level access to registry documents and their metadata; every operation reports transport
 * failures as IOException.
 */
public interface RegistryConnection {
	static final String $sccsid = "@(#) 1.5 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/RegistryConnection.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:45:57 [7/26/11 00:32:03]";
    static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
    
    /**
     * Metadata interface
     * 
     */
    public interface Metadata{
        /**
         * Returns list of classifications
         */
        public List<String> getClassifications();
        /**
         * Returns a list of relationship URIs
         * @param relationshipName
         * @param relationshipType
         * @return list of uris
         */
        public List<String> getRelatedObjects(String relationshipName, String relationshipType);
        /**
         * Returns a map of properties associated with the document
         * @return map of properties
         */
        public Map<String, String> getProperties();
        /**
         * Get registry type
         * @return registry type
         */
        public String getType();
    }
    /**
     * Executes a graph query returning a single metadata object
     *
     * @param query. Query string
     * @return Metadata returns a single metadata object if it matches, otherwise
     *         returns null
     * @throws IOException
     */
    public Metadata graphQuerySingle(String query) throws IOException;
    /**
     * Executes a graph query returning a list of metadata objects
     *
     * @param query. Query string
     * @return List<Metadata> returns a list of metadata object
     * @throws IOException
     */
    public List<Metadata> graphQueryMultiple(String query) throws IOException;

    /**
    * Retrieves the content for a document from the registry.
    *
    * @param documentURI
    *            registry URI of the document to be retrieved
    *
    * @return byte[] content contained by document
    * @throws IOException
    */
   public byte[] retrieveContent(String documentURI) throws IOException;
   /**
    * Retrieves the Metadata for an document from the registry
    *
    * @param documentURI
    *            registry URI of the document to be retrieved
    *
    * @return Metadata metadata object
    * @throws IOException
    */
   public Metadata retrieveMetadata(String documentURI) throws IOException;
   /**
   * Puts key, value pairs
   *
   * @param documentURI
   *            registry URI of the document to be updated
   * @param properties
   *            property names and values
   *            
   * @throws IOException
   */
   public void putMetadataProperties(String documentURI, Map<String, String> properties) throws IOException;
   /**
   * Deletes a document with the specifed uri
   *
   * @param documentURI
   *            registry URI of the document to be deleted
   * @return boolean returns true if success otherwise false
   * @throws IOException
   */
   public boolean deleteDocument(String documentURI) throws IOException;
   /**
    * Add a new policy file to the WSRR repository
    * 
    * @param filename
    *            name of the file
    * @param policyDocument
    *            policy document
    *            
    * @return String URI
    * @throws IOException
    */
   public String addPolicyDocument(String filename, String policyDocument) throws IOException;
}
