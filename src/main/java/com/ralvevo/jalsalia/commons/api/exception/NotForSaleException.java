/*
 * Takes no arguments; its message is the constant Exceptions.NOT_FOR_SALE_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NotForSaleException extends JalsaLiaException {

	public NotForSaleException() {
		super(Exceptions.NOT_FOR_SALE_MSG);
	}

}
