/*
 * Holds a REST result that wraps a third-party login result and returns it through one getter.
 */
package account.login;

import com.synerel.vcsp.account.model.VCSPThirdLoginResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

public class LoginResultHolder {
    private VCSPRestResult<VCSPThirdLoginResult> result;

    public VCSPRestResult<VCSPThirdLoginResult> getResult() {
        return result;
    }
}
