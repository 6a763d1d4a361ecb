/*
 * Runs an environment check through SecurityTokenHelper and returns its result code, or throws
 * SecurityException.
 */
package app.security;

import android.content.Context;

public class SecurityChecker {

    public static String verifyEnvironment(Context context){
        try {

            SecurityTokenHelper.init(context);
            String code = SecurityTokenHelper.getResultCode(context);
            // Code "10006" becomes an exception carrying the helper's error message.
            if(code.equals("10006")){
                throw new SecurityException(SecurityTokenHelper.getErrorMessage(context));
            }
            return code;
        }catch (Throwable e){
            throw new SecurityException(e);
        }
    }


}
