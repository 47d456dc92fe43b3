/*
 * Stand-in for the application server's first failure data capture: logs the failure.
 */
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FFDCFilter {

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ws.ffdc");

    public static void processException(Throwable thrown, String sourceId, String probeId, Object callerThis) {
        LOGGER.log(Level.INFO, "FFDC " + sourceId + " " + probeId, thrown);
    }
}
