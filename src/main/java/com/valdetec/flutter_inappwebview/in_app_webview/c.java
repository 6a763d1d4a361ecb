/*
 * Declares an empty abstract class with no members of its own.
 */
package com.valdetec.flutter_inappwebview.in_app_webview;

public abstract class c {}
