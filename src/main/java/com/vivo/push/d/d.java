/*
 * Casts the command to i and reads its client token, reports g() and h() with the token to
 * e_2.a().a, then hands m_2.b a new same-package e_2, a different class from the fully qualified
 * e_2.
 */
package com.vivo.push.d;

import android.text.TextUtils;

final class d extends z_2 {
    d(com.vivo.push.o_2 command) {
        super(command);
    }

    @Override
    protected final void a(com.vivo.push.o_2 command) {
        com.vivo.push.b.i onBindCommand = (com.vivo.push.b.i) command;
        String clientToken = onBindCommand.e();
        com.vivo.push.e_2.a().a(onBindCommand.g(), onBindCommand.h(), new Object[]{clientToken});
        // Only when g() is null or empty and the token has text does the token go to the
        // one-argument call.
        if (TextUtils.isEmpty(onBindCommand.g()) && !TextUtils.isEmpty(clientToken)) {
            com.vivo.push.e_2.a().a(clientToken);
        }
        com.vivo.push.m_2.b(new e_2(this, clientToken, onBindCommand));
    }
}
