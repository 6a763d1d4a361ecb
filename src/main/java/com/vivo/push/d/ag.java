/*
 * Picks a new handler object for a command by its integer type from command.b(). b and a use
 * different handler bases and different type sets, and both return null for an unmapped type, so
 * callers must check for null.
 */
package com.vivo.push.d;

public final class ag {
    /**
     * Accepts types 1 to 11, 20 and 2016 only; types 0 and 12 and every other value give null.
     */
    public static z_2 b(com.vivo.push.o_2 command) {
        z_2 handler;
        int type = command.b();
        // Types 20 and 2016 are tested before the switch; e.g. 2016 yields k_2 and 20 yields af.
        if (type != 20) {
            if (type != 2016) {
                switch (type) {
                    case 1:
                        handler = new aa_2(command);
                        break;
                    case 2:
                        handler = new h_2(command);
                        break;
                    case 3:
                        handler = new p_2(command);
                        break;
                    case 4:
                        handler = new r_2(command);
                        break;
                    case 5:
                        handler = new u_2(command);
                        break;
                    case 6:
                        handler = new x_2(command);
                        break;
                    case 7:
                        handler = new n_2(command);
                        break;
                    case 8:
                        handler = new l_2(command);
                        break;
                    case 9:
                        handler = new g(command);
                        break;
                    case 10:
                        handler = new d(command);
                        break;
                    case 11:
                        // Types 10 and 11 lead to d and ad, which cast the command to i, so such
                        // commands must be i instances or their a method throws
                        // ClassCastException.
                        handler = new ad(command);
                        break;
                    default:
                        return null;
                }
            } else {
                handler = new k_2(command);
            }
        } else {
            handler = new af(command);
        }
        return handler;
    }

    /**
     * Accepts types 0 to 12, 20, 100, 101 and 2000 to 2015; unlike b it has no case for 2016,
     * which gives null here.
     */
    public static com.vivo.push.l_2 a(com.vivo.push.o_2 command) {
        com.vivo.push.l_2 handler;
        int type = command.b();
        switch (type) {
            case 0:
                // Type 0 shares ah with most of 2000 to 2015.
                handler = new ah(command);
                break;
            case 1:
                // Cases 1 to 11 build the same classes as b, so each of those classes is both a
                // z_2 and an l_2.
                handler = new aa_2(command);
                break;
            case 2:
                handler = new h_2(command);
                break;
            case 3:
                handler = new p_2(command);
                break;
            case 4:
                handler = new r_2(command);
                break;
            case 5:
                handler = new u_2(command);
                break;
            case 6:
                handler = new x_2(command);
                break;
            case 7:
                handler = new n_2(command);
                break;
            case 8:
                handler = new l_2(command);
                break;
            case 9:
                handler = new g(command);
                break;
            case 10:
                handler = new d(command);
                break;
            case 11:
                handler = new ad(command);
                break;
            case 12:
                handler = new f(command);
                break;
            default:
                // The nested defaults act as one lookup: a value missed by one switch falls to the
                // next, e.g. 2007 misses 0 to 12, then 20, 100 and 101, and reaches ai.
                switch (type) {
                    case 20:
                        handler = new af(command);
                        break;
                    case 100:
                        handler = new b_2(command);
                        break;
                    case 101:
                        handler = new c(command);
                        break;
                    default:
                        switch (type) {
                            case 2000:
                            case 2001:
                            case 2002:
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2008:
                            case 2009:
                            case 2010:
                            case 2011:
                            case 2012:
                            case 2013:
                            case 2014:
                            case 2015:
                                handler = new ah(command);
                                break;
                            case 2006:
                                handler = new a_2(command);
                                break;
                            case 2007:
                                handler = new ai(command);
                                break;
                            default:
                                return null;
                        }
                        // Leaves the middle switch once the inner one has set handler.
                        break;
                }
        }
        return handler;
    }
}
