/*
 * Casts the command to i, passes its g() and h() with no extra arguments to e_2.a().a, then hands
 * a new ae to m_2.b.
 */
package com.vivo.push.d;

final class ad extends z_2 {
    ad(com.vivo.push.o_2 command) {
        super(command);
    }

    @Override
    protected final void a(com.vivo.push.o_2 command) {
        com.vivo.push.b.i onBindCommand = (com.vivo.push.b.i) command;
        com.vivo.push.e_2.a().a(onBindCommand.g(), onBindCommand.h(), new Object[0]);
        com.vivo.push.m_2.b(new ae(this, onBindCommand));
    }
}
