/*
 * Defines three boolean-resource identifiers under 0x7f05, as compile-time constants in a class
 * that cannot be instantiated.
 */
package com.synerel.vosapp.marketing;

/**
 * {@link R} 资源值大类
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f050006;

    private R$bool() {}
}
