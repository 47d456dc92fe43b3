package com.ibm.ws.sibx.rest.registry;

import com.ibm.json.java.JSONArtifact;
import com.ibm.ws.rest.handler.servlet.RestHandlerContainer;
import com.ibm.ws.rest.handler.servlet.RestHandlerHelper;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.handlers.UnknownResourceException;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;
import com.ibm.ws.sibx.rest.registry.wsrr.impl.RegistryConfigurationServiceImpl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PolicyServlet  extends HttpServlet {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" 
        + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
        + "Copyright Example Vendor 2009 All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n" 
        + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 
    
    public static final String $sccsid = "@(#) 1.9 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/PolicyServlet.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:44:52 [7/26/11 00:32:02]"; 

    private final   static String CLASS_NAME    = PolicyServlet.class.getName();
    private final   static SystemLog logger     = SystemLog.getLogger(CLASS_NAME); 

    private static final long serialVersionUID = 1L;
	private       static String         URL_KEY = "wesb/v1";

	protected RestHandlerContainer hContainer;
	/**
	 * This single instance is shared by every request this servlet handles.
	 */
	protected RegistryConfigurationService rcs = new RegistryConfigurationServiceImpl();

	public PolicyServlet() {
		super();
		hContainer = new RestHandlerContainer();
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.ModuleHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.ModulesHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.PoliciesHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.PolicyAttachmentHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.PolicyAttachmentsHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.PolicyDomainsHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.PolicyVocabularyHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.RegistriesHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.RegistryHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.EndpointHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.EndpointsHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.OperationsHandler());
        hContainer.add(new com.ibm.ws.sibx.rest.registry.handlers.ServicesHandler());
	}

	/**
	 * Grab the part after the "wesb/<version>" tag in the URL.
	 * @param req The HTTP servlet request.
	 * @return The part after the "wesb/<version>" tag in the URL.
	 */
	private String getRelativeUrl(final HttpServletRequest req) throws UnknownResourceException {
		String pathInfo = req.getPathInfo();
		// A path without the key names no resource.
		if (pathInfo == null || pathInfo.indexOf(URL_KEY) < 0)
			throw new UnknownResourceException();
		// The first occurrence of URL_KEY splits the path, and the same split is used in
		// getBasePart, so base plus relative part gives the full path. For example,
		// "/x/wesb/v1/modules" has the key at index 3, and 3 + 7 = 10 gives "/modules".
		return pathInfo.substring(pathInfo.indexOf(URL_KEY) + URL_KEY.length());
	}
	/**
	 * Grab the part that looks like "/context/servlet/.../wesb/<version>", that everything important in the URL is assumed to be relative to.
	 * @param req The HTTP servlet request.
	 * @return The part of the URL that everything important in the URL is assumed to be relative to.
	 */
	private String getBasePart(final HttpServletRequest req) {
		String pathInfo = req.getPathInfo();
		// Without the key there is no base beyond the servlet; getRelativeUrl then answers 404.
		if (pathInfo == null || pathInfo.indexOf(URL_KEY) < 0)
			return req.getContextPath() + req.getServletPath();
		// For example, a context path of "/ctx", a servlet path of "/rest" and path info of
		// "/x/wesb/v1/modules" give "/ctx/rest/x/wesb/v1".
		return req.getContextPath() + req.getServletPath() + pathInfo.substring(0, pathInfo.indexOf(URL_KEY) + URL_KEY.length());
	}
	/**
	 * Prints the <code>JSONArtifact</code> returned by the matching handler. If the handler returns nothing, the list of messages
	 * attached to the request is printed instead. An {@link UnknownResourceException} results in a 404 response.
	 */
	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		resp.setHeader("Pragma", "no-cache");
		// Both attributes are set before dispatch so that the handler can read them from the
		// request.
		req.setAttribute("baseURL", getBasePart(req));
		req.setAttribute("registryConfigurationService", rcs);
		try {
			// Only the part after the key is passed, so handlers match on paths such as
			// "/modules".
			JSONArtifact json = hContainer.doGet(req, getRelativeUrl(req));
			if (json != null) {
				resp.getWriter().print(json.toString());
			} else {
				// A null result means the handler reported through the request's message list,
				// which becomes the body.
				resp.getWriter().print((RestHandlerHelper.getMsgList(req)).toString());
			}
		}
		catch (UnknownResourceException ure) {
			// The response body comes from the container's error handling, not from the handler.
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}


	/**
	 * Whether a resource may be deleted is decided by the matching handler. If the handler returns nothing, the list of messages
	 * attached to the request is printed. An {@link UnknownResourceException} results in a 404 response.
	 */
	@Override
	protected void doDelete(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		req.setAttribute("baseURL", getBasePart(req));
		req.setAttribute("registryConfigurationService", rcs);
		try {
			JSONArtifact json = hContainer.doDelete(req, getRelativeUrl(req));
			// A non-null result is not written, so a successful delete sends an empty body. Only
			// the null case prints the message list.
			if (json == null) {
				resp.getWriter().print((RestHandlerHelper.getMsgList(req)).toString());
			}
		} 
		catch (UnknownResourceException ure) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Whether a resource may be created is decided by the matching handler. Prints the handler's <code>JSONArtifact</code>, or the list
	 * of messages attached to the request if there is none. An {@link UnknownResourceException} results in a 404 response.
	 */
	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		req.setAttribute("baseURL", getBasePart(req));
		req.setAttribute("registryConfigurationService", rcs);
		try {
			JSONArtifact json = hContainer.doPost(req, getRelativeUrl(req));
			if (json != null) {
				resp.getWriter().print(json.toString());
			} else {
				resp.getWriter().print((RestHandlerHelper.getMsgList(req)).toString());
			}
		}
		catch (UnknownResourceException ure) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

}
