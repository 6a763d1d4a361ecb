/*
 * Takes no arguments; its message is the constant Exceptions.USER_NOT_FOUND.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class UserNotFoundeException extends JalsaLiaException {

	public UserNotFoundeException() {
		super(Exceptions.USER_NOT_FOUND);
	}

}
