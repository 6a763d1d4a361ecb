/*
 * Binds nothing, so its item view stays as inflated whatever item it receives.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.view.View;

public class PlaceHolderHolder<T> extends IViewHolder<T> {

    public PlaceHolderHolder(Context context,View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindData(T t) {

    }

}
