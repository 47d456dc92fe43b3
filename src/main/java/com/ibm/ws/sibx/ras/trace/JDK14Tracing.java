package com.ibm.ws.sibx.ras.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * The java.util.logging side of the trace: the methods of the traced classes are traced while
 * FINER logging is on for the sibx components, and the initialization of each traced class is
 * recorded.
 */
@Aspect
public abstract class JDK14Tracing extends Tracing {

    /**
     * The parent of the sibx component loggers. Its level alone switches method tracing on and
     * off.
     */
    private static final Logger SIBX_LOGGER = Logger.getLogger("com.ibm.ws.sibx");

    /** The classes to trace. */
    @Pointcut
    protected abstract void tracedClass();

    /**
     * An if() pointcut is tested at each join point at run time, so a level change takes effect
     * without weaving again.
     */
    @Pointcut("if()")
    public static boolean traceEnabled() {
        return SIBX_LOGGER.isLoggable(Level.FINER);
    }

    @Override
    @Pointcut("tracedClass() && execution(* *(..)) && traceEnabled()")
    protected void tracedMethod() {
    }

    /** Static initialization of a traced class. */
    @Before("tracedClass() && staticinitialization(*)")
    public void classInitialized(JoinPoint.StaticPart staticPart) {
        Logger logger = getLogger(staticPart);
        // This advice is not gated by traceEnabled, so it checks the traced class's own logger
        // instead.
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, logger.getName(), staticPart.getKind(), "class initialized");
        }
    }
}
