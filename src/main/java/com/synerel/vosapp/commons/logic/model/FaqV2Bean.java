/*
 * Wraps a list of ReplySentenceVO entries in one object that declares Serializable.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;

public class FaqV2Bean extends KeepProguardModel implements Serializable {

    /**
     * Fixed so that Java serialization does not derive a new id when members change.
     */
    private static final long serialVersionUID = 7903372596937626057L;
    public List<ReplySentenceVO> faqList;

}
