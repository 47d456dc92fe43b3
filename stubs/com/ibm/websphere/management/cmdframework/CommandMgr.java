/*
 * Stand-in for the application server's admin command framework (host, not rebuilt). It knows the
 * two registry definition commands, which read the definitions from the settings file that the
 * system property wsrr.definitions names (see stubs/definitions.properties).
 */
package com.ibm.websphere.management.cmdframework;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommandMgr {

    /** The system property that names the registry definitions file. */
    public static final String DEFINITIONS_PROPERTY = "wsrr.definitions";

    public static CommandMgr getCommandMgr() {
        return new CommandMgr();
    }

    public AdminCommand createCommand(String name) {
        return new AdminCommand(name);
    }

    /** Reads the registry definitions file. */
    public static Properties readDefinitions() throws IOException {
        String path = System.getProperty(DEFINITIONS_PROPERTY);
        if (path == null) {
            throw new IOException("System property " + DEFINITIONS_PROPERTY + " names no definitions file");
        }
        Properties definitions = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            definitions.load(in);
        }
        return definitions;
    }
}
