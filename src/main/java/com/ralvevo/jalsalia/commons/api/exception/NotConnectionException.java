/*
 * Takes no arguments; its message is the constant Exceptions.NETWORK_NOTCONNECTION_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NotConnectionException extends JalsaLiaException {

	public NotConnectionException() {
		super(Exceptions.NETWORK_NOTCONNECTION_MSG);
	}

}
