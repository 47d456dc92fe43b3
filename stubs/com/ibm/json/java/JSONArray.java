/*
 * Stand-in for the JSON library of the application server: a JSON array on json-simple's list.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONArray extends org.json.simple.JSONArray implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        public Map createObjectContainer() {
            return new JSONObject();
        }

        public List creatArrayContainer() {
            return new JSONArray();
        }
    };

    /** Reads a JSON array; nested objects and arrays are of this library's types. */
    public static JSONArray parse(InputStream in) throws IOException {
        Object parsed = parseAny(in);
        if (!(parsed instanceof JSONArray)) {
            throw new IOException("Not a JSON array");
        }
        return (JSONArray) parsed;
    }

    static Object parseAny(InputStream in) throws IOException {
        try {
            return new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8), CONTAINERS);
        } catch (ParseException e) {
            throw new IOException("Bad JSON: " + e, e);
        }
    }
}
