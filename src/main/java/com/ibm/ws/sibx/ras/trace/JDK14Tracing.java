package com.ibm.ws.sibx.ras.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.JoinPoint;

/**
 * The java.util.logging side of the trace: its guard tells whether trace is on for the sibx
 * components, and it records the initialization of traced classes.
 */
public abstract class JDK14Tracing extends Tracing {

    private static final Logger SIBX_LOGGER = Logger.getLogger("com.ibm.ws.sibx");

    protected JDK14Tracing(String className) {
        super(className);
    }

    /** The guard of the woven trace calls: true when FINER logging is on for the sibx components. */
    public static boolean ajc$if_0() {
        return SIBX_LOGGER.isLoggable(Level.FINER);
    }

    /** Static initialization of a traced class. */
    public void ajc$before$com_ibm_ws_sibx_ras_trace_JDK14Tracing$1$c73bdc2d(JoinPoint.StaticPart staticPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, logger.getName(), staticPart.getKind(), "class initialized");
        }
    }
}
