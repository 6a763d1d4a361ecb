/*
 * Callbacks that receive one FaqModle when it is selected or edited.
 */
package com.synerel.vosapp.chat;

import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

public interface FaqModelListener {
    public void onFaqSelected(ReplySentenceVO.FaqModle faqModle);

    public void onFaqEdited(ReplySentenceVO.FaqModle faqModle);
}
