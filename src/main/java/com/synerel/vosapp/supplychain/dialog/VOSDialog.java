/*
 * A dialog fragment whose body is a tip message, a progress bar, or an adapter-driven list, shown
 * under a title with cancel and confirm buttons that each dismiss it. onCreateView binds the views
 * and calls updateContent to choose the body and apply the cancel setting; onResume later fits the
 * window to the measured content. The cancel setting is held in a private field, so the overridden
 * setCancelable and isCancelable work apart from DialogFragment's own flag.
 */
package com.synerel.vosapp.supplychain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.utils.ScreenUtils;

public class VOSDialog extends DialogFragment   {
    /**
     * 标题
     */
    private String title;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 是否显示进度
     */
    private boolean showProgress ;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 是否为提示模式（用于仅提示无内容列表模式）
     */
    private boolean tipMode;
    /**
     * 提示
     */
    private String tipText;
    /**
     * 显示提示控件
     */
    private TextView tipView;
    /**
     * 取消按钮
     */
    private TextView cancelView;
    /**
     * 确定按钮
     */
    private TextView confirmView;
    /**
     * 内容长列表
     */
    private RecyclerView listView;
    /**
     * 适配器
     */
    private RecyclerView.Adapter adapter ;
    /**
     * 对话框是否可取消及框外点击取消（默认为false）
     */
    private boolean cancelable;
    /**
     * 内容布局
     */
    private LinearLayout dialogLayout;
    /**
     * 对话框高度
     */
    private int dialogHeight;

    /**
     * 更新UI
     */
    private void updateContent(){
        titleView.setText(title);
        // The tip body takes priority over progress, and the list appears only when both flags are
        // false.
        if (tipMode) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tipText);
        }else if(showProgress) {
            listView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Progress starts at 0 on a 0 to 100 scale whenever the body is built.
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            // Each build installs a new LinearLayoutManager; a null adapter leaves the list empty.
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(adapter);
        }

        // Cancel and confirm behave the same: each closes the dialog and reports nothing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // DialogFragment creates the dialog before onCreateView when shown as a dialog, so
        // getDialog() is set by this point.
        getDialog().setCanceledOnTouchOutside(cancelable);
        getDialog().setCancelable(cancelable);
    }

    /**
     * 调整窗口大小
     */
    private void adjustWindowSize(){
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // For a 1080 x 2340 screen, width becomes 918 (85%) and maxheight 1872 (80%).
        int width = (int) (screenWidth * 0.85f);
        int maxheight = (int) (screenHeight * 0.80f);
        //内容高度超过最大高度时限制窗口高度
        dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering on the first callback keeps the sizing to one pass per
                // registration; each resume registers a new listener.
                dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dialogHeight = dialogLayout.getHeight();
                Window window = getDialog().getWindow();
                // Below the cap the window wraps its content; at or above it the height is pinned
                // to maxheight.
                if (dialogHeight < maxheight){
                    window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout(width,maxheight);
                }
            }
        });
    }


    @Override
    public boolean isCancelable() {
        // Returns the local field, which defaults to false.
        return cancelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // The no-title feature has to be requested before content is added, so it comes before the
        // inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.common_dialog_bg);
        // Do all the stuff to initialize your custom view
        View rootView = inflater.inflate(R.layout.dialog_root_layout,parent);
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        listView = rootView.findViewById(R.id.dialog_list);
        tipView = rootView.findViewById(R.id.tv_tip);
        progressBar = rootView.findViewById(R.id.progress_bar);
        cancelView = rootView.findViewById(R.id.cancel);
        confirmView = rootView.findViewById(R.id.confirm);
        dialogLayout = rootView.findViewById(R.id.dialog_layout);
        updateContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is redone on each resume from the height measured after that layout.
        adjustWindowSize();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The value takes effect only when updateContent next runs, which happens in onCreateView;
        // changing it afterwards leaves the shown dialog as it was.
        this.cancelable = cancelable;
    }

    public interface Callback {

    }

}
