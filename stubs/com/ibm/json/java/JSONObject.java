/*
 * Stand-in for the JSON library of the application server: a JSON object on json-simple's map.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;

public class JSONObject extends org.json.simple.JSONObject implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    /** Reads a JSON object; nested objects and arrays are of this library's types. */
    public static JSONObject parse(InputStream in) throws IOException {
        Object parsed = JSONArray.parseAny(in);
        if (!(parsed instanceof JSONObject)) {
            throw new IOException("Not a JSON object");
        }
        return (JSONObject) parsed;
    }
}
