/*
 * Pairs a type string with a visible flag that defaults to false.
 */
package com.synerel.vosapp.commons.logic.model;

public class ShowKeyboardParams {

    public String type;
    public boolean visible;
}
