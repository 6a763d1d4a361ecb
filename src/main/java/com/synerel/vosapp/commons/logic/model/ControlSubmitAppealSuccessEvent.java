/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.synerel.vosapp.commons.logic.model;

public class ControlSubmitAppealSuccessEvent {
}
