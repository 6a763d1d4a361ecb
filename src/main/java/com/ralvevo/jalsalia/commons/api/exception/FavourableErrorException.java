/*
 * Exception with the fixed message FAVOURABLE_ERROR_MSG; its code and other fields stay unset.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class FavourableErrorException extends JalsaLiaException{
	
	public FavourableErrorException(){
		super(Exceptions.FAVOURABLE_ERROR_MSG) ;
	}

}
