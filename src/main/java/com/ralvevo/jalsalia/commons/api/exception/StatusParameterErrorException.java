/*
 * Takes no arguments; its message is the constant Exceptions.STATUS_PARAMETER_ERROR_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class StatusParameterErrorException extends JalsaLiaException {

	public StatusParameterErrorException() {
		super(Exceptions.STATUS_PARAMETER_ERROR_MSG);
	}

}
