/*
 * Runs each PolicyServlet resource over HTTP. start launches a RegistryServer loaded from
 * stubs/registry-data.json, writes a temporary definitions file whose Local registry points at it,
 * publishes that file through the wsrr.definitions system property, and then starts Jetty on
 * loopback with the servlet at every path. Every request goes through call, which adds the
 * /wesb/v1 prefix and asserts the status; get and post parse the reply as JSON. All tests share
 * the one fixture, and the attachment tests write into the registry server, each on its own
 * subject so that list counts stay independent.
 */
package com.ibm.ws.sibx.rest.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import registry.RegistryServer;

/**
 * Calls each resource of PolicyServlet over HTTP, with the servlet in an embedded Jetty and the
 * registry server replacement loaded with the sample data.
 */
public class PolicyServletTest {

    private static RegistryServer registry;
    private static Server jetty;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // The registry's real port is read back with getPort for the Local registry URL below.
        try (InputStream data = new FileInputStream("stubs/registry-data.json")) {
            registry = new RegistryServer(0, data);
        }
        // The file is deleted when the JVM exits.
        File definitions = File.createTempFile("definitions", ".properties");
        definitions.deleteOnExit();
        // Local is the default registry, which registriesListsDefaultAndOthersWithLinks checks;
        // Other points at port 1 and shows up only among the others.
        Files.write(definitions.toPath(), ("definitions=Local,Other\n"
                + "Local.isDefault=true\n"
                + "Local.registryUrl=http://localhost:" + registry.getPort() + "/WSRR/services/WSRRCoreSDO\n"
                + "Local.authAlias=admin\n"
                + "alias.admin.user=u\nalias.admin.password=p\n"
                + "Other.isDefault=false\n"
                + "Other.registryUrl=http://localhost:1/WSRR/services/WSRRCoreSDO\n").getBytes(StandardCharsets.UTF_8));
        // Set before Jetty starts, so the servlet can find it whenever it loads the definitions.
        System.setProperty("wsrr.definitions", definitions.getPath());
        // Port 0 lets the operating system choose a free port; binding to loopback keeps the
        // server local.
        jetty = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(PolicyServlet.class, "/*");
        jetty.setHandler(context);
        jetty.start();
        // The chosen port is known only after start, so it is read from the first connector here.
        base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
        registry.stop();
    }

    /**
     * Sends one request and returns the body as text, failing with "METHOD path" in the message if
     * the status differs from expectedStatus.
     */
    private static String call(String method, String path, String body, int expectedStatus) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/wesb/v1" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json");
            // setDoOutput must be called before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(method + " " + path, expectedStatus, connection.getResponseCode());
        // HttpURLConnection throws from getInputStream for error statuses, so bodies of replies at
        // 400 and above are read from the error stream.
        try (InputStream in = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject get(String path) throws Exception {
        return JSONObject.parse(new ByteArrayInputStream(call("GET", path, null, 200).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Resources answer with either an array (such as the endpoint lookup) or an object (such as a
     * created attachment); the first character decides which parser to use.
     */
    private static Object post(String path, String body) throws Exception {
        String reply = call("POST", path, body, 200);
        return reply.startsWith("[") ? JSONArray.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)))
                : JSONObject.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONArray array(Object object, String key) {
        return (JSONArray) ((JSONObject) object).get(key);
    }

    /** The element of the array whose key has the value. */
    private static JSONObject find(JSONArray array, String key, Object value) {
        for (Object element : array) {
            if (value.equals(((JSONObject) element).get(key))) {
                return (JSONObject) element;
            }
        }
        throw new AssertionError("No " + key + "=" + value + " in " + array);
    }

    /**
     * For example, /wesb/v1/endpoint/Local/port-orders gives port-orders.
     */
    private static String lastSegment(Object url) {
        String text = (String) url;
        return text.substring(text.lastIndexOf('/') + 1);
    }

    @Test
    public void registriesListsDefaultAndOthersWithLinks() throws Exception {
        JSONObject registries = get("/registries");
        JSONObject local = (JSONObject) registries.get("default");
        assertEquals("Local", local.get("name"));
        assertEquals("/wesb/v1/registry/Local", local.get("url"));
        assertEquals("/wesb/v1/modules/Local", local.get("modules"));
        assertEquals("/wesb/v1/endpoints/Other", find(array(registries, "others"), "name", "Other").get("endpoints"));
    }

    @Test
    public void registryShowsOneAndUnknownIsNotFound() throws Exception {
        JSONObject local = get("/registry/Local");
        assertEquals("Local", local.get("name"));
        assertEquals("/wesb/v1/policies/Local", local.get("policies"));
        // An unknown registry name gives 404 on both the registry and the modules resources.
        call("GET", "/registry/Nowhere", null, 404);
        call("GET", "/modules/Nowhere", null, 404);
    }

    @Test
    public void modulesAreFilteredByTrimmedNameAndVersion() throws Exception {
        // %20 puts spaces around the name and after the version; the module still matches, so the
        // filter compares trimmed values.
        JSONArray modules = array(get("/modules/Local?name=%20OrderMediation%20&version=1.0%20"), "modules");
        assertEquals(1, modules.size());
        assertEquals("/wesb/v1/module/Local/module-orders", ((JSONObject) modules.get(0)).get("url"));
        assertEquals(0, array(get("/modules/Local?name=OrderMediation&version=2.0"), "modules").size());
    }

    @Test
    public void moduleShowsOne() throws Exception {
        JSONObject module = get("/module/Local/module-orders");
        assertEquals("OrderMediation", module.get("name"));
        assertEquals("1.0", module.get("version"));
        assertEquals("/wesb/v1/policyVocabulary/Local/module-orders", module.get("policyVocabulary"));
    }

    @Test
    public void policyVocabularyReadsEverySchemaOfTheModule() throws Exception {
        JSONArray vocabulary = array(get("/policyVocabulary/Local/module-orders"), "vocabulary");
        // The four items come from schemas of at least two groups: level is in logging and timeout
        // is in routing.
        assertEquals(4, vocabulary.size());
        JSONObject level = find(vocabulary, "name", "level");
        assertEquals("logging", level.get("group"));
        assertEquals("xs:string", level.get("type"));
        assertEquals("routing", find(vocabulary, "name", "timeout").get("group"));
    }

    @Test
    public void policyDomainsNameTheirModules() throws Exception {
        JSONArray domains = array(get("/policyDomains/Local"), "domains");
        assertEquals(2, domains.size());
        JSONArray modules = array(find(domains, "domainName", "routing"), "supportModules");
        assertEquals("/wesb/v1/module/Local/module-orders", ((JSONObject) modules.get(0)).get("url"));
    }

    @Test
    public void policiesAreGroupedByDomain() throws Exception {
        JSONArray domains = array(get("/policies/Local"), "policiesByDomain");
        // Policies are nested under their domain; the logging policy is found by id, and its
        // policyURI is the registry object's bsrURI.
        JSONObject policy = find(array(find(domains, "domainName", "logging"), "policies"), "id", "uri:LogPolicy");
        assertEquals("policy-log", policy.get("policyURI"));
        assertEquals("INFO", find(array(policy, "properties"), "name", "level").get("value"));
        // In the routing domain, the policy is looked up by the id policy-route.
        JSONObject withoutUri = find(array(find(domains, "domainName", "routing"), "policies"), "id", "policy-route");
        assertEquals("30", find(array(withoutUri, "properties"), "name", "timeout").get("value"));
    }

    @Test
    public void servicesLinkTheirEndpoints() throws Exception {
        JSONArray services = array(get("/services/Local"), "services");
        assertEquals(2, services.size());
        JSONObject orders = find(services, "serviceName", "OrderService");
        assertEquals("svc-orders", orders.get("serviceURI"));
        assertEquals("/wesb/v1/endpoint/Local/port-orders", ((JSONObject) array(orders, "endpoints").get(0)).get("url"));
    }

    @Test
    public void endpointsAreFoundByPortType() throws Exception {
        String portType = "/endpoints/Local?portTypeName=OrderPortType&portTypeNamespace=http://example.com/orders";
        // Version 1.0 matches one port and 2.0 matches none; with no port type filters, both ports
        // are listed.
        JSONArray endpoints = array(get(portType + "&portTypeVersion=1.0"), "endpoints");
        assertEquals(1, endpoints.size());
        JSONObject endpoint = (JSONObject) endpoints.get(0);
        assertEquals("OrderPort", endpoint.get("portName"));
        assertEquals("OrderService", endpoint.get("serviceName"));
        assertEquals("/wesb/v1/policyAttachments/Local/binding-orders", endpoint.get("bindingPolicyAttachments"));
        assertEquals(0, array(get(portType + "&portTypeVersion=2.0"), "endpoints").size());
        assertEquals(2, array(get("/endpoints/Local"), "endpoints").size());
    }

    @Test
    public void endpointsAreFoundByClassificationsAndProperties() throws Exception {
        String portType = "/endpoints/Local?portTypeName=OrderPortType&portTypeNamespace=http://example.com/orders";
        // The lookup query stays in the URL, while the classifications and properties go in the
        // JSON body of a POST, and the reply is a bare array.
        JSONArray endpoints = (JSONArray) post(portType, "{\"classifications\":[{\"uri\":\"http://example.com/classification\"}],"
                + "\"properties\":[{\"name\":\"owner\",\"value\":\"sales\"}]}");
        assertEquals(1, endpoints.size());
        // port-orders is classified as .../classification/Gold (see
        // endpointShowsSoapAndSoap12Addresses), yet the broader .../classification URI matches it,
        // while .../Silver and owner=it match nothing.
        assertEquals("port-orders", lastSegment(((JSONObject) endpoints.get(0)).get("url")));
        assertEquals(0, ((JSONArray) post(portType, "{\"classifications\":[],\"properties\":[{\"name\":\"owner\",\"value\":\"it\"}]}")).size());
        assertEquals(0, ((JSONArray) post(portType, "{\"classifications\":[{\"uri\":\"http://example.com/classification/Silver\"}],"
                + "\"properties\":[]}")).size());
    }

    @Test
    public void endpointShowsSoapAndSoap12Addresses() throws Exception {
        JSONObject orders = get("/endpoint/Local/port-orders");
        assertEquals("http://localhost:9080/orders/OrderService", orders.get("endpointAddress"));
        assertEquals("OrderPortType", orders.get("portTypeName"));
        assertEquals("sales", find(array(orders, "properties"), "name", "owner").get("value"));
        assertEquals("http://example.com/classification/Gold", ((JSONObject) array(orders, "classifications").get(0)).get("uri"));
        // Both ports must yield an endpointAddress, covering the two address kinds the test name
        // refers to.
        assertEquals("http://localhost:9080/billing/BillingService", get("/endpoint/Local/port-billing").get("endpointAddress"));
    }

    @Test
    public void operationsPairPortTypeAndBindingOperations() throws Exception {
        JSONArray operations = array(get("/operations/Local/port-orders"), "operations");
        // Each operation carries two links: one for the port type operation (op-...) and one for
        // the binding operation (bop-...).
        assertEquals(2, operations.size());
        JSONObject place = find(operations, "operationName", "placeOrder");
        assertEquals("/wesb/v1/policyAttachments/Local/op-orders-placeOrder", place.get("portTypeOperationPolicyAttachments"));
        assertEquals("/wesb/v1/policyAttachments/Local/bop-orders-placeOrder", place.get("bindingOperationPolicyAttachments"));
    }

    /**
     * In Java this is eu & <x> \"q\"; inside the JSON body the \" becomes a quote, so the registry
     * receives eu & <x> "q", which tests that &, < and > and quotes survive the round trip.
     */
    private static final String GATE_VALUE = "eu & <x> \\\"q\\\"";

    /**
     * Posts an attachment with two new policies, in groups g1 and g2 with one property each, a
     * reference to the existing LogPolicy by its policyURI, and one gate condition; returns the
     * created attachment.
     */
    private static JSONObject attach(String subject, String name) throws Exception {
        return (JSONObject) post("/policyAttachments/Local/" + subject, "{\"name\":\"" + name + "\",\"policies\":["
                + "{\"id\":\"uri:" + name + "A\",\"group\":\"g1\",\"properties\":[{\"name\":\"a\",\"value\":\"1\"}]},"
                + "{\"id\":\"uri:" + name + "B\",\"group\":\"g2\",\"properties\":[{\"name\":\"b\",\"value\":\"2\"}]},"
                + "{\"id\":\"uri:LogPolicy\",\"policyURI\":\"policy-log\"}],"
                + "\"gateConditions\":[{\"name\":\"region\",\"value\":\"" + GATE_VALUE + "\"}]}");
    }

    private static void assertAttachment(JSONObject attachment, String name) {
        assertEquals(name, attachment.get("name"));
        JSONArray policies = array(attachment, "policies");
        assertEquals(3, policies.size());
        JSONObject a = find(policies, "group", "g1");
        assertEquals("uri:" + name + "A", a.get("id"));
        assertEquals(1, array(a, "properties").size());
        assertEquals("1", find(array(a, "properties"), "name", "a").get("value"));
        JSONObject b = find(policies, "group", "g2");
        assertEquals("uri:" + name + "B", b.get("id"));
        assertEquals("2", find(array(b, "properties"), "name", "b").get("value"));
        assertEquals("policy-log", find(policies, "id", "uri:LogPolicy").get("policyURI"));
        // The gate condition's name gains the medGate_ prefix (region becomes medGate_region), and
        // its value comes back unescaped.
        assertEquals("eu & <x> \"q\"", find(array(attachment, "gateConditions"), "name", "medGate_region").get("value"));
    }

    @Test
    public void policyAttachmentIsCreated() throws Exception {
        assertAttachment(attach("port-orders", "created"), "created");
        // Here the policy id and a property value hold quotes, <, > and &; a policy with no id
        // gets uri:<name>_<group>, which is uri:marked_g3; and a quoted gate name gets the prefix
        // too (medGate_re"gion).
        JSONObject marked = (JSONObject) post("/policyAttachments/Local/port-billing", "{\"name\":\"marked\",\"policies\":["
                + "{\"id\":\"uri:\\\"q\\\" <x> & y\",\"group\":\"g1\",\"properties\":[{\"name\":\"a\",\"value\":\"<b> & \\\"c\\\"\"}]},"
                + "{\"group\":\"g3\",\"properties\":[{\"name\":\"c\",\"value\":\"3\"}]}],"
                + "\"gateConditions\":[{\"name\":\"re\\\"gion\",\"value\":\"eu\"}]}");
        JSONArray policies = array(marked, "policies");
        assertEquals("<b> & \"c\"", find(array(find(policies, "id", "uri:\"q\" <x> & y"), "properties"), "name", "a").get("value"));
        assertEquals("uri:marked_g3", find(policies, "group", "g3").get("id"));
        assertEquals("eu", find(array(marked, "gateConditions"), "name", "medGate_re\"gion").get("value"));
    }

    @Test
    public void policyAttachmentsOfASubjectAreListed() throws Exception {
        JSONObject created = attach("svc-orders", "listed");
        JSONArray attachments = array(get("/policyAttachments/Local/svc-orders"), "attachments");
        assertEquals(1, attachments.size());
        // The listed attachment has the same url as the creation reply; svc-billing has no
        // attachments at all.
        assertEquals(created.get("url"), ((JSONObject) attachments.get(0)).get("url"));
        assertAttachment((JSONObject) attachments.get(0), "listed");
        assertEquals(0, array(get("/policyAttachments/Local/svc-billing"), "attachments").size());
    }

    @Test
    public void policyAttachmentIsShown() throws Exception {
        JSONObject created = attach("binding-orders", "shown");
        // The single-attachment resource is addressed by the last segment of the url returned on
        // creation.
        assertAttachment(get("/policyAttachment/Local/" + lastSegment(created.get("url"))), "shown");
    }

    @Test
    public void policyAttachmentIsDeletedKeepingSharedPolicies() throws Exception {
        JSONObject deleted = attach("pt-billing", "deleted");
        JSONObject kept = attach("pt-billing", "kept");
        // Two attachments on one subject both refer to LogPolicy. Deleting one returns an empty
        // JSON array and leaves the other in place.
        assertEquals("[]", call("DELETE", "/policyAttachment/Local/" + lastSegment(deleted.get("url")), null, 200));
        JSONArray attachments = array(get("/policyAttachments/Local/pt-billing"), "attachments");
        assertEquals(1, attachments.size());
        assertEquals(kept.get("url"), ((JSONObject) attachments.get(0)).get("url"));
        JSONArray domains = array(get("/policies/Local"), "policiesByDomain");
        // find throws if LogPolicy is gone, so this line asserts that the shared policy was kept.
        find(array(find(domains, "domainName", "logging"), "policies"), "id", "uri:LogPolicy");
        // The g1 domain itself must remain, since the kept attachment's keptA policy is in it;
        // only deletedA must be absent.
        for (Object policy : array(find(domains, "domainName", "g1"), "policies")) {
            assertTrue(!"uri:deletedA".equals(((JSONObject) policy).get("id")));
        }
    }

    /**
     * Setting com.ibm.ws.sibx to FINER turns on JDK14Tracing's traceEnabled check. Records from
     * the handler classes' loggers, which are named under com.ibm.ws.sibx, reach the handler
     * attached here, because Jetty runs in the same JVM.
     */
    @Test
    public void traceAndDebugAreLogged() throws Exception {
        Logger sibx = Logger.getLogger("com.ibm.ws.sibx");
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The handler accepts every level, so the logger's FINER threshold decides alone; the FINE
        // debug records pass it too.
        handler.setLevel(Level.ALL);
        sibx.addHandler(handler);
        sibx.setLevel(Level.FINER);
        try {
            get("/module/Local/module-orders");
            get("/modules/Local?name=Other");
            // An unknown registry makes the handler throw, which Tracing records with
            // Logger.throwing.
            call("GET", "/module/Nowhere/module-orders", null, 404);
        } finally {
            // Runs in finally so that, even on failure, the logger inherits its level again and
            // the handler is removed before other tests run.
            sibx.setLevel(null);
            sibx.removeHandler(handler);
        }
        List<String> messages = new ArrayList<String>();
        for (LogRecord record : records) {
            // formatMessage fills the record's {0} parameters, so an entry record reads "doGet
            // ENTRY ..." followed by its arguments.
            messages.add(record.getSourceMethodName() + " " + new SimpleFormatter().formatMessage(record));
        }
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("doGet ENTRY") && m.contains("moduleBsrUri=module-orders")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("doGet RETURN {") && m.contains("OrderMediation")));
        // A throwing record has the bare message THROW, so it is compared in full.
        assertTrue(messages.toString(), messages.contains("doGet THROW"));
        // This is the SystemLog.debug record, whose placeholders were already filled before it was
        // logged at FINE.
        assertTrue(messages.toString(), messages.contains("doGet Skipping module OrderMediation because the name doesn't match Other"));
    }
}
