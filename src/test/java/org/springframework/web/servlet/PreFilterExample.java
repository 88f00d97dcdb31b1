/*
 * Starts a Jetty server on port 8080 with one handler. The handler turns each request path into
 * either a view name or an exception, and wraps itself in a chain. It passes all three to a lambda
 * ExHandlerPreFilter, which reports them in an X-Pre-Filter response header.
 */
package org.springframework.web.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * An example that runs an {@link ExHandlerPreFilter} in Jetty, whose one handler stands in for the dispatcher.
 */
public class PreFilterExample {

	public static void main(String[] args) throws Exception {
		ExHandlerPreFilter filter = (request, response, mappedHandler, mv, ex) -> response.setHeader("X-Pre-Filter",
				mappedHandler.getHandler() + " view=" + (mv != null ? mv.getViewName() : null) + " ex=" + ex);
		Server server = new Server(8080);
		server.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response) {
				// A request for /home yields the view name home, so the header ends "view=home
				// ex=null". A bare / yields an empty name, so mv stays null and ex holds the
				// IllegalArgumentException.
				String name = target.substring(1);
				HandlerExecutionChain mappedHandler = new HandlerExecutionChain(this);
				ModelAndView mv = null;
				Exception ex = null;
				if (name.isEmpty()) {
					ex = new IllegalArgumentException("no view name in " + target);
				}
				else {
					mv = new ModelAndView(name);
				}
				filter.execute(request, response, mappedHandler, mv, ex);
				// Marks the request as answered so Jetty takes the header as the whole response.
				baseRequest.setHandled(true);
			}
		});
		server.start();
		// Blocks the main thread until the server stops.
		server.join();
	}
}
