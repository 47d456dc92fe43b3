package com.ibm.ws.sibx.ras.trace;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * The trace of the sibx classes that are built with it.
 */
@Aspect
public class SIBXTraceAspect extends JDK14Tracing {

    /**
     * Only these two handler classes are traced. Any other class gets no trace records.
     */
    @Override
    @Pointcut("within(com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler) || within(com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler)")
    protected void tracedClass() {
    }
}
