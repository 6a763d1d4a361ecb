/*
 * Takes no arguments; its message is the constant Exceptions.NO_SIZE_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NoSizeException extends JalsaLiaException {

	public NoSizeException() {
		super(Exceptions.NO_SIZE_MSG);
	}

}
