/*
 * Stand-in for the application server's configuration service (host, not rebuilt).
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

public interface ConfigService {

    /** Releases the changes held by a configuration session. */
    void discard(Session session) throws Exception;
}
