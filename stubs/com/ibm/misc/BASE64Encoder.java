/*
 * Stand-in for the JDK vendor's Base64 encoder: hands on to java.util.Base64.
 */
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
