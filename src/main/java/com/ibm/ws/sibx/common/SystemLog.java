package com.ibm.ws.sibx.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the sibx components, handing on to java.util.logging under the caller's class name.
 */
public class SystemLog {

    private final Logger logger;

    private SystemLog(String className) {
        logger = Logger.getLogger(className);
    }

    public static SystemLog getLogger(String className) {
        return new SystemLog(className);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Logs a debug message; its {0}, {1}, ... placeholders are filled from args.
     */
    public void debug(String method, String message, Object[] args) {
        String text = message;
        // A null args leaves the message unchanged. A placeholder with no matching argument stays
        // in the text, e.g. {2} when only two arguments are given.
        for (int i = 0; args != null && i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        // Debug goes out at FINE, so a logger set to FINER for tracing also publishes it.
        logger.logp(Level.FINE, logger.getName(), method, text);
    }
}
