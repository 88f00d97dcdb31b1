package org.springframework.web.servlet;

/**
 * The handler mapped to a request.
 */
public class HandlerExecutionChain {

	private final Object handler;

	/**
	 * Stores the handler as given; null is not rejected.
	 */
	public HandlerExecutionChain(Object handler) {
		this.handler = handler;
	}

	public Object getHandler() {
		return this.handler;
	}
}
