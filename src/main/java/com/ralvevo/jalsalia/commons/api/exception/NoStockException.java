/*
 * Takes no arguments; its message is the constant Exceptions.NO_STOCK_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NoStockException extends JalsaLiaException {

	public NoStockException() {
		super(Exceptions.NO_STOCK_MSG);
	}

}
