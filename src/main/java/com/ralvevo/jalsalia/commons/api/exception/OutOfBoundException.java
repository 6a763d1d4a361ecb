/*
 * Takes no arguments; its message is the constant Exceptions.OUT_OF_BOUND_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class OutOfBoundException extends JalsaLiaException {

	public OutOfBoundException() {
		super(Exceptions.OUT_OF_BOUND_MSG);
	}

}
