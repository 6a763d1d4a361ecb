/*
 * An empty class with no members, so an instance carries only its type.
 */
package com.synerel.vosapp.commons.logic.model;

public class SubmitPriceAppealSuccessEvent {
}
