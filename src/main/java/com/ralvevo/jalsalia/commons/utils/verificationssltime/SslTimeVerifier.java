/*
 * Final class with no members, so it cannot be subclassed and holds no state.
 */
package com.ralvevo.jalsalia.commons.utils.verificationssltime;

public final class SslTimeVerifier {
}
