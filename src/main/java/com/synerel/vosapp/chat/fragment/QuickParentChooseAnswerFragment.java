/*
 * Shows quick-reply answers as a vertical tab bar with one child answer fragment per tab.
 * newInstance stores a map of tab keys to answer lists, plus an optional FaqModle, in the
 * arguments. onCreateView inflates the layout and reads those arguments back. It then builds tab
 * views and fragments in the map's iteration order and hands them to the tab layout, which selects
 * the first tab.
 */
package com.synerel.vosapp.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.view.QuickChooseTabView;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO.FaqModle;
import com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickParentChooseAnswerFragment extends BaseLazyExceptionFragment {
   private VipVerticalTabLayout tabLayout;

    /**
     * Each entry gives one tab view and one child fragment at the same index, so tab i shows
     * fragment i. The key sets the tab text only when a comma split yields exactly two parts:
     * "Returns,12" shows "Returns", while "Returns", "a,b,c" or "Returns," (split drops the
     * trailing empty string) leave it unset.
     */
    private Pair<List<ITabView>, List<Fragment>> buildTabsAndFragments(HashMap<String, List<FaqModle>> stringListHashMap, FaqModle faqModle) {
        List<ITabView> tabViews = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        for (Map.Entry<String, List<FaqModle>> entry : stringListHashMap.entrySet()) {
            QuickChooseTabView tabView = new QuickChooseTabView(getContext());
            String tabTitle = entry.getKey();
            if(!TextUtils.isEmpty(tabTitle)){
                String[] dealTitle = tabTitle.split(",");
                if(dealTitle!=null && dealTitle.length==2){
                    tabView.setUpTabText(dealTitle[0]);
                }
            }
            tabView.setTag(entry);

            tabViews.add(tabView);
            // Each map value must really be an ArrayList or this cast throws ClassCastException;
            // every child gets the same optional model.
            QuickChooseAnswerFragment quickChooseAnswerFragment = QuickChooseAnswerFragment.newInstance((ArrayList<FaqModle>) entry.getValue(), faqModle);
            fragments.add(quickChooseAnswerFragment);
        }
        return new Pair<>(tabViews, fragments);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.layout_quick_choose_answer_parent, viewGroup, false);
        tabLayout = view.findViewById(R.id.tab_vertical2);
        loadQuickAnswers();
        return view;
    }

    private void loadQuickAnswers() {
        // Arguments must be set, as newInstance does, or getArguments() is null and this throws; a
        // null or empty map adds no tabs.
        HashMap<String, List<FaqModle>> quickAnswers = (HashMap<String, List<FaqModle>>)getArguments().getSerializable("QUICK_ANSWERS");
        if(quickAnswers!=null && !quickAnswers.isEmpty()){
            FaqModle faqModle = null;
            if(getArguments().containsKey("QUICK_ANSWERS_MODLE")){
                faqModle = getArguments().getParcelable("QUICK_ANSWERS_MODLE");
            }
            Pair<List<ITabView>, List<Fragment>> tabsAndFragments = buildTabsAndFragments(quickAnswers,faqModle);

            // Fragments are passed before tab views, the reverse of the pair's order; they go into
            // content_layout through the child fragment manager.
            tabLayout.setUpFragmentAndTabData(getChildFragmentManager(), R.id.content_layout, tabsAndFragments.second,tabsAndFragments.first);
            tabLayout.setUpSelectPosition(0);
        }
    }

    public static QuickParentChooseAnswerFragment newInstance(LinkedHashMap<String, List<FaqModle>> quickAnswers, FaqModle faqModle) {
        QuickParentChooseAnswerFragment quickParentChooseAnswerFragment = new QuickParentChooseAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("QUICK_ANSWERS", quickAnswers);
        if(faqModle!=null){
            bundle.putParcelable("QUICK_ANSWERS_MODLE", faqModle);
        }
        quickParentChooseAnswerFragment.setArguments(bundle);
        return quickParentChooseAnswerFragment;
    }
}
