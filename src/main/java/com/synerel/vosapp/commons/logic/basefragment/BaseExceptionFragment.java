/*
 * Adds no members, so subclasses get BaseFragment's behavior unchanged.
 */
package com.synerel.vosapp.commons.logic.basefragment;

public abstract class BaseExceptionFragment extends BaseFragment {
}
