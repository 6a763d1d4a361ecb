/*
 * Takes no arguments; its message is the constant Exceptions.SERVER_ERROR_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class ServerErrorlException extends JalsaLiaException {

	public ServerErrorlException() {
		super(Exceptions.SERVER_ERROR_MSG);
	}

}
