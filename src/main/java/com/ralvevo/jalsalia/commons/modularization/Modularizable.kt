/*
 * Lifecycle callbacks a business module implements; each receives the Application and returns
 * nothing, so modules report no result.
 */
package com.ralvevo.jalsalia.commons.modularization

import android.app.Application

/**
 * 由Modularization按类名加载的业务模块：先onLoad再onRegister，加载完成后afterLoaded
 */
interface Modularizable {
    fun onLoad(app: Application)
    fun onRegister(app: Application)
    fun onUnregister(app: Application)
    fun onUnload(app: Application)
    fun afterLoaded(app: Application)
}
