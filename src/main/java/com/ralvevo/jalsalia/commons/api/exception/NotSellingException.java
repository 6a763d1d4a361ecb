/*
 * Takes no arguments; its message is the constant Exceptions.BRAND_NOT_SELLING.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NotSellingException extends JalsaLiaException {

	public NotSellingException() {
		super(Exceptions.BRAND_NOT_SELLING);
	}

}
