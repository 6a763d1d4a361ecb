/*
 * Base module giving empty unregister, unload and after-load hooks to subclasses.
 */
package com.ralvevo.jalsalia.commons.modularization

import android.app.Application

abstract class InitModule : Modularizable {
    override fun onUnregister(app: Application) {}
    override fun onUnload(app: Application) {}
    override fun afterLoaded(app: Application) {}
}
