/*
 * Contract pairing a CpNode with a yes-or-no jump flag.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import com.ralvevo.jalsalia.commons.logger.CpNode;

public interface IFeature {
    CpNode getNode();

    boolean isJump();
}
