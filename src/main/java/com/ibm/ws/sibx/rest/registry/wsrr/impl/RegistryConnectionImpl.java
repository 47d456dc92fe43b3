/*
 * Holds one registry's REST base address, optional basic-auth header value and optional SSL socket
 * factory, and uses them to make HTTP calls for metadata and content. The constructor derives all
 * three once from a RegistryConfiguration. Every public operation then builds a relative path
 * under the fixed "WSRR/6.2" segment and passes it to getConnection, which adds the shared SSL and
 * auth settings. JSON reads go through getJSONArray and become MetadataImpl objects. Writes send
 * XML bodies with PUT or POST, and deletes use DELETE.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.misc.BASE64Encoder;
import com.ibm.websphere.ssl.JSSEHelper;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.security.auth.j2c.WSDefaultPrincipalMapping;
import com.ibm.ws.security.cred.AuthDataCredential;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfiguration;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RegistryConnectionImpl implements RegistryConnection {         
      
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Vendor Corporation 2009, 2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    public static final String $sccsid = "@(#) 1.6 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/impl/RegistryConnectionImpl.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 11/04/11 15:07:46 [7/26/11 00:32:03]";

    private final static String CLASS_NAME = RegistryConnectionImpl.class.getName();             
    private final static SystemLog logger = SystemLog.getLogger(CLASS_NAME);
    
    /**
     * Scheme, host, port and a path prefix ending just before where "WSRR" goes; every request
     * path is appended directly to it.
     */
    private String basePart = "";

    /**
     * Base64 of "user:password", or null when no usable alias is configured, in which case no
     * Authorization header is sent.
     */
    private String basicAuth = null;

    /**
     * Null means HTTPS connections keep their default socket factory.
     */
    private SSLSocketFactory sslSocketFactory = null;
    
    /**
     * Derives the REST base address from the SOAP address and prepares
     * authentication and SSL settings.
     * 
     * @param config the registry configuration
     * @throws RegistryConfigurationService.RegistryConfigurationException if the configuration cannot be used
     */
    public RegistryConnectionImpl(RegistryConfiguration config) throws RegistryConfigurationService.RegistryConfigurationException {

       
        // Any failure here, including a bad URL, an unresolvable alias or an SSL lookup error, is
        // logged to FFDC and rethrown as RegistryConfigurationException.
        try {
            URL soapAddress = new URL(config.soapURL);

            // Rebuilds the address with an empty path so that only scheme, host and port remain.
            URL hostportbase = new URL(soapAddress.getProtocol(), soapAddress.getHost(), soapAddress.getPort(),
                                       "");
            
            String path = soapAddress.getPath();

            String topNode = "";
            String prefix = "";
            // Takes the first path segment. With path "/ProdWSRRCoreSDO/services/x", substring(1)
            // has '/' at index 15, so topNode = path.substring(1, 16) = "ProdWSRRCoreSDO". A path
            // without a second '/' leaves topNode empty. An empty path makes substring(1) throw,
            // and the catch turns that into a configuration exception.
            if (path.substring(1).indexOf('/') >= 0) {
                topNode = path.substring(1, path.substring(1).indexOf('/')+1);
            }
            
            if (topNode.lastIndexOf("WSRR") > 0) {
                prefix = topNode.substring(0, topNode.lastIndexOf("WSRR"));
            }
            
            basePart = hostportbase.toString() + "/" + prefix;
            
            if (logger.isDebugEnabled())
                logger.debug("<init>", "Registry Connection soapAddress[{0}] basepart[{1}]", new Object[] {
                                soapAddress, basePart });

            if (config.authAlias != null && config.authAlias.length() > 0) {
                AuthDataCredential authData = WSDefaultPrincipalMapping.getAuthData(config.authAlias);

                // Status 0 is the only status for which credentials are used. Otherwise basicAuth
                // stays null and requests go unauthenticated.
                if (authData != null && authData.getStatus() == 0) {
                    String UID = authData.getUserName();
                    String PWD = authData.getPassword();

                    // User name and password are trimmed before joining with ':'.
                    basicAuth = new BASE64Encoder().encode(((UID.trim() + ":" + PWD.trim()).getBytes()));
                }
            }

            if (config.sslConfigAlias != null && config.sslConfigAlias.length() > 0) {
                // The two null arguments are the connection info and the listener that JSSEHelper
                // accepts for this lookup.
                sslSocketFactory = JSSEHelper.getInstance().getSSLSocketFactory(config.sslConfigAlias, null,
                                                                                null);
            }

        } catch (Exception e) {
            FFDCFilter.processException(e, "RegistryCoreHelperImpl.RegistryCoreHelperImpl", "1:119:1.6", null);
            throw new RegistryConfigurationService.RegistryConfigurationException(e);
        }
    }

    /**
     * Opens a connection to the given path relative to the registry base,
     * applying the SSL socket factory and basic authentication when configured.
     */
    private HttpURLConnection getConnection(String url) throws IOException {

        // The argument is a path relative to basePart and must not start with '/', because
        // basePart already ends with one.
        HttpURLConnection uc = (HttpURLConnection)new URL(basePart + url).openConnection();

        // The SSL factory only applies to HTTPS connections; plain HTTP connections ignore it.
        if (uc instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection)uc).setSSLSocketFactory(sslSocketFactory);
            }
        }
        
        if (basicAuth != null) {
            uc.setRequestProperty("Authorization", "Basic " + basicAuth);
        }

        return uc;
    }

    /**
     * Reads the response of the given path as a JSON array.
     */
    private JSONArray getJSONArray(String url) throws IOException {

        // Shared by all JSON reads: sends a GET with the connection settings and parses the whole
        // body as a JSON array.
        URLConnection uc = getConnection(url);
        uc.connect();

        InputStream is = uc.getInputStream();
        JSONArray objarray;
        try {
            objarray = JSONArray.parse(is);
        } finally {
            // Closes the stream even when parsing throws.
            is.close();
        }

        return objarray;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#graphQueryMultiple(java.lang.String)
     */
    @Override
    public List<Metadata> graphQueryMultiple(String queryString) throws IOException {

        // The query is appended unchanged, so any URL encoding it needs must already be done by
        // the caller.
        JSONArray ja = getJSONArray("WSRR/6.2/Metadata/JSON/GraphQuery?query=" + queryString);
        List<Metadata> result = new ArrayList<Metadata>();
        if (ja != null) {
            // Each array element is cast to JSONObject, so a non-object element throws
            // ClassCastException. An empty array gives an empty list.
            for (Object o : ja) {
                JSONObject jo = (JSONObject)o;
                result.add(new MetadataImpl(jo));
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#graphQuerySingle(java.lang.String)
     */
    @Override
    public Metadata graphQuerySingle(String queryString) throws IOException {

        // Same request as graphQueryMultiple, but only the first result is wrapped. Null is
        // returned when the array is empty.
        JSONArray ja = getJSONArray("WSRR/6.2/Metadata/JSON/GraphQuery?query=" + queryString);
        Metadata result = null;
        if (ja != null && ja.size() > 0) {
            result = new MetadataImpl((JSONObject)ja.get(0));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#retrieveMetadata(java.lang.String)
     */
    @Override
    public Metadata retrieveMetadata(String bsrUri) throws IOException {

        // A GET on the metadata of one object by its bsrUri. Only the first array element is used,
        // and null is returned if there is none.
        JSONArray ja = getJSONArray("WSRR/6.2/Metadata/JSON/" + bsrUri);
        Metadata result = null;
        if (ja != null && ja.size() > 0) {
            result = new MetadataImpl((JSONObject)ja.get(0));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#retrieveContent(java.lang.String)
     */
    @Override
    public byte[] retrieveContent(String bsrUri) throws IOException {

        // Returns the raw content body without JSON parsing.
        URLConnection uc = getConnection("WSRR/6.2/Content/" + bsrUri);
        uc.connect();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = uc.getInputStream();
        try {
            // Copies one byte at a time until read returns -1; an empty body gives a zero-length
            // array.
            int nextByte = is.read();
            while (nextByte >= 0) {
                baos.write(nextByte);
                nextByte = is.read();
            }
        } finally {
            is.close();
        }
        return baos.toByteArray();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#putMetadataProperties(java.lang.String,
     *      java.util.Map)
     */
    @Override
    public void putMetadataProperties(String bsrUri, Map<String, String> properties) throws IOException {

        // Builds an XML body of property elements. An empty map sends "<properties></properties>".
        String newprops = "<properties>";
        for (Map.Entry<String, String> entry : properties.entrySet()) {
        	
        	String value = entry.getValue();
        	// '&' is escaped first so the entities added next are not escaped again. For example,
        	// a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
        	value = value.replace("&", "&amp;");
        	value = value.replace("\"", "&quot;");
        	value = value.replace("<", "&lt;");
        	value = value.replace(">", "&gt;");
        	
      	   if ( logger.isDebugEnabled() ) {
    		   logger.debug("putMetadataProperties", "Processed original value {0} into new value {1}", new Object[] {entry.getValue(), value});
    	   }
    	   
           // Keys go through PolicyDocumentBuilder.escape, while values use the inline
           // replacements above.
           newprops += "<property name=\"" + PolicyDocumentBuilder.escape(entry.getKey()) + "\" value=\"" + value + "\" />";        		
        }
        newprops += "</properties>";

        HttpURLConnection connection = getConnection("WSRR/6.2/Metadata/XML/" + bsrUri + "/properties");
        connection.setRequestProperty("Content-type", "text/xml");
        // Output mode and method must be set before getOutputStream, which opens the request.
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");

        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(newprops);
        out.flush();
        // Reading the response completes the PUT. HttpURLConnection throws IOException here for
        // error statuses, so a failed update surfaces as an exception rather than a return value.
        connection.getInputStream().close();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#deleteDocument(java.lang.String)
     */
    @Override
    public boolean deleteDocument(String bsrUri) throws IOException {
        boolean result = false;

        // Content is deleted through the same Content path that retrieveContent reads.
        HttpURLConnection connection = getConnection("WSRR/6.2/Content/" + bsrUri);
        connection.setRequestMethod("DELETE");
        // Reading the response sends the DELETE; an error status throws IOException before the
        // code check.
        connection.getInputStream().close();

        // Only 2xx statuses count as success.
        if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
            result = true;
        }
        return result;
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @see com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection#addPolicyDocument(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public String addPolicyDocument(String policyDocumentName, String policyDocument) throws IOException {
        String result = null;

        XPathFactory xpf = XPathFactory.newInstance();
        XPath xp = xpf.newXPath();

        // The document name is appended to the query string unchanged.
        HttpURLConnection connection = getConnection("WSRR/6.2/Content/PolicyDocument?name="
                                                    + policyDocumentName);
        connection.setRequestProperty("Content-type", "text/xml");
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");

        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(policyDocument);
        // Closing the writer ends the request body before the response is read.
        out.close();

        InputStream is = connection.getInputStream();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // refuse DOCTYPE declarations so the response cannot pull in external entities
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(is));
            // Finds the first attribute named value on any element whose name attribute is
            // "bsrURI", and returns its text as the new document's bsrURI.
            Node node = (Node)xp.evaluate("//*[@name='bsrURI']/@value", doc,
                                          XPathConstants.NODE);
            result = node.getNodeValue();
        } catch (XPathExpressionException e) {
            FFDCFilter.processException(e, "RegistryCoreHelperImpl.addPolicyDocument", "1:240:1.6", this);
            throw new IOException(e);
        } catch (ParserConfigurationException e) {
            FFDCFilter.processException(e, "RegistryCoreHelperImpl.addPolicyDocument", "1:240:1.6", this);
            throw new IOException(e);
        } catch (SAXException e) {
            FFDCFilter.processException(e, "RegistryCoreHelperImpl.addPolicyDocument", "1:240:1.6", this);
            throw new IOException(e);
        } finally {
            // Closes the response stream whether parsing succeeds or fails.
            is.close();
        }
        return result;
    }
}
