/*
 * Each method wraps one call on the stored d instance in a Runnable and posts it, so the call runs
 * on the handler's thread rather than the caller's; arguments are captured as final locals.
 */
package com.otaliastudios.transcoder.internal.transcode;

import android.os.Handler;

import l6.d;
import l6.e_2;

/**
 * Posts transcoding notifications to the listener through the
 * handler taken from the options.
 */
class a_2 {

    private final Handler a;
    private final d b;

    /**
     * Both references are read once here and kept in final fields.
     */
    a_2(e_2 options) {
        this.a = options.s();
        this.b = options.r();
    }

    void b() {
        a.post(new Runnable() {
            @Override
            public void run() {
                b.b();
            }
        });
    }

    void c(final Throwable throwable) {
        a.post(new Runnable() {
            @Override
            public void run() {
                b.d(throwable);
            }
        });
    }

    void d(final double progress) {
        a.post(new Runnable() {
            @Override
            public void run() {
                b.c(progress);
            }
        });
    }

    void e(final int step) {
        a.post(new Runnable() {
            @Override
            public void run() {
                b.a(step);
            }
        });
    }
}
