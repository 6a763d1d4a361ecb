package com.ralvevo.jalsalia.commons.modularization

import android.annotation.SuppressLint
import android.app.Application
import com.ralvevo.jalsalia.commons.MyLog
import com.ralvevo.jalsalia.commons.logger.CpEvent
import com.ralvevo.jalsalia.commons.logger.CpProperty
import bolts.Task
import java.io.PrintWriter
import java.io.StringWriter

@SuppressLint("StaticFieldLeak")
object Modularization {
    const val TAG = "Modularization"
    private lateinit var application: Application

    /**
     * 在这里添加业务模块，按照 ModuleInfo 数据类的参数设置为需要使用Modularization管理的业务模块。
     * 业务模块必须继承自Modularizable
     */
    private val modules = mutableListOf<ModuleInfo>(
        ModuleInfo(
            moduleName = "workbench",
            loadOnStartup = true,
            componentClass = "com.synerel.vosapp.workbench.WorkBenchInitModule",
            version = "1.0"
        )
        ,
        ModuleInfo(
            moduleName = "supplychain",
            loadOnStartup = true,
            componentClass = "com.synerel.vosapp.supplychain.SupplyInitModule",
            version = "1.0"
        )
        ,
        ModuleInfo(
            moduleName = "diagnosis",
            loadOnStartup = true,
            componentClass = "com.synerel.vosapp.diagnosis.DiagnosisInitModule",
            version = "1.0"
        )
        ,
        ModuleInfo(
            moduleName = "marketing",
            loadOnStartup = true,
            componentClass = "com.synerel.vosapp.marketing.MarketingInitModule",
            version = "1.0"
        )
        ,
        ModuleInfo(
            moduleName = "chat",
            loadOnStartup = true,
            componentClass = "com.synerel.vosapp.chat.ChatInitModule",
            version = "1.0"
        )
    )

    /**
     * 模块加载日志的TAG。
     */
    const val TAG_LOADED = "Modularization_LOADED"

    /**
     * 加载单个模块
     */
    private fun loadModule(moduleInfo: ModuleInfo) {
        // A module that failed earlier is also DONE, so it is never retried.
        if (moduleInfo.loadStatus == ModuleInfo.LOAD_STATUS_DONE) {
            MyLog.debug(
                javaClass,
                "Module: ${moduleInfo} is already loaded, so skip."
            )
            return
        }
        MyLog.debug(
            javaClass,
            "start load Module: ${moduleInfo} "
        )

        // 加载中
        moduleInfo.loadStatus = ModuleInfo.LOAD_STATUS_LOADING
        // The component class needs a public no-arg constructor for newInstance. Hooks run in the
        // order onLoad, onRegister, then afterLoaded, and the status becomes DONE before
        // afterLoaded.
        try {
            val moduleObj =
                Class.forName(moduleInfo.componentClass).newInstance() as Modularizable
            moduleObj.onLoad(application)
            moduleObj.onRegister(application)
            moduleInfo.loadStatus = ModuleInfo.LOAD_STATUS_DONE
            MyLog.debug(
                javaClass,
                "Module: ${moduleInfo} is loaded."
            )
            moduleObj.afterLoaded(application)
        } catch (e: Exception) {
            MyLog.error(javaClass, "Load module failed: ", e)
            // Failure also counts as DONE, so a broken module is reported once and routing does
            // not keep retrying it. An exception from afterLoaded lands here too, after the module
            // was already registered.
            moduleInfo.loadStatus = ModuleInfo.LOAD_STATUS_DONE
            // 埋点上报模块加载失败事件
            val stackWriter = StringWriter()
            e.printStackTrace(PrintWriter(stackWriter))
            val eventProperty = CpProperty()
            eventProperty.put("stackTrace", stackWriter.toString())
            CpEvent.trig("active_te_load_module_failed", eventProperty)
        }
    }

    /**
     * 初始化并加载各业务模块
     */
    fun init(app: Application) {
        // Measures only the synchronous part; background loading is not included in the logged
        // cost.
        val start = System.currentTimeMillis()
        this.application = app
        // 按loadOnStartup标记分为启动时加载与延迟加载。

        // 延迟加载的模块
        val lazyLoadModules = ArrayList<ModuleInfo>()

        MyLog.info(
            TAG_LOADED,
            "start load modules"
        )
        // Startup modules load in list order on the calling thread; the rest are collected and
        // loaded inside Task.callInBackground.
        for (module in modules) {
            if (module.loadOnStartup) {
                MyLog.debug(
                    javaClass,
                    "load startup module: ${module}"
                )
                loadModule(module)
            } else {
                lazyLoadModules.add(module)
            }
        }

        // With the current list every module has loadOnStartup true, so this task loads nothing
        // and only logs completion.
        Task.callInBackground {
            for (module in lazyLoadModules) {
                MyLog.debug(
                    javaClass,
                    "load lazy load module: ${module}"
                )
                loadModule(module)
            }

            MyLog.info(
                TAG_LOADED,
                "finished to load all modules"
            )
        }

        MyLog.debug(javaClass, "Modularization init cost: ${System.currentTimeMillis() - start} ms" +
                    ".")
    }

    /**
     * 输入一个路由地址，找到它所属的模块
     * @return 如果属于任意一个模块路由则返回true，否则返回false
     */
    @Throws(IllegalAccessException::class)
    fun makesureModuleOfThisRouteIsLoaded(routeUrl: String): Boolean {
        // Returns true for a matching module even when its load failed, because a failed load also
        // ends in DONE.
        for (module in modules) {
            MyLog.debug(javaClass, "enter makesureModuleOfThisRouteIsLoaded>>> module: ${module.moduleName} ")
            // 判断 routeUrl 是否属于某个已注册模块
            if (routeUrl.startsWith("vosrouter://${module.moduleName}/")) {
                // 需要加载模块了，判断模块状态
                when (module.loadStatus) {
                    ModuleInfo.LOAD_STATUS_NOT_YET -> {
                        MyLog.debug(
                            javaClass,
                            "makesureModuleOfThisRouteIsLoaded>>> module: ${module.moduleName} haven't been loaded. start to load"
                        )
                        loadModule(module)
                        return true
                    }
                    // Seeing LOADING means a route into this module was started from inside its
                    // own loading, for example from onLoad. Throwing stops that recursive load.
                    ModuleInfo.LOAD_STATUS_LOADING -> {
                        MyLog.error(
                            javaClass,
                            "makesureModuleOfThisRouteIsLoaded>>> module: ${module.moduleName} is loading, so return false to make sure DONOT recursive load module."
                        )
                        throw IllegalAccessException("DO NOT START MODULE ROUTE WHILE THIS MODULE IS LOADING.")
                    }
                    ModuleInfo.LOAD_STATUS_DONE -> {
                        MyLog.debug(
                            javaClass,
                            "makesureModuleOfThisRouteIsLoaded>>> module: ${module.moduleName} already loaded."
                        )
                        return true
                    }
                    else -> {
                        // An unrecognised status skips this module and lets a later module's
                        // prefix still match.
                        continue
                    }
                }
            }
        }

        return false
    }
}
