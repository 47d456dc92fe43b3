/*
 * Stand-in for the application server's REST handler framework: the message list of a request.
 */
package com.ibm.ws.rest.handler.servlet;

import com.ibm.json.java.JSONArray;

import javax.servlet.ServletRequest;

public class RestHandlerHelper {

    /** The request attribute that holds the messages a handler attached. */
    public static final String MSG_LIST = "com.ibm.ws.rest.handler.msgList";

    /** The message list attached to the request, or an empty one if there is none. */
    public static JSONArray getMsgList(ServletRequest request) {
        Object msgList = request.getAttribute(MSG_LIST);
        return msgList instanceof JSONArray ? (JSONArray) msgList : new JSONArray();
    }
}
