/*
 * Takes no arguments; its message is the constant Exceptions.USER_EXISTS_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class UserExistsException extends JalsaLiaException {

	public UserExistsException() {
		super(Exceptions.USER_EXISTS_MSG);
	}

}
