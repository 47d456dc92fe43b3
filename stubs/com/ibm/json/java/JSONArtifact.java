/*
 * Stand-in for the JSON library of the application server: JSONObject or JSONArray, written as JSON by toString().
 */
package com.ibm.json.java;

public interface JSONArtifact {
}
