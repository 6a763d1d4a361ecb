/*
 * Command carrying three strings, stored under the keys app_id, client_id and client_token. c
 * writes them into the bundle after the superclass's own fields and d reads them back under the
 * same keys, so the two methods must stay in step; d() returns the app id and e() the token.
 */
package com.vivo.push.b;

public final class i extends s_2 {
    // app id
    private String a;
    // client id
    private String b;
    // client token
    private String c;

    public i(int commandType) {
        super(commandType);
    }

    public final String d() {
        return this.a;
    }

    public final String e() {
        return this.c;
    }

    @Override
    protected final void c(com.vivo.push.a_2 bundle) {
        super.c(bundle);
        bundle.a("app_id", this.a);
        bundle.a("client_id", this.b);
        bundle.a("client_token", this.c);
    }

    @Override
    protected final void d(com.vivo.push.a_2 bundle) {
        super.d(bundle);
        this.a = bundle.a("app_id");
        this.b = bundle.a("client_id");
        this.c = bundle.a("client_token");
    }

    @Override
    public final String toString() {
        return "OnBindCommand";
    }
}
