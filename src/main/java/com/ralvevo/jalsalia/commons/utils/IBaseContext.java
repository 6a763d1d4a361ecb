/*
 * Lets callers read Android display metrics through one getter that each implementer supplies.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.util.DisplayMetrics;

public interface IBaseContext {

	DisplayMetrics getDisplayMetrics();

}
