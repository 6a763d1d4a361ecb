/*
 * Lists the quick answers passed in the arguments, built by newInstance, and reports row taps and
 * send taps to a host activity that implements FaqModelListener. A row tap goes to onFaqEdited and
 * a send tap to onFaqSelected. It shows an empty layout when there are no answers. When a
 * previously chosen answer is passed, the first answer matching it is scrolled into view.
 */
package com.synerel.vosapp.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.FaqModelListener;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.adapter.AnswersListAdapter;
import com.synerel.vosapp.chat.view.AnswersDecoration;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO.FaqModle;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick answers of one label. Tapping a row fills the answer into the chat input, its send
 * button sends it; both go to the hosting activity as a FaqModelListener.
 */
public class QuickChooseAnswerFragment extends BaseLazyExceptionFragment {

    private RecyclerView answerList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.layout_quick_choose_answer, viewGroup, false);
        answerList = view.findViewById(R.id.rv_answer_list);
        View emptyLayout = view.findViewById(R.id.empty_layout);
        answerList.setLayoutManager(new LinearLayoutManager(getContext()));
        answerList.addItemDecoration(new AnswersDecoration(SDKUtils.dip2px(15f), SDKUtils.dip2px(10f)));

        // Needs the arguments set by newInstance; the list is read back from its Serializable form
        // with an unchecked cast.
        List<FaqModle> answers = (List<FaqModle>) getArguments().getSerializable("QUICK_ANSWERS");
        AnswersListAdapter adapter = new AnswersListAdapter(getContext(), answers);
        adapter.setListener(new AnswersListAdapter.AnswersItemListener() {
            @Override
            public void onItemClick(FaqModle item) {
                // A host that does not implement FaqModelListener makes both taps do nothing.
                if (getActivity() instanceof FaqModelListener) {
                    ((FaqModelListener) getActivity()).onFaqEdited(item);
                }
            }

            @Override
            public void onSendClick(FaqModle item) {
                if (getActivity() instanceof FaqModelListener) {
                    ((FaqModelListener) getActivity()).onFaqSelected(item);
                }
            }
        });
        answerList.setAdapter(adapter);
        emptyLayout.setVisibility(SDKUtils.isEmpty(answers) ? View.VISIBLE : View.GONE);

        // The answer chosen last time is scrolled into view when it is in this label.
        FaqModle selected = getArguments().getParcelable("QUICK_ANSWERS_MODLE");
        if (selected != null && !SDKUtils.isEmpty(answers)) {
            for (int i = 0; i < answers.size(); i++) {
                // An answer matches only when both content and keywords are equal, with two nulls
                // counting as equal.
                if (TextUtils.equals(answers.get(i).content, selected.content)
                        && TextUtils.equals(answers.get(i).keywords, selected.keywords)) {
                    // The first match wins; with no match the list stays at its top.
                    answerList.scrollToPosition(i);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * The selected answer is stored only when non-null.
     */
    public static QuickChooseAnswerFragment newInstance(ArrayList<FaqModle> answers, FaqModle selected) {
        QuickChooseAnswerFragment fragment = new QuickChooseAnswerFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable, which the ArrayList parameter type permits; onCreateView reads
        // it back under the same key.
        bundle.putSerializable("QUICK_ANSWERS", answers);
        if (selected != null) {
            bundle.putParcelable("QUICK_ANSWERS_MODLE", selected);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
