/*
 * Takes no arguments; its message is the constant Exceptions.ERROR_PASSWORD_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class ErrorPasswordException extends JalsaLiaException {

	public ErrorPasswordException() {
		super(Exceptions.ERROR_PASSWORD_MSG);
	}

}
