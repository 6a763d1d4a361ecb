/*
 * Inspects a raw JSON reply for a token-expiry code. When the reply parses to an InvalidResult
 * whose code is 401, it posts a LogOutEvent on the default event bus and then throws
 * UserTokenErrorException. Any other reply returns normally, including null, one without "code",
 * or one that fails to parse.
 */
package com.ralvevo.jalsalia.commons.api.middleware.service;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.api.exception.UserTokenErrorException;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.api.middleware.model.InvalidResult;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class UserTokenService {

    public static void isInvalid(String jsonString) throws JalsaLiaException
    {
        int code = FINE;
        try
        {
            // The substring test skips parsing for replies that cannot hold a code field.
            if(!SDKUtils.isNull(jsonString) && jsonString.contains("code"))
            {
                InvalidResult result = JsonUtils.parseJson2Obj(jsonString, InvalidResult.class);
                if(result != null &&  !SDKUtils.isNull(result.getCode()))
                {
                    // Trimming lets a padded code such as " 401 " still match.
                    if("401".equals(result.getCode().trim()))
                    {
                        code = TOKEN_INVALID;
                    }
                }
            }
        }catch (Exception e)
        {
            MyLog.error(UserTokenService.class, e);
        }

        // The event is posted before the throw, so listeners react even though the caller sees an
        // exception.
        if (code == TOKEN_INVALID) {
            VipEventbus.getDefault().post(new LogOutEvent());
            throw new UserTokenErrorException();
        }
    }

    public static final int FINE = 0;
    public static final int TOKEN_INVALID = 33;
    public static final int BAD_ROUTE = 44;
}
