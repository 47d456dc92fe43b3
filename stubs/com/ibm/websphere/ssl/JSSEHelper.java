/*
 * Stand-in for the application server's SSL configuration (host, not rebuilt): every SSL
 * configuration alias answers with the JVM's default SSL socket factory.
 */
package com.ibm.websphere.ssl;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class JSSEHelper {

    public static JSSEHelper getInstance() {
        return new JSSEHelper();
    }

    public SSLSocketFactory getSSLSocketFactory(String sslAliasName, Map<String, Object> connectionInfo, Object listener) {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
