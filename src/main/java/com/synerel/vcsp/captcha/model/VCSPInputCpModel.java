/*
 * Holds a time value and a target rectangle given by l, t, r and b.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPInputCpModel {
	public long time;
	public TargetPos target_pos;
	public static class TargetPos{
		public int l;
		public int t;
		public int r;
		public int b;
	}
}
