/*
 * Takes no arguments; its message is the constant Exceptions.REQUIRE_PARAMETER_MISS_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class RequireParameterMissException extends JalsaLiaException {

	public RequireParameterMissException() {
		super(Exceptions.REQUIRE_PARAMETER_MISS_MSG);
	}

}
