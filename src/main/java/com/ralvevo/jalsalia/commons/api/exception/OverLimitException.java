/*
 * Takes no arguments; its message is the constant Exceptions.OVER_LIMIT.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class OverLimitException extends JalsaLiaException {

	public OverLimitException() {
		super(Exceptions.OVER_LIMIT);
	}

}
