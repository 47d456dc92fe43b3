package com.ibm.ws.sibx.ras.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.JoinPoint;

/**
 * Trace of method entry, exit and exceptions, as called from the woven classes. Records go to
 * java.util.logging at FINER under the traced class's name, and only when that level is on.
 */
public abstract class Tracing {

    protected final Logger logger;

    protected Tracing(String className) {
        logger = Logger.getLogger(className);
    }

    /** Called at the start of every traced method, before the trace guard; it records nothing. */
    public void ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$1$16626fbc() {
    }

    /** Method entry, with the arguments of the join point. */
    public void ajc$before$com_ibm_ws_sibx_ras_trace_Tracing$2$356860ec(Object thisObject, JoinPoint joinPoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(logger.getName(), joinPoint.getSignature().getName(), joinPoint.getArgs());
        }
    }

    /** Method exit, with its result. */
    public void ajc$afterReturning$com_ibm_ws_sibx_ras_trace_Tracing$4$67e9e5f(Object result, JoinPoint.StaticPart staticPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(logger.getName(), staticPart.getSignature().getName(), result);
        }
    }

    /** Method exit through an exception. */
    public void ajc$afterThrowing$com_ibm_ws_sibx_ras_trace_Tracing$5$67e9e5f(Throwable thrown, JoinPoint.StaticPart staticPart) {
        if (logger.isLoggable(Level.FINER)) {
            logger.throwing(logger.getName(), staticPart.getSignature().getName(), thrown);
        }
    }
}
