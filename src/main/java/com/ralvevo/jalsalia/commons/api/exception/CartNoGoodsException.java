/*
 * Takes no arguments; its message is the constant Exceptions.CART_NO_GOODS_MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class CartNoGoodsException extends JalsaLiaException {

	public CartNoGoodsException() {
		super(Exceptions.CART_NO_GOODS_MSG);
	}

}
