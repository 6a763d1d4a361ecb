/*
 * Takes no arguments; its message is the constant Exceptions.NO_GOODS_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class NoGoodsException extends JalsaLiaException {

	public NoGoodsException() {
		super(Exceptions.NO_GOODS_MSG);
	}

}
