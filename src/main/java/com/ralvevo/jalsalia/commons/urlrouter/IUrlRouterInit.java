/*
 * Declares a no-argument init hook for implementations to run setup.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public interface IUrlRouterInit {
	public void init();
}
