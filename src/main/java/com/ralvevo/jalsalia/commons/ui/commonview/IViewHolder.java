/*
 * Base RecyclerView holder that stores the bound item and its position, then hands the item to the
 * subclass's bindData(T). It adds view lookup and text helpers for item layouts.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class IViewHolder<T> extends RecyclerView.ViewHolder {

    protected T itemData;

    protected int position;

    protected Context mContext;

    public IViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * The fields are set before the abstract call so subclass code can read position and itemData.
     */
    public void bindData(int position, T t) {
        this.position = position;
        this.itemData = t;
        bindData(t);
    }

    protected abstract void bindData(T t);

    protected <V extends View> V findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * With isNullNoGone false, empty text hides the view; null text gives GONE and returns false.
     * Otherwise the view is shown and true is returned.
     */
    protected boolean setText(TextView textView, String text, boolean isNullNoGone) {
        textView.setText(text);
        boolean isVisable = true;
        if (!isNullNoGone && TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            isVisable = false;
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        return isVisable;
    }

    /**
     * Empty by default; subclasses override the hooks they need.
     */
    public void onViewRecycled() {

    }

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }
}
