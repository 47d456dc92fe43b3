/*
 * Registry server replacement: a small working stand-in for the service registry's REST interface,
 * answering the requests that RegistryConnectionImpl sends, and no others. It listens on loopback
 * only, keeps its objects in memory and loads them at start from a JSON data file
 * (stubs/registry-data.json): an array of objects, each with a bsrURI, a type, properties
 * [{name, value}], relationships [{name, targetType, targetBsrURI}], classifications [{value}] and
 * optional content.
 *
 * Start: java registry.RegistryServer PORT DATA_FILE
 */
package registry;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RegistryServer {

    private static final String BASE = "/WSRR/6.2/";
    private static final String WSRR_NS = "http://www.ibm.com/xmlns/prod/serviceregistry/6/2/wspolicy";
    private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    private final Map<String, JSONObject> objects = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> contents = new HashMap<String, String>();
    private final HttpServer server;

    /** Loads the data and starts listening on the loopback port (0: any free one). */
    public RegistryServer(int port, InputStream data) throws IOException {
        for (Object o : JSONArray.parse(data)) {
            JSONObject object = (JSONObject) o;
            object.putIfAbsent("relationships", new JSONArray());
            object.putIfAbsent("classifications", new JSONArray());
            Object content = object.remove("content");
            if (content != null) {
                contents.put((String) object.get("bsrURI"), (String) content);
            }
            objects.put((String) object.get("bsrURI"), object);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        try (InputStream data = new FileInputStream(args[1])) {
            RegistryServer registry = new RegistryServer(Integer.parseInt(args[0]), data);
            System.out.println("Registry replacement listening on 127.0.0.1:" + registry.getPort());
        }
    }

    /**
     * Requests are served whatever credentials they carry, or none at all, whereas a registry with
     * security enabled rejects unauthenticated requests.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().substring(BASE.length());
        String[] parts = path.split("/");
        try {
            if (method.equals("GET") && path.equals("Metadata/JSON/GraphQuery")) {
                JSONArray result = new JSONArray();
                result.addAll(GraphQuery.evaluate(objects, queryParameter(exchange, "query")));
                reply(exchange, 200, result.toString());
            } else if (method.equals("GET") && parts.length == 3 && path.startsWith("Metadata/JSON/")) {
                JSONArray result = new JSONArray();
                if (objects.containsKey(parts[2])) {
                    result.add(objects.get(parts[2]));
                }
                reply(exchange, 200, result.toString());
            } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("Content")) {
                String content = contents.get(parts[1]);
                reply(exchange, content == null ? 404 : 200, content);
            } else if (method.equals("PUT") && parts.length == 4 && path.startsWith("Metadata/XML/") && parts[3].equals("properties")) {
                reply(exchange, putProperties(parts[2], exchange.getRequestBody()) ? 200 : 404, null);
            } else if (method.equals("DELETE") && parts.length == 2 && parts[0].equals("Content")) {
                reply(exchange, deleteDocument(parts[1]) ? 200 : 404, null);
            } else if (method.equals("POST") && path.equals("Content/PolicyDocument")) {
                String bsrURI = addPolicyDocument(queryParameter(exchange, "name"),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(exchange, 200, "<properties><property name=\"bsrURI\" value=\"" + bsrURI + "\"/></properties>");
            } else {
                reply(exchange, 404, null);
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith(name + "=")) {
                return URLDecoder.decode(parameter.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("No parameter " + name);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sets each property of a &lt;properties&gt; body on the object. */
    private boolean putProperties(String bsrURI, InputStream body) throws Exception {
        JSONObject object = objects.get(bsrURI);
        if (object == null) {
            return false;
        }
        NodeList properties = parse(body).getElementsByTagNameNS("*", "property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            setProperty(object, property.getAttribute("name"), property.getAttribute("value"));
        }
        return true;
    }

    /** Removes a document and the objects derived from it. */
    private boolean deleteDocument(String bsrURI) {
        if (objects.remove(bsrURI) == null) {
            return false;
        }
        contents.remove(bsrURI);
        for (Iterator<JSONObject> it = objects.values().iterator(); it.hasNext();) {
            JSONObject object = it.next();
            for (Object rel : (JSONArray) object.get("relationships")) {
                if ("document".equals(((JSONObject) rel).get("name")) && bsrURI.equals(((JSONObject) rel).get("targetBsrURI"))) {
                    contents.remove(object.get("bsrURI"));
                    it.remove();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Stores a policy document and derives from it a PolicyAttachment, where it holds a
     * wsp:PolicyAttachment, or else a PolicyExpression. Gives the document's bsrURI.
     */
    private String addPolicyDocument(String name, String xml) throws Exception {
        Document document = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        JSONObject policyDocument = newObject("PolicyDocument", name);
        contents.put((String) policyDocument.get("bsrURI"), xml);
        NodeList attachments = document.getElementsByTagNameNS("*", "PolicyAttachment");
        JSONObject derived;
        if (attachments.getLength() > 0) {
            derived = newObject("PolicyAttachment", name);
            Element attachment = (Element) attachments.item(0);
            NodeList subjects = attachment.getElementsByTagNameNS("*", "PolicySubjectQuery");
            for (int i = 0; i < subjects.getLength(); i++) {
                String xpath = ((Element) subjects.item(i)).getAttributeNS(WSRR_NS, "xpath");
                for (JSONObject subject : GraphQuery.evaluate(objects, xpath.replaceFirst("^//", "/WSRR/"))) {
                    relate(derived, "appliesTo", (String) subject.get("type"), (String) subject.get("bsrURI"));
                }
            }
            NodeList references = attachment.getElementsByTagNameNS("*", "PolicyReference");
            for (int i = 0; i < references.getLength(); i++) {
                relate(derived, "policies", "PolicyExpression", ((Element) references.item(i)).getAttribute("bsrURI"));
            }
        } else {
            Element policy = document.getDocumentElement();
            derived = newObject("PolicyExpression", name);
            setProperty(derived, "URI", policy.getAttribute("Name"));
            setProperty(derived, "wsuId", policy.getAttributeNS(WSU_NS, "Id"));
            setProperty(derived, "xmlFragment", xml);
            contents.put((String) derived.get("bsrURI"), xml);
            String domain = policy.getAttributeNS(WSRR_NS, "policyClassDomain");
            if (!domain.isEmpty()) {
                JSONObject classification = new JSONObject();
                classification.put("value", domain);
                ((JSONArray) derived.get("classifications")).add(classification);
            }
        }
        relate(derived, "document", "PolicyDocument", (String) policyDocument.get("bsrURI"));
        return (String) policyDocument.get("bsrURI");
    }

    private JSONObject newObject(String type, String name) {
        JSONObject object = new JSONObject();
        String bsrURI = UUID.randomUUID().toString();
        object.put("bsrURI", bsrURI);
        object.put("type", type);
        object.put("properties", new JSONArray());
        object.put("relationships", new JSONArray());
        object.put("classifications", new JSONArray());
        setProperty(object, "bsrURI", bsrURI);
        setProperty(object, "name", name);
        objects.put(bsrURI, object);
        return object;
    }

    private static void setProperty(JSONObject object, String name, String value) {
        JSONArray properties = (JSONArray) object.get("properties");
        properties.removeIf(p -> name.equals(((JSONObject) p).get("name")));
        JSONObject property = new JSONObject();
        property.put("name", name);
        property.put("value", value);
        properties.add(property);
    }

    private static void relate(JSONObject object, String name, String targetType, String targetBsrURI) {
        JSONObject relationship = new JSONObject();
        relationship.put("name", name);
        relationship.put("targetType", targetType);
        relationship.put("targetBsrURI", targetBsrURI);
        ((JSONArray) object.get("relationships")).add(relationship);
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(in);
    }
}
