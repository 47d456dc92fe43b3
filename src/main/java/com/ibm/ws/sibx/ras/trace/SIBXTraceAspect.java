package com.ibm.ws.sibx.ras.trace;

/**
 * The trace aspect instance held by each woven class, one per class.
 */
public class SIBXTraceAspect extends JDK14Tracing {

    private SIBXTraceAspect(String className) {
        super(className);
    }

    public static SIBXTraceAspect ajc$createAspectInstance(String className) {
        return new SIBXTraceAspect(className);
    }
}
