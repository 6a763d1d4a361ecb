/*
 * Takes no arguments; its message is the constant Exceptions.JSON_FORMAT_FAIL.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class JsonFormatException extends JalsaLiaException {

	public JsonFormatException() {
		super(Exceptions.JSON_FORMAT_FAIL);
	}

}
