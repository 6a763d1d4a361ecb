/*
 * Takes no arguments; its message is the constant Exceptions.USER_NOT_EXISTS_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class UserNotExistsException extends JalsaLiaException {

	public UserNotExistsException() {
		super(Exceptions.USER_NOT_EXISTS_MSG);
	}

}
