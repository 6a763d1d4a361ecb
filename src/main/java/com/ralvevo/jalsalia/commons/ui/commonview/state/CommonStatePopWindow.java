/*
 * A full-screen filter popup that shows a status type's items in a three-column grid, lets the
 * user pick one or several, and passes the picked items to a callback when confirm is pressed. The
 * constructor inflates the layout, fills an adapter from the given StatusCommonType and wires the
 * buttons. Reset and setSelectList both push a selection into that same adapter, which holds the
 * selection for the whole popup. showUpView places the window just below an anchor view, and
 * setMaxHeight can shrink the grid after layout has run.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.state;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonStatePopWindow extends PopupWindow{
    private LinearLayout statusFilterList;
    private RecyclerView statusRecyclew;
    private TextView tvReset;
    private TextView texStatus;
    private Button btnConfirm;
    private Context mContext;
    private List<StatusCommonType.StatusItem> mDataList;//列表数据
    private FilterCommonStatusAdapter filterStatusAdapter;
    private StatusCommonType mStatusType;
    private LinearLayout ll_filter_content;

    public CommonStatePopWindow(Context context, StatusCommonType statusCommonType, OnStatusCallbackListner onStatusCallbackListner) {
        this.mContext = context;
        this.mStatusType=statusCommonType;
        this.onStatusCallbackListner=onStatusCallbackListner;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootview = inflater.inflate(R.layout.layout_common_status_popwindow, null);
        statusFilterList = (LinearLayout) rootview.findViewById(R.id.status_filter_list);
        statusRecyclew = (RecyclerView) rootview.findViewById(R.id.status_recyclew);
        tvReset = (TextView) rootview.findViewById(R.id.tv_reset);
        texStatus = (TextView) rootview.findViewById(R.id.text_status);
        btnConfirm = (Button) rootview.findViewById(R.id.btn_confirm);
        ll_filter_content = (LinearLayout) rootview.findViewById(R.id.ll_filter_content);
        // 设置PopupWindow的View
        this.setContentView(rootview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The non-null background drawable lets the PopupWindow react to outside touches. Turning
        // clipping off lets the window extend past the screen edges.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setClippingEnabled(false);

        // The title row is hidden when there is no status type or when its title is empty.
        if (mStatusType != null && !TextUtils.isEmpty(mStatusType.title)) {
            texStatus.setVisibility(View.VISIBLE);
            texStatus.setText(mStatusType.title);
        } else {
            texStatus.setVisibility(View.GONE);
        }

        // A null status type gives the grid an empty list and single-choice mode, so the popup can
        // still be built.
        filterStatusAdapter = new FilterCommonStatusAdapter(mContext,
                mStatusType != null ? mStatusType.items : new ArrayList<StatusCommonType.StatusItem>(),
                mStatusType != null && mStatusType.isMultipleChoice);
        statusRecyclew.setLayoutManager(new GridLayoutManager(context, 3));
        statusRecyclew.setAdapter(filterStatusAdapter);

        // Tapping the outer container closes the popup without reporting any selection.
        statusFilterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset gives the adapter a fresh empty list as its selection and does not call
                // the listener.
                setSelectList(new ArrayList<StatusCommonType.StatusItem>());
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's current selection goes to the listener as it is. The popup is not
                // dismissed here.
                List<StatusCommonType.StatusItem> mSelectList = filterStatusAdapter.getSelectList();
                if (onStatusCallbackListner != null) {
                    onStatusCallbackListner.onSelect(mSelectList);
                }
            }
        });

    }

    public interface OnStatusCallbackListner {
        void onSelect(List<StatusCommonType.StatusItem> mSelectList);
    }

    private OnStatusCallbackListner onStatusCallbackListner;

    public void setMaxHeight(int maxHeight) {
        // Values of zero or below are ignored. The check runs in a posted Runnable so the content
        // has been laid out and its on-screen bounds are known.
        if (maxHeight > 0) {
            ll_filter_content.post(new Runnable() {
                @Override
                public void run() {
                    Rect outRect = new Rect();
                    ll_filter_content.getGlobalVisibleRect(outRect);
                    // The grid only shrinks when the content's bottom reaches within 30 dp of the
                    // screen bottom. For example, with maxHeight 1200 px and dip2px(117) giving
                    // 351 px, the grid becomes 849 px tall.
                    if (outRect.bottom > SDKUtils.getScreenHeight(mContext) - SDKUtils.dip2px(30.0F)) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusRecyclew.getLayoutParams();
                        layoutParams.height = maxHeight - SDKUtils.dip2px(117.0F);
                        statusRecyclew.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    public void setSelectList(List<StatusCommonType.StatusItem> selectList) {
       filterStatusAdapter.setSelectList(selectList);
    }

    public void showUpView(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        int viewHeight = view.getHeight();
        // On API 25 and later the height is set explicitly to the space below the anchor, for
        // example 2000 - 300 - 100 = 1600 px. If getMaxAvailableHeight reports more, that larger
        // value is used instead. Older versions keep MATCH_PARENT.
        if (sdkVersion >= Build.VERSION_CODES.N_MR1) {
            int popupHeight = SDKUtils.getDisplayHeight(mContext) - y - viewHeight;
            int screenRemainHeight = getMaxAvailableHeight(view);
            if (screenRemainHeight > popupHeight) {
                popupHeight = screenRemainHeight;
            }
            setHeight(popupHeight);
        }
        // The window's top-left corner sits at the screen's left edge, directly under the anchor's
        // bottom edge.
        showAtLocation(view, Gravity.NO_GRAVITY, 0, y + viewHeight);
    }

}
