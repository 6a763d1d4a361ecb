/*
 * Wraps one uuid string and is unrelated to java.util.UUID.
 */
package com.synerel.vosapp.commons.logic.model;

/**
 * UUID
 */
public class UUID {
		public String uuid;
}
