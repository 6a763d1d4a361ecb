/*
 * Takes no arguments; its message is the constant Exceptions.LOGIN_FAILED_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class LoginFaildException extends JalsaLiaException {

	public LoginFaildException() {
		super(Exceptions.LOGIN_FAILED_MSG);
	}

}
