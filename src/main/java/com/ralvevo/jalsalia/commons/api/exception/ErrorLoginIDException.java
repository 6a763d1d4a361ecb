/*
 * Takes no arguments; its message is the constant Exceptions.ERROR_LOGIN_ID_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class ErrorLoginIDException extends JalsaLiaException {

	public ErrorLoginIDException() {
		super(Exceptions.ERROR_LOGIN_ID_MSG);
	}

}
