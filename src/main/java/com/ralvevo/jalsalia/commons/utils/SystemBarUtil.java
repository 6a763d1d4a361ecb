/*
 * Static helpers that configure an Android window's status and navigation bars. Most of them clear
 * the translucent-status flag, ask the window to draw system bar backgrounds, then set a bar color
 * and a system UI visibility value chosen by a dark/light argument and the SDK level. Two
 * reflection helpers also toggle a vendor-specific dark-icon flag and return false when a
 * looked-up field, class or method is missing or a call fails; layoutInStatusBar and
 * setStatusBarTextColor pair a visibility helper with both of them. The onImmersive overloads
 * chain down to the five-argument form, which supplies the default colors. No state is kept
 * between calls: most helpers overwrite the decor view's whole visibility value, while
 * setLightNavigationBar, and setNavigationBar through it, changes only one bit.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarUtil
{
    /**
     * Reads a static flag bit and an instance flags field of WindowManager.LayoutParams by
     * reflection, sets or clears that bit on the window's attributes and writes them back. It
     * returns true only when every step succeeds; a null window or any exception, such as
     * NoSuchFieldException, yields false.
     */
    public static boolean initFlymeSetStatusBarLightMode(Window window, boolean light)
    {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because this field is static, so no receiver is needed.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // OR sets the bit, while AND with its complement clears it and keeps all other
                // bits; with value 0101 and bit 0100, light gives 0101 and otherwise 0001.
                if (light) {
                    meizuFlags.setInt(lp, value | bit);
                } else {
                    meizuFlags.setInt(lp, value & ~bit);
                }
                // setAttributes is the call that makes the window apply the edited flags.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Finds a flag constant on a layout params class loaded by name and calls a setExtraFlags(int,
     * int) method on the window. A null window, or a missing class, field or method, or a throwing
     * call, leaves the result false.
     */
    public static boolean initMIUISetStatusBarLightMode(Window window, boolean light)
    {
        boolean result = false;
        if (window != null) {
            // getClass returns the runtime subclass, so getMethod also finds public methods
            // declared on that subclass.
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The field is static, so the object passed to getInt is ignored.
                int extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagFiled = clazz.getMethod("setExtraFlags", new Class[]{int.class, int.class});
                // Light passes the flag as both arguments, otherwise 0 and the flag; the second
                // argument is the same in both branches.
                if (light) {
                    extraFlagFiled.invoke(window, new Object[]{Integer.valueOf(extraFlagField), Integer.valueOf(extraFlagField)});
                } else {
                    extraFlagFiled.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(extraFlagField)});
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Applies the non-dark branch of setTranslucentStatusBar(Window, boolean), then tries both
     * vendor light modes; their boolean results are ignored, so a lack of support stays silent.
     */
    public static void layoutInStatusBar(Activity activity)
    {
        if (activity == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            setTranslucentStatusBar(window, false);
            initMIUISetStatusBarLightMode(window, true);
            initFlymeSetStatusBarLightMode(window, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The defaults are an opaque bar with the dark color -14343638 and the light color Color.WHITE.
     */
    public static void onImmersive(Window window, boolean dark)
    {
        onImmersive(window, dark, false);
    }

    /**
     * win is not null-checked, so a null window throws inside the try and the exception is only
     * printed.
     */
    public static void setBarColorFullScreen(Window win, boolean dark)
    {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                win.setStatusBarColor(-14343638);
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // The same white that onImmersive uses by default for lightColor.
                win.setStatusBarColor(Color.WHITE);
                // Same SDK-dependent pair that setTranslucentStatusBar uses for its non-dark
                // branch.
                win.getDecorView().setSystemUiVisibility(sdkVersion >= Build.VERSION_CODES.O ? 9488 : 9472);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reading the current visibility before editing one bit lets this run after another helper
     * without undoing that helper's flags. Below O or with a null window it does nothing.
     */
    public static void setLightNavigationBar(Window win, boolean dark)
    {
        if ((win != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int uiFlag = win.getDecorView().getSystemUiVisibility();
            if (dark)
            {
                uiFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            else
            {
                // Only the light navigation bar bit is cleared; every other flag is kept.
                uiFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            win.getDecorView().setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * From O on, the window flags change and 8208 is written. Earlier versions only get
     * LIGHT_STATUS_BAR, and their window flags are left unchanged.
     */
    public static void setLightSystemBar(Activity activity)
    {
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.getDecorView().setSystemUiVisibility(8208);
        } else {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Does nothing below O or for a null activity. It passes !dark, so a dark bar has the
     * light-navigation bit cleared before its fixed color is set.
     */
    public static void setNavigationBar(Activity activity, boolean dark)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            Window win = activity.getWindow();
            setLightNavigationBar(win, !dark);
            if (dark) {
                win.setNavigationBarColor(Color.parseColor("#121212"));
            } else {
                win.setNavigationBarColor(Color.parseColor("#EEEEEE"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * removeAlpha is passed on as the second, dark, argument of whichever visibility helper runs.
     * Dark turns both vendor light modes off, otherwise on.
     */
    public static void setStatusBarTextColor(Window win, boolean dark, boolean removeAlpha)
    {
        if (win == null) {
            return;
        }
        try {
            if (dark) {
                setTranslucentStatusBarNoLight(win, removeAlpha);
                initMIUISetStatusBarLightMode(win, false);
                initFlymeSetStatusBarLightMode(win, false);
            } else {
                setBarColorFullScreen(win, removeAlpha);
                initMIUISetStatusBarLightMode(win, true);
                initFlymeSetStatusBarLightMode(win, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null activity throws at getWindow; the exception is caught and printed.
     */
    public static void setTranslucentStatusBar(Activity activity, boolean dark)
    {
        try {
            setTranslucentStatusBar(activity.getWindow(), dark);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs the same steps, in the same order, as setTranslucentStatusBar(Window, boolean).
     */
    public static void setTranslucentStatusBarDetail(Window win, boolean dark)
    {
        if (win != null) {
            int initVersion = Build.VERSION.SDK_INT;
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                win.getDecorView().setSystemUiVisibility(1280);
            } else {
                win.getDecorView().setSystemUiVisibility(initVersion >= Build.VERSION_CODES.O ? 9488 : 9472);
            }
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Its branches are the reverse of setTranslucentStatusBar: dark takes the pair that method
     * uses for non-dark, and non-dark takes 1280 below O and 1296 from O on.
     */
    public static void setTranslucentStatusBarNoLight(Window win, boolean dark)
    {
        if (win != null) {
            int initVersion = Build.VERSION.SDK_INT;
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                if (initVersion >= Build.VERSION_CODES.O) {
                    win.getDecorView().setSystemUiVisibility(9488);
                } else {
                    win.getDecorView().setSystemUiVisibility(9472);
                }
            } else {
                win.getDecorView().setSystemUiVisibility(initVersion >= Build.VERSION_CODES.O ? 1296 : 1280);
            }
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     *
     * @param window 对应的window
     * @param dark 是否深色状态栏（文字为白色）
     * @param alpha true 时状态栏透明
     */
    public static void onImmersive(Window window, boolean dark, boolean alpha)
    {
        onImmersive(window, dark, alpha, -14343638, Color.WHITE);
    }

    /**
     * alpha forces a transparent bar in either mode, overriding darkColor or lightColor. Dark
     * writes visibility 0, clearing every flag. Otherwise 8208 is written from O on and 8192
     * before, so onImmersive(w, false, true) on O gives a transparent bar with 8208.
     */
    public static void onImmersive(Window window, boolean dark, boolean alpha, int darkColor, int lightColor)
    {
        try {
            int initVersion = Build.VERSION.SDK_INT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                if (alpha) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(darkColor);
                }
                window.getDecorView().setSystemUiVisibility(0);
            } else {
                if (alpha) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(lightColor);
                }
                window.getDecorView().setSystemUiVisibility(initVersion >= Build.VERSION_CODES.O ? 8208 : 8192);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The transparent color is set after the visibility in both branches, and a null window is
     * skipped entirely.
     */
    public static void setTranslucentStatusBar(Window win, boolean dark)
    {
        if (win != null) {
            int initVersion = Build.VERSION.SDK_INT;
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                win.getDecorView().setSystemUiVisibility(1280);
            } else {
                win.getDecorView().setSystemUiVisibility(initVersion >= Build.VERSION_CODES.O ? 9488 : 9472);
            }
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * frost only matters from O on: when it is false, LIGHT_NAVIGATION_BAR is ORed into the base
     * value. With O, dark false and frost false, 9472 gains that bit; with frost true or below O,
     * it stays 9472.
     */
    public static void setTranslucentStatusBar(Window win, boolean dark,boolean frost)
    {
        if (win != null) {
            int initVersion = Build.VERSION.SDK_INT;
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Despite its name, color holds the visibility value that is passed to
            // setSystemUiVisibility.
            int color=0;
            if (dark) {
                color=1280;
            } else {
               color=9472;
            }
            if(initVersion >= Build.VERSION_CODES.O&&!frost){
                color=color|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            win.getDecorView().setSystemUiVisibility(color);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }


}
