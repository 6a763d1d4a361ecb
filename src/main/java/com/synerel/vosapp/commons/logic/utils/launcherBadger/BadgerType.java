/*
 * Picks the launcher badge implementation: each constant builds its Badger lazily and caches it,
 * and the first constant in declaration order whose Badger reports support is used.
 */
package com.synerel.vosapp.commons.logic.utils.launcherBadger;

import app.badger.FallbackBadger;
import app.badger.VivoBadger;
import app.badger.XiaomiBadger;

public enum BadgerType {

    DEFAULT {
        @Override
        public Badger initBadger() {
            return new FallbackBadger();
        }
    },
    XIAO_MI{
        @Override
        public Badger initBadger() {return new XiaomiBadger();};
    },
    VIVO{
        @Override
        public Badger initBadger() {return new VivoBadger();};
    },
    HUAWEI{
        @Override
        public Badger initBadger() {return new HuaweiBadger();};
    };
    public abstract Badger initBadger();
    public static Badger getBadgerByLauncherName() {
        Badger badger = new FallbackBadger();
        for (BadgerType type : BadgerType.values()){
            if(type.getBadger().isSupported()){
                badger = type.getBadger();
                break;
            }
        }
        // When no constant reports support, the FallbackBadger made before the loop is returned.
        return badger;
    }

    public Badger getBadger() {
        // Built once per constant, and since each enum constant is a single instance, the cache is
        // shared across the process.
        if(badger == null){
            badger = initBadger();
        }
        return badger;
    }

    public Badger badger;
}
