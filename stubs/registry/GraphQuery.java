/*
 * Part of the registry server replacement (see RegistryServer): evaluates the graph query path
 * forms that the project sends, such as
 * /WSRR/WSDLPort[binding(.)/portType(.)[@name='N'][classifiedByAllOf('C')]]/binding(.)
 * A query names a type, then follows relationships; predicates filter by a property value, by
 * related objects or by classification. Literals are quoted with ', a doubled ' standing for one.
 */
package registry;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class GraphQuery {

    private final Map<String, JSONObject> objects;
    private final String query;
    private int pos;

    private GraphQuery(Map<String, JSONObject> objects, String query) {
        this.objects = objects;
        this.query = query;
    }

    /** The objects that the query selects, in store order, each once. */
    static List<JSONObject> evaluate(Map<String, JSONObject> objects, String query) {
        GraphQuery parser = new GraphQuery(objects, query);
        // Only the forms parsed below are understood. Other registry query functions, such as
        // classifiedByAnyOf, end the parse with IllegalArgumentException, which RegistryServer
        // answers with status 400.
        parser.expect("/WSRR/");
        String type = parser.name();
        Predicate<JSONObject> filter = parser.predicates();
        Function<JSONObject, List<Object>> steps = parser.accept("/") ? parser.path() : null;
        if (parser.pos != query.length()) {
            throw parser.error("unexpected text");
        }
        Set<JSONObject> result = new LinkedHashSet<JSONObject>();
        for (JSONObject object : objects.values()) {
            if (type.equals(object.get("type")) && filter.test(object)) {
                for (Object selected : steps == null ? List.<Object>of(object) : steps.apply(object)) {
                    if (selected instanceof JSONObject) {
                        result.add((JSONObject) selected);
                    }
                }
            }
        }
        return new ArrayList<JSONObject>(result);
    }

    /** A property value, or null. */
    static String property(JSONObject object, String name) {
        for (Object property : (JSONArray) object.get("properties")) {
            if (name.equals(((JSONObject) property).get("name"))) {
                return (String) ((JSONObject) property).get("value");
            }
        }
        return null;
    }

    /** The objects that a relationship of the object leads to. */
    private List<JSONObject> related(JSONObject object, String relationship) {
        List<JSONObject> targets = new ArrayList<JSONObject>();
        for (Object rel : (JSONArray) object.get("relationships")) {
            JSONObject target = objects.get(((JSONObject) rel).get("targetBsrURI"));
            if (relationship.equals(((JSONObject) rel).get("name")) && target != null) {
                targets.add(target);
            }
        }
        return targets;
    }

    /** A path from an object: '@prop' gives its value; 'rel(.)' with predicates gives related objects, and may go on with '/'. */
    private Function<JSONObject, List<Object>> path() {
        if (accept("@")) {
            String name = name();
            return object -> {
                String value = property(object, name);
                return value == null ? List.of() : List.<Object>of(value);
            };
        }
        String relationship = name();
        accept("(.)");
        Predicate<JSONObject> filter = predicates();
        Function<JSONObject, List<Object>> rest = accept("/") ? path() : null;
        return object -> {
            List<Object> selected = new ArrayList<Object>();
            for (JSONObject target : related(object, relationship)) {
                if (filter.test(target)) {
                    selected.addAll(rest == null ? List.of(target) : rest.apply(target));
                }
            }
            return selected;
        };
    }

    /** Any number of [..] predicates, all of which must hold. */
    private Predicate<JSONObject> predicates() {
        Predicate<JSONObject> all = object -> true;
        while (accept("[")) {
            all = all.and(predicate());
            expect("]");
        }
        return all;
    }

    private Predicate<JSONObject> predicate() {
        if (accept("classifiedByAllOf(")) {
            List<String> uris = new ArrayList<String>();
            do {
                uris.add(literal());
            } while (accept(","));
            expect(")");
            return object -> {
                for (String uri : uris) {
                    boolean classified = false;
                    for (Object c : (JSONArray) object.get("classifications")) {
                        String value = (String) ((JSONObject) c).get("value");
                        classified |= value.equals(uri) || value.startsWith(uri + "/");
                    }
                    if (!classified) {
                        return false;
                    }
                }
                return true;
            };
        }
        Function<JSONObject, List<Object>> path = path();
        if (accept("=")) {
            String literal = literal();
            return object -> path.apply(object).contains(literal);
        }
        return object -> !path.apply(object).isEmpty();
    }

    private String literal() {
        expect("'");
        StringBuilder value = new StringBuilder();
        while (true) {
            int end = query.indexOf('\'', pos);
            if (end < 0) {
                throw error("unterminated literal");
            }
            value.append(query, pos, end);
            pos = end + 1;
            if (!accept("'")) {
                return value.toString();
            }
            value.append('\'');
        }
    }

    private String name() {
        int start = pos;
        while (pos < query.length() && "/[]()=,@' ".indexOf(query.charAt(pos)) < 0) {
            pos++;
        }
        if (pos == start) {
            throw error("name expected");
        }
        return query.substring(start, pos);
    }

    private boolean accept(String text) {
        if (query.startsWith(text, pos)) {
            pos += text.length();
            return true;
        }
        return false;
    }

    private void expect(String text) {
        if (!accept(text)) {
            throw error("'" + text + "' expected");
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + pos + " in " + query);
    }
}
