package com.synerel.vosapp.provider;

import androidx.core.content.FileProvider;

/**
 * Adds no behavior of its own; everything comes from the androidx FileProvider.
 */
public class JalsaliaProvider extends FileProvider {
}
