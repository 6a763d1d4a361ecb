/*
 * Takes no arguments; its message is the constant Exceptions.BAD_ROUTE.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class BadRouteException extends JalsaLiaException {

	public BadRouteException() {
		super(Exceptions.BAD_ROUTE);
	}

}
