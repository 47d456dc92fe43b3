/*
 * Stand-in for the application server's configuration service (host, not rebuilt): the stand-in
 * admin commands keep no session state, so there is nothing to discard.
 */
package com.ibm.websphere.management.configservice;

public class ConfigServiceFactory {

    public static ConfigService getConfigService() {
        return session -> { };
    }
}
