/*
 * Hosts a screen for picking a quick reply, which it hands back to the opening screen as an
 * activity result. onCreate binds the views, loads the reply data and then wires the listeners.
 * Data comes from a cached JSON string in preferences, parsed in an async task. If there is no
 * cached string, it comes from ChatPresenter.loadFaq, which reports back through onFaqLoaded or
 * onFaqError. Either way the data reaches showTabs as a map of category key to grouped replies,
 * and each category becomes a tab with its own fragment. Search and settings panels slide over the
 * list, and back presses close them before closing the screen.
 */
package com.synerel.vosapp.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.SwitchButton;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.anim.OnAnimtionEndListener;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.FaqModelListener;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.fragment.QuickParentChooseAnswerFragment;
import com.synerel.vosapp.chat.view.ParantQuickChooseTabView;
import com.synerel.vosapp.chat.view.QuickAnserSearchView;
import com.synerel.vosapp.chat.view.QuickAnserSettingView;
import com.synerel.vosapp.chat.view.QuickAnswerTipPopup;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;
import com.synerel.vosapp.commons.logic.view.VipTabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quicksetting.QuickSettingEvent;

import app.chat2.ChatPresenter;

public class QuickAnswerChooseActivity extends BaseActivity implements ChatPresenter.FaqListener,FaqModelListener {

    /**
     * Closes the screen; the outer container does the same, so tapping outside the panel dismisses
     * it.
     */
    private ImageView closeImage;// 关闭按钮
    private View container;
    /**
     * Opens the settings panel and anchors the one-time tip popup.
     */
    private ImageView noticeImage;
    private LinearLayout searchLayout;

    private VipTabLayout tabLayout;

    private QuickAnserSettingView settingView;//快捷语设置
    private QuickAnserSearchView searchView;//快捷语搜索

    /**
     * Read from the launching intent before any tabs are built, and passed to every category
     * fragment.
     */
    private ReplySentenceVO.FaqModle selectedFaq;//外面传进来的选中项

    private ChatPresenter presenter;

    private View emptyLayout;
    private View errorLayout;

    /**
     * createTabData便利咨询的对象，并设置好后续要跳转的对象
     */
    private Pair<List<ITabView>, List> createTabData(Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> Map) {

        // The two lists are parallel: index i of the tab views pairs with index i of the
        // fragments, in the map's iteration order.
        List<ITabView> viewList = new ArrayList<>();//顶部的对象controlViews
        List fragments = new ArrayList<>();//点击对象，对应的跳转对象cotentViews

        // With a LinkedHashMap, or a map parsed into one, the tab order follows the order the
        // categories were inserted.
        Set<Map.Entry<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>> entrys = Map.entrySet();

        for (Map.Entry<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> entry : entrys) {
            ParantQuickChooseTabView tabView = new ParantQuickChooseTabView(instance);

            String entryKey = entry.getKey();
            // Only the keys "common" and "person" get a label; any other key, or an empty one,
            // leaves the tab text unset but still adds the tab and fragment.
            if (!TextUtils.isEmpty(entryKey)) {
                if (TextUtils.equals("common", entryKey)) {
                    tabView.setUpTabText("团体");
                } else if (TextUtils.equals("person", entryKey)) {
                    tabView.setUpTabText("个人");
                }
            }
            // The whole entry is stored as the tag, so a tab view carries its category key and
            // grouped replies.
            tabView.setTag(entry);
            viewList.add(tabView);

            fragments.add(QuickParentChooseAnswerFragment.newInstance(entry.getValue(),selectedFaq));
        }

        return new Pair<>(viewList, fragments);
    }


