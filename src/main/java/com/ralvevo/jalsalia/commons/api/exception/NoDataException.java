/*
 * Takes no arguments; its message is the constant Exceptions.NO_DATA_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NoDataException extends JalsaLiaException {

	public NoDataException() {
		super(Exceptions.NO_DATA_MSG);
	}

}
