/*
 * Single-method interface that returns a boolean for a URL string; the rule behind the answer
 * lives entirely in the implementation.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

public interface H5DomainWhitelistManagerProxy {
    boolean checkDomainCanInvokeCordova(String url);
}
