/*
 * Fieldless event type that, unlike LoginSuccess, does not implement Serializable.
 */
package com.synerel.vosapp.commons.logic.event;

public class SwitchStoreSuccessEvent {
    public SwitchStoreSuccessEvent() {
    }
}
