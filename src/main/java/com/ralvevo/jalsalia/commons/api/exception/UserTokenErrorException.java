/*
 * Takes no arguments; its message is the constant Exceptions.USERTOKEN_INVALID.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class UserTokenErrorException extends JalsaLiaException {

	public UserTokenErrorException() {
		super(Exceptions.USERTOKEN_INVALID);
	}

}
