/*
 * Describes one feature module for Modularization. Only loadStatus is mutable, and it moves
 * through the three LOAD_STATUS values as the module is loaded. Because this is a data class, its
 * logged string and equality include the current status.
 */
package com.ralvevo.jalsalia.commons.modularization

data class ModuleInfo(
    val moduleName: String,
    val loadOnStartup: Boolean = false,
    val componentClass: String,
    val version: String,
    val type: String = MODULE_TYPE_INTERNAL,
    var loadStatus: Int = LOAD_STATUS_NOT_YET
) {
    companion object {
        // 未加载
        const val LOAD_STATUS_NOT_YET = 0
        // 加载中
        const val LOAD_STATUS_LOADING = 1
        // 已完成（无论成功还是失败）
        const val LOAD_STATUS_DONE = 2
        // 模块类型：内部模块
        const val MODULE_TYPE_INTERNAL = "internal"
        // 模块类型：外部模块
        const val MODULE_TYPE_EXTERNAL = "external"
    }
}
