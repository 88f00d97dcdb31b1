package org.springframework.web.servlet;

/**
 * The view a handler picked, by name.
 */
public class ModelAndView {

	private final String viewName;

	/**
	 * Stores the name as given; null or empty is not rejected.
	 */
	public ModelAndView(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return this.viewName;
	}
}
