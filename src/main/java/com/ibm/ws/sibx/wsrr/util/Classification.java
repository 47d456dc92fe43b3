package com.ibm.ws.sibx.wsrr.util;

/**
 * A classification URI that a registry lookup requires.
 */
public class Classification {

    /**
     * Package-private so WSRRQueryString reads it directly. It must be set before a lookup query
     * is built from it.
     */
    String classification;

    public void setClassification(String classification) {
        this.classification = classification;
    }
}
