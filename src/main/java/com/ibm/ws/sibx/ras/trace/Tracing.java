package com.ibm.ws.sibx.ras.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Trace of method entry, exit and exceptions of the traced classes, woven in at build time. Records
 * go to java.util.logging at FINER under the traced class's name, and only when that level is on.
 */
@Aspect
public abstract class Tracing {

    /** The methods to trace. */
    @Pointcut
    protected abstract void tracedMethod();

    /**
     * Named by the declaring type, so each traced class logs under its own name. A level set on
     * com.ibm.ws.sibx reaches that logger unless it has a level of its own.
     */
    protected static Logger getLogger(JoinPoint.StaticPart staticPart) {
        return Logger.getLogger(staticPart.getSignature().getDeclaringTypeName());
    }

    /** Method entry, with the arguments of the join point. */
    @Before("tracedMethod()")
    public void entry(JoinPoint joinPoint) {
        Logger logger = getLogger(joinPoint.getStaticPart());
        // The check comes first so the argument array is not built while FINER is off.
        if (logger.isLoggable(Level.FINER)) {
            // Recorded as "ENTRY" followed by the arguments.
            logger.entering(logger.getName(), joinPoint.getSignature().getName(), joinPoint.getArgs());
        }
    }

    /** Method exit, with its result. */
    @AfterReturning(pointcut = "tracedMethod()", returning = "result")
    public void exit(Object result, JoinPoint.StaticPart staticPart) {
        Logger logger = getLogger(staticPart);
        if (logger.isLoggable(Level.FINER)) {
            // Recorded as "RETURN" with the result. A void method gives a null result.
            logger.exiting(logger.getName(), staticPart.getSignature().getName(), result);
        }
    }

    /** Method exit through an exception. */
    @AfterThrowing(pointcut = "tracedMethod()", throwing = "thrown")
    public void exception(Exception thrown, JoinPoint.StaticPart staticPart) {
        // Only exceptions are bound here, so a method that leaves through an Error is not
        // recorded.
        Logger logger = getLogger(staticPart);
        if (logger.isLoggable(Level.FINER)) {
            // Recorded as "THROW", with the exception attached to the record.
            logger.throwing(logger.getName(), staticPart.getSignature().getName(), thrown);
        }
    }
}
