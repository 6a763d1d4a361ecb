/*
 * Shows the home screen's operation banner: one image sized to the screen width, loaded from the
 * row's OperatorPit, that opens the pit's url when tapped. bindData is the full bind and hides the
 * image when the row carries no data. bindOperator is also called directly by WorkMainAdapter for
 * payload updates and decides visibility on its own.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.OperatorPit;
import com.synerel.vosapp.workbench.model.WorkHomeData;

/**
 * 首页运营位
 */
public class WorkOperatorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private Context context;

    public WorkOperatorHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static WorkOperatorHolder create(final Context context, ViewGroup parent, WorkActionCallback listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_work_operator, parent, false);
        WorkOperatorHolder operatorHolder = new WorkOperatorHolder(view);
        operatorHolder.imageView = (ImageView) view.findViewById(R.id.image_operator);
        operatorHolder.context = context;
        return operatorHolder;
    }

    public void bindData(WorkHomeData dataHome, int position) {
        if(dataHome != null && dataHome.data != null){
            bindOperator(dataHome);
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    public void bindOperator(WorkHomeData dataHome){
         final OperatorPit operatorPit = (OperatorPit) dataHome.data;
         // The banner is shown only when both photoUrl and url are non-empty. Setting VISIBLE here
         // also restores an image hidden by an earlier bind of this reused holder.
         if (operatorPit == null || TextUtils.isEmpty(operatorPit.photoUrl) || TextUtils.isEmpty(operatorPit.url)) {
             imageView.setVisibility(View.GONE);
         } else {
             imageView.setVisibility(View.VISIBLE);
             // The image's layout params must be LinearLayout params, so its parent in the layout
             // has to be a LinearLayout.
             LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
             lp.width = SDKUtils.getScreenWidth(context) - SDKUtils.dip2px(32);
             // Height keeps a 343:50 ratio to the width. On a 1080px screen where 32dp is 96px,
             // the width is 984px and the height 984 * 50 / 343 = 143px.
             lp.height = (lp.width * 50) / 343;//按照宽高比例
             imageView.setLayoutParams(lp);
             GlideUtils.loadImage(context, operatorPit.photoUrl, imageView, new RequestListener<Drawable>() {
                 @Override
                 public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                     imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                     imageView.setBackgroundColor(context.getResources().getColor(R.color._f2f2f2));
                     imageView.setImageResource(R.drawable.pic_disater_mid);
                     return true;
                 }

                 @Override
                 public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                     imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                     imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                     return false;
                 }
             });
             imageView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     CpEvent.trig("vos_index_homage_operation_pic");
                     FormatUtils.openUrl(context, operatorPit.url, null);
                 }
             });
         }
     }

     @Override
     public void onClick(View v) {

     }


}
