/*
 * Runs the chat input bar: text field, send button, more and emoji icons, and a quick-reply
 * toggle. Each text change swaps send and more icons and adjusts the field's right margin. When
 * the quick-association preference is on, it schedules an AssociationRunnable 500 ms later on a
 * shared handler, and each new change cancels the pending one. The runnable lazily parses the FAQ
 * map from preferences, filters it in a background task by keyword and current service dimension,
 * and reports results to the SendTextListener. associationSelect skips one search after a
 * selection fills the field, and isClockAssociation turns searches off entirely.
 */
package com.synerel.vosapp.chat.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入布局View
 *
 */
public class ChatInputView extends FrameLayout implements View.OnClickListener {

    private EditText mInputEdit;
    private ImageView inputQuick;
    private ImageView mIvMore, mIvEmoji;
    private View mInputView;
    private View mSendView;
    private View fl_input_content;

    private SendTextListener mOnSendTextListener;
    private NewMessagePopup chatMessageNewNoticePopWindow;

    /**
     * Keyed first by one string and then by a second, each leading to a list of FAQ entries; it is
     * parsed only while empty, so once loaded it is kept for later searches.
     */
    private Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> faqModleList;
    private Handler handler = new Handler();
    private AssociationRunnable associationRunnable;
    /**
     * Debounce delay in milliseconds between the last change and the search.
     */
    private long searchTimeSuration = 500;
    /**
     * Set by onItemSelected so the text change caused by inserting a chosen entry does not start a
     * new search; the next afterTextChanged that reaches the association branch clears it.
     */
    private boolean associationSelect = false;
    //时钟模式下不触发联想
    private boolean isClockAssociation = false;
    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_input, this);
        mInputEdit = (EditText) findViewById(R.id.et_input);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        inputQuick = (ImageView) findViewById(R.id.input_quick);
        mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
        mSendView = findViewById(R.id.tv_send);
        mSendView.setOnClickListener(this);
        mInputView = findViewById(R.id.input_layout);
        fl_input_content = findViewById(R.id.fl_input_content);

        // The toggle defaults to on, but if no total FAQ data is stored it is forced off and that
        // off state is saved.
        boolean quickOpen = new VipPreference(context).getPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, true);
        String faqJson = CommonPreferencesUtils.getValueByKey(PreferencesUtils.QUICK_FAQ_DATA_TOTAL, String.class);
        if (TextUtils.isEmpty(faqJson)) {
            new VipPreference(context).setPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, false);
            quickOpen = false;
        }
        inputQuick.setImageResource(quickOpen ? R.drawable.customservice_icon_input_reply_on : R.drawable.customservice_icon_input_reply);

        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty: send hides and the more icon
                // shows again.
                String content = s.toString().trim();

                Log.i("afterTextChanged","afterTextChanged="+content);

                if (content.length() > 0) {
                    mSendView.setVisibility(VISIBLE);
                    mIvMore.setVisibility(GONE);
                } else {
                    mSendView.setVisibility(GONE);
                    mIvMore.setVisibility(VISIBLE);
                }
                // Must follow the visibility changes above, because it reads the send view's
                // visibility to pick the margin.
                updateInputRight();

                // The preference is read again on every change, so a toggle from onCheckedChanged
                // takes effect on the next keystroke.
                if (new VipPreference(context).getPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, true) && !TextUtils.isEmpty(content)) {
                    if (associationSelect) {
                        associationSelect = false;
                        return;
                    }
                    //时钟模式下不触发联想
                    if (isClockAssociation){
                        return;
                    }

                    // Cancelling the pending search is the debounce: typing "r", "re", "ref" less
                    // than 500 ms apart runs only one search, for "ref".
                    if (associationRunnable != null) {
                        handler.removeCallbacks(associationRunnable);
                    }

                    associationRunnable = new AssociationRunnable(content);
                    handler.postDelayed(associationRunnable, searchTimeSuration);
                } else {
                    // Reached when the toggle is off or the text is empty; the association view is
                    // closed only for empty text.
                    if (associationRunnable != null) {
                        handler.removeCallbacks(associationRunnable);
                    }
                    if (TextUtils.isEmpty(content) && mOnSendTextListener != null) {
                        mOnSendTextListener.onAssociationClosed();
                    }
                }
            }
        });

        inputQuick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSendTextListener != null) {
                    mOnSendTextListener.onQuickReplyClicked();
                }
            }
        });
    }

    private void updateInputRight() {
        FrameLayout.LayoutParams params = (LayoutParams) mInputView.getLayoutParams();
        // Right margin is 80 dp while send is visible and 50 dp otherwise, to leave room for
        // whichever icon sits at the right.
        if (mSendView.getVisibility() == VISIBLE) {
            params.rightMargin = SDKUtils.dip2px(80);
        } else {
            params.rightMargin = SDKUtils.dip2px(50);
        }
    }

    public void dismissCountNotice() {
        if (chatMessageNewNoticePopWindow != null) {
            chatMessageNewNoticePopWindow.dismiss();
        }
    }

    public ImageView getInputQuick() {
        return inputQuick;
    }

    /**
     * Saves the toggle state, and turning it off also closes any association results already
     * shown.
     */
    public void onCheckedChanged(boolean isChecked) {
        inputQuick.setImageResource(isChecked ? R.drawable.customservice_icon_input_reply_on : R.drawable.customservice_icon_input_reply);
        new VipPreference(getContext()).setPrefBoolean(PreferencesUtils.QUICK_OPEN_ASSOCIATION, isChecked);
        if (!isChecked && mOnSendTextListener != null) {
            mOnSendTextListener.onAssociationClosed();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_send) {
            // Sent untrimmed, exactly as typed; the field is cleared only when a listener exists,
            // so nothing is lost without one.
            String content = mInputEdit.getText().toString();
            if (mOnSendTextListener != null) {
                mInputEdit.setText("");
                mOnSendTextListener.onTextSent(content);
            }

        }
    }

    public void onItemSelected(ReplySentenceVO.FaqModle item) {
        // Set before setText below so the resulting afterTextChanged sees it; it is also set on
        // the preview path, where the first later text change skips its search.
        associationSelect = true;

        if (null != item) {
            // Text-only entries go straight into the field with the cursor at the end; entries
            // with an image or video cover open a preview dialog instead.
            if (TextUtils.isEmpty(item.img) && TextUtils.isEmpty(item.video_cover_url)) {
                mInputEdit.setText(item.content);
                mInputEdit.setSelection(mInputEdit.getText().toString().length());
            } else {
                // The context is cast to Activity here and below, so this view has to be hosted
                // directly in an Activity.
                FaqPreviewDialog dialog = new FaqPreviewDialog((Activity) getContext(), item, new FaqPreviewDialog.FaqActionListener() {
                    @Override
                    public void onReplySelected(ReplySentenceVO.FaqModle faqModle) {
                        mInputEdit.setText(faqModle.content);
                        mInputEdit.setSelection(mInputEdit.getText().toString().length());
                    }

                    @Override
                    public void onSendSelected(ReplySentenceVO.FaqModle faqModle) {
                        if (mOnSendTextListener != null) {
                            mOnSendTextListener.onFaqChosen(faqModle);
                        }
                    }
                });
                VipDialog vipDialog = VipDialogFactory.CreateDialog((Activity) getContext(), dialog, "-1");
                VipDialogManager.getInstance().show((Activity) getContext(), vipDialog);
            }
        }
    }

    public void onItemSend(ReplySentenceVO.FaqModle item) {
        // Clearing the text fires afterTextChanged with empty content, which cancels any pending
        // search and closes the association view.
        mInputEdit.setText("");
        SDKUtils.hideSoftInput(getContext(), mInputEdit);
        mInputEdit.clearFocus();

        if (mOnSendTextListener != null) {
            mOnSendTextListener.onFaqChosen(item);
        }
    }

    public void setAssociationGone() {
        if (mOnSendTextListener != null) {
            mOnSendTextListener.onAssociationClosed();
        }
    }

    /**
     * Reruns the search for the current untrimmed text, for example when the keyboard shows.
     * Unlike afterTextChanged it does not check the toggle preference or associationSelect.
     */
    public void setAssociationKeybordShow(Context context) {
        if (handler != null) {

            if (isClockAssociation){
                return;
            }
            String content = mInputEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }

            if (associationRunnable != null) {
                handler.removeCallbacks(associationRunnable);
            }

            associationRunnable = new AssociationRunnable(content);
            handler.postDelayed(associationRunnable, searchTimeSuration);
        }
    }



    public void setClockAssociation(boolean clockAssociation) {
        isClockAssociation = clockAssociation;
    }

    public void setOnSendTextListener(SendTextListener onSendTextListener) {
        mOnSendTextListener = onSendTextListener;
    }

    public void showEmojiIcon() {
        mIvEmoji.setImageResource(R.drawable.icon_input_emoji);
    }

    public void showKeyboardIcon() {
        mIvEmoji.setImageResource(R.drawable.icon_input_keybroad);
    }

    public void showMoreCloseIcon() {
        mIvMore.setImageResource(R.drawable.icon_input_closed);
    }

    public void showMoreIcon() {
        mIvMore.setImageResource(R.drawable.icon_input_more);
    }

    public void updateMessage(final String message, int messageType) {
        // Only type 0 is handled; the popup is created once, with the listener set at that moment,
        // and shown 300 ms later if the activity is not finishing.
        if (messageType == 0) {
            if (chatMessageNewNoticePopWindow == null) {
                chatMessageNewNoticePopWindow = new NewMessagePopup(getContext(), mOnSendTextListener);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        chatMessageNewNoticePopWindow.show(fl_input_content, message);
                    }
                }
            }, 300);

        }
    }

    public interface SendTextListener {
        void onTextSent(String text);

        void onQuickReplyClicked();

        void onAssociationClosed();

        void onAssociationFound(List<ReplySentenceVO.FaqModle> list, String content);

        void onFaqChosen(ReplySentenceVO.FaqModle content);

        void onAssociationReset();
    }

    /**
     * Holds the keyword captured when the search was scheduled, so later edits do not change a
     * search already pending.
     */
    class AssociationRunnable implements Runnable {
        String keyword;

        public AssociationRunnable(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            MyLog.info(ChatInputView.class, "AssociationRunnable");
            if (!TextUtils.isEmpty(keyword)) {
                // Parses from the QUICK_FAQ_DATA key, not the total key checked in initView; if
                // nothing is stored the map stays empty and the else branch closes the
                // association.
                if (SDKUtils.isEmpty(faqModleList)) {
                    String quickReplyJson = CommonPreferencesUtils.getValueByKey(PreferencesUtils.QUICK_FAQ_DATA, String.class);
                    if (!TextUtils.isEmpty(quickReplyJson)) {
                        faqModleList = JsonUtils.parseJson2Obj(quickReplyJson, new TypeToken<Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>>() {
                        }.getType());
                    }
                }

                if (!SDKUtils.isEmpty(faqModleList)) {
                    // Filtering runs in a background task; onFinish posts the result through the
                    // view's handler so the listener is called on the thread that created the
                    // view.
                    TaskUtil.asyncTask(new ITaskListener<List<ReplySentenceVO.FaqModle>>() {

                        @Override
                        public List<ReplySentenceVO.FaqModle> onConnection() {
                            List<ReplySentenceVO.FaqModle> list = new ArrayList<>();
                            if (!SDKUtils.isEmpty(faqModleList)) {
                                for (Map.Entry<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> typeEntry : faqModleList.entrySet()) {

                                    if (!typeEntry.getValue().isEmpty()) {
                                        for (Map.Entry<String, List<ReplySentenceVO.FaqModle>> lableEntry : typeEntry.getValue().entrySet()) {

                                            if (!SDKUtils.isEmpty(lableEntry.getValue())) {
                                                for (ReplySentenceVO.FaqModle item : lableEntry.getValue()) {

                                                    // Plain case-sensitive substring match on keywords
                                                    // or content: the keyword "fund" matches content
                                                    // "refund policy".
                                                    if ((item.keywords != null && item.keywords.indexOf(keyword) >= 0) ||
                                                            (item.content != null && item.content.indexOf(keyword) >= 0)) {

                                                        // Reads the current service dimension for each
                                                        // matching entry; with no dimension nothing is added
                                                        // and the result list comes back empty.
                                                        ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
                                                        if (serviceDimension != null) {
                                                            String dimensionType = serviceDimension.dimensionType;
                                                            // "vendor" and "vendor_brand" both compare
                                                            // vendorCode, "store" compares storeId, and any
                                                            // other dimension type adds nothing.
                                                            if (TextUtils.equals("vendor", dimensionType) && TextUtils.equals(item.vendorCode, serviceDimension.vendorCode)) {
                                                                list.add(item);
                                                            } else if (TextUtils.equals("store", dimensionType) && TextUtils.equals(item.storeId, serviceDimension.storeId)) {
                                                                list.add(item);
                                                            } else if (TextUtils.equals("vendor_brand", dimensionType) && TextUtils.equals(item.vendorCode, serviceDimension.vendorCode)) {
                                                                list.add(item);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            return list;
                        }

                        @Override
                        public void onFinish(final List<ReplySentenceVO.FaqModle> list) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnSendTextListener != null) {
                                            mOnSendTextListener.onAssociationFound(list, keyword);
                                        }

                                    }
                                });
                            }
                        }

                    });
                } else {
                    if (mOnSendTextListener != null) {
                        mOnSendTextListener.onAssociationClosed();
                    }
                }

            } else {
                if (mOnSendTextListener != null) {
                    mOnSendTextListener.onAssociationClosed();
                }
            }
        }
    }
}
