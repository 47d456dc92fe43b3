/*
 * Stand-in for the application server's admin command framework (host, not rebuilt).
 */
package com.ibm.websphere.management.cmdframework;

public class CommandResult {

    private final Object result;
    private final Throwable exception;

    CommandResult(Object result, Throwable exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Throwable getException() {
        return exception;
    }

    public Object getResult() {
        return result;
    }
}
