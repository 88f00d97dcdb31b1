/*
 * Declares one callback that receives the servlet request and response, plus an optional mapped
 * handler chain, model-and-view and exception.
 */
package org.springframework.web.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.lang.Nullable;

public interface ExHandlerPreFilter {

	void execute(
			HttpServletRequest request,
			HttpServletResponse response,
			@Nullable HandlerExecutionChain mappedHandler, 
			@Nullable ModelAndView mv, 
			@Nullable Exception ex);
}
