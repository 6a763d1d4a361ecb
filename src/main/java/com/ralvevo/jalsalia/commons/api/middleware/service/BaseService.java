package com.ralvevo.jalsalia.commons.api.middleware.service;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;

/**
 * Base of the services that read raw API replies.
 */
public class BaseService {

    /**
     * False for an empty reply. A reply telling that the user token is no longer valid, or one of
     * the short error texts of ApiRequest.ERROR_TABLE, throws the matching exception.
     */
    public static boolean validateMessage(String message) throws JalsaLiaException {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        UserTokenService.isInvalid(message);
        String trimmed = message.trim();
        if (trimmed.length() < 100) {
            JalsaLiaException exception = ApiRequest.ERROR_TABLE.get(trimmed.toUpperCase());
            if (exception != null) {
                throw exception;
            }
        }
        return true;
    }
}
