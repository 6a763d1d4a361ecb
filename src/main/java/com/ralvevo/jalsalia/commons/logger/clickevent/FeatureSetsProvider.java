/*
 * Answers the IFeature contract with fixed values, a null node and no jump, and hands any page
 * number unchanged to the BaseSetsProvider constructor.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import com.ralvevo.jalsalia.commons.logger.CpNode;

public class FeatureSetsProvider extends BaseSetsProvider implements IFeature {
    @Override
    public CpNode getNode() {
        // Code that calls getNode on this class must handle a null result.
        return null;
    }

    @Override
    public boolean isJump() {
        return false;
    }

    public FeatureSetsProvider() {
    }

    public FeatureSetsProvider(int page) {
        super(page);
    }
}
