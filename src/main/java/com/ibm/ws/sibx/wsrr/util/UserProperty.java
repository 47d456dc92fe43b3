package com.ibm.ws.sibx.wsrr.util;

/**
 * A user property, by name and value, that a registry lookup requires.
 */
public class UserProperty {

    /**
     * Package-private so WSRRQueryString reads name and value directly. Both must be set before a
     * lookup query is built from them.
     */
    String name;
    String type;
    String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