    /**
     * Must run after initViews, because every listener here reads a field that initViews assigns.
     */
    private void bindClickListeners() {
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the network load; the result comes back through onFaqLoaded or
                // onFaqError.
                presenter.loadFaq();
            }
        });


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchView.setOnQuickAnswerBackLister(new QuickAnserSearchView.AnswerSelectListener() {
            /**
             * 发送快捷语
             */
            @Override
            public void onSendClick(ReplySentenceVO.FaqModle modle) {
                Intent intent = new Intent();
                intent.putExtra("QUICK_ANSWERS_MODLE", modle);
                intent.putExtra("QUICK_ANSWERS_MODLE_SEND", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            /**
             * 填充快捷语
             */
            @Override
            public void onItemClick(ReplySentenceVO.FaqModle modle) {
                Intent intent = new Intent();
                intent.putExtra("QUICK_ANSWERS_MODLE", modle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }


            @Override
            public void onBackClick() {
                // Hides the view only when the slide-out ends, so it stays visible while it
                // animates; the search text is cleared right away.
                Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_out);
                searchView.startAnimation(animation);

                animation.setAnimationListener(new OnAnimtionEndListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        searchView.setVisibility(View.GONE);
                    }
                });
                searchView.clearText();
            }
        });

        settingView.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Updates the description and broadcasts the new switch state on the event bus for
                // any listening dialog.
                settingView.setUpDescText(isChecked);
                //开关改变通知dialog
                QuickSettingEvent event = new QuickSettingEvent();
                event.enabled = isChecked;
                VipEventbus.getDefault().post(event);
            }
        });

        settingView.setOnQuickAnswerBackLister(new QuickAnserSettingView.QuickAnswerBackListener() {
            @Override
            public void onBackClick() {
                Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_out);
                settingView.startAnimation(animation);
                animation.setAnimationListener(new OnAnimtionEndListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        settingView.setVisibility(View.GONE);
                    }
                });
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_in);
                // Visibility is set before the animation starts so the sliding view is drawn; the
                // keyboard opens only after the slide finishes.
                searchView.setVisibility(View.VISIBLE);
                searchView.startAnimation(animation);
                animation.setAnimationListener(new OnAnimtionEndListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        searchView.showKeybord();
                    }
                });
            }
        });
        noticeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_in);
                settingView.setVisibility(View.VISIBLE);
                settingView.startAnimation(animation);
            }
        });
    }

    /**
     * 展示标签，这个加载是加载数据之后，展示每个标签对应的快捷语
     */
    private void showTabs(Context context, Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> maps) {

        // Each call rebuilds the fragments and tab views from the given map.
        Pair<List<ITabView>, List> result = createTabData(maps);

        // Places the fragments into content_layout, managed by the support fragment manager.
        tabLayout.setUpFragmentAndTabData(getSupportFragmentManager(), R.id.content_layout, result.second, result.first);
        //将tab和view绑定起来。
        tabLayout.setUpSelectPosition(0);

        // The tab bar hides when there are one or no categories. For example, a map holding only
        // "person" gives one tab: the bar hides but its fragment still shows.
        if (result.first.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loadQuickFaqData负责加载快捷语，然后展示
     */
    private void loadQuickFaqData() {
        // Lays the window out under the status bar and sets the status bar text colour.
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(getWindow(), true, false);

        ((TextView) emptyLayout.findViewById(R.id.empty_text)).setText("暂未设置快捷语，请到PC端设置");

        //设置颜色
        TextView errorTextView = (TextView) errorLayout.findViewById(R.id.tv_network_error);
        // The middle segment, with spaces on both sides, is the part shown in blue.
        final String textTip = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder styledText = new SpannableStringBuilder(textTip);
        // The prefix before the segment is 9 characters, so the span covers 9 to 13. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not coloured.
        int textPosition = textTip.indexOf(" 刷新 ");
        styledText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), textPosition, textPosition + " 刷新 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorTextView.setText(styledText);

        //取出外面传进来的
        if (getIntent().hasExtra("QUICK_ANSWERS_MODLE")) {
            // Read before either load path starts, so selectedFaq is set by the time createTabData
            // hands it to the fragments.
            selectedFaq = getIntent().getParcelableExtra("QUICK_ANSWERS_MODLE");
        }
        // Both onFaqLoaded paths store empty strings here, so after an empty server result this is
        // empty again and the next open loads from the network.
        final String faqJson = CommonPreferencesUtils.getValueByKey(PreferencesUtils.QUICK_FAQ_DATA, String.class);
        if (!TextUtils.isEmpty(faqJson)) {//取本地的
            // onConnection parses the cached JSON into the nested map, and onFinish gets that
            // result.
            TaskUtil.asyncTask(new ITaskListener<Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>>() {
                @Override
                public Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> onConnection() {


                    return (Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>) JsonUtils.parseJson2Obj(faqJson, new TypeToken<Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>>() {
                    }.getType());
                }

                @Override
                public void onFinish(Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> maps) {
                    // A null or empty parse result shows the empty layout rather than tabs.
                    if (!SDKUtils.isEmpty(maps)) {
                        showTabs(instance, maps);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {//没有本地
            presenter.loadFaq();//去执行入网加载流程
        }
    }

    /**
     * The presenter's FAQ callbacks are routed to this activity, so loadFaq results arrive in
     * onFaqLoaded or onFaqError.
     */
    private void initViews() {
        presenter = new ChatPresenter(instance);
        presenter.setFaqListener(this);

        closeImage = (ImageView) findViewById(R.id.image_close);
        container = findViewById(R.id.contailer);
        tabLayout = (VipTabLayout) findViewById(R.id.tab_vertical);
        noticeImage = (ImageView) findViewById(R.id.image_notice);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        settingView = (QuickAnserSettingView) findViewById(R.id.quick_setting);
        searchView = (QuickAnserSearchView) findViewById(R.id.quick_search);
        emptyLayout = findViewById(R.id.empty_layout);
        errorLayout = findViewById(R.id.error_layout);
        // Gives the error layout a white background.
        errorLayout.setBackgroundColor(instance.getResources().getColor(R.color.white));
    }


    /**
     * Shows the tip popup at most once: the preference flag is checked first and set after the
     * popup is shown. Later calls, such as on each focus gain, return early.
     */
    public void showPopTip(Context context) {
        if (new VipPreference(context).getPrefBoolean(PreferencesUtils.QUICK_DIALOG_SHOW_POP, false)) {
            return;
        }

        QuickAnswerTipPopup popupWindow = new QuickAnswerTipPopup(context);
        popupWindow.showTip(context, noticeImage);
        new VipPreference(context).setPrefBoolean(PreferencesUtils.QUICK_DIALOG_SHOW_POP, true);

    }

    /**
     * A null or empty list clears both cached preference entries and shows the empty layout.
     * Otherwise ChatUtil.loadQuickFaqs groups the list into the category map, which goes through
     * the same empty check as the cache path.
     */
    @Override
    public void onFaqLoaded(List<ReplySentenceVO> faqModles) {
        if (faqModles == null || SDKUtils.isEmpty(faqModles)) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            CommonPreferencesUtils.addConfigInfo(PreferencesUtils.QUICK_FAQ_DATA_TOTAL, "");
            CommonPreferencesUtils.addConfigInfo(PreferencesUtils.QUICK_FAQ_DATA, "");
        } else {
            ChatUtil.loadQuickFaqs(faqModles, new ChatUtil.FaqLoadCallback() {
                @Override
                public void onFaqsLoaded(Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> maps) {
                    if (!SDKUtils.isEmpty(maps)) {
                        showTabs(instance, maps);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    @Override
    public void onFaqError(Exception e, String faqV) {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onFaqSelected(ReplySentenceVO.FaqModle modle) {
        Intent intent = new Intent();
        intent.putExtra("QUICK_ANSWERS_MODLE", modle);
        intent.putExtra("QUICK_ANSWERS_MODLE_SEND", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFaqEdited(ReplySentenceVO.FaqModle modle) {
        Intent intent = new Intent();
        intent.putExtra("QUICK_ANSWERS_MODLE", modle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
    @Override
    public void onBackPressed() {

        if (settingView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_out);
            settingView.startAnimation(animation);
            animation.setAnimationListener(new OnAnimtionEndListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    settingView.setVisibility(View.GONE);
                }
            });
        } else if (searchView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(instance, R.anim.slide_left_out);
            searchView.startAnimation(animation);
            animation.setAnimationListener(new OnAnimtionEndListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    searchView.setVisibility(View.GONE);
                }
            });
            searchView.clearText();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quick_answer_choose);

        // Order matters: initViews assigns the presenter and layouts that loadQuickFaqData uses,
        // and the listeners bound afterward reference those same views.
        initViews();
        loadQuickFaqData();
        bindClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showPopTip(instance);
        }
    }



}
