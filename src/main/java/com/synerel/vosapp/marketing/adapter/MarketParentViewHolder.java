/*
 * Draws the header row for a group of marketing plans and reports taps on it. create inflates
 * item_market_parent and stores the callback. bind tints the arrow and title by sceneLevel, paints
 * a rounded-rectangle background in a lighter colour, and swaps the arrow icon by expand state. An
 * expanded header rounds only its top corners and has no bottom margin, so the child rows below
 * look joined to it.
 */
package com.synerel.vosapp.marketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.PlanParent;

import app.marketing.PlanCallback;
import app.marketing.TodoCalendarHelper;

public class MarketParentViewHolder extends RecyclerView.ViewHolder {

    ImageView iconImage;

    TextView titleText;

    /**
     * This may be null, in which case taps are ignored.
     */
    PlanCallback listener;

    Context context;

    public static MarketParentViewHolder create(Context context, ViewGroup parent, PlanCallback listener){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_market_parent, parent, false);
        MarketParentViewHolder holder = new MarketParentViewHolder(itemView);
        holder.iconImage = itemView.findViewById(R.id.image_icon);
        holder.titleText = itemView.findViewById(R.id.text_parent);
        holder.listener = listener;
        holder.context = context;
        return holder;
    }

    public MarketParentViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final int position, final PlanParent obj) {

        String color = (String) TodoCalendarHelper.TITLE_COLORS.get(obj.sceneLevel);
        if(TextUtils.isEmpty(color)){
            color = "#5CBAFF";
        }
        // This is the lighter background colour for the same sceneLevel, falling back to #DCF0FF.
        String bgColor = (String) TodoCalendarHelper.BG_COLORS.get(obj.sceneLevel);
        if(TextUtils.isEmpty(bgColor)){
            bgColor = "#DCF0FF";
        }
        iconImage.setColorFilter(Color.parseColor(color));
        titleText.setTextColor(Color.parseColor(color));
        titleText.setText(obj.typeName);


        // 8dp converted to pixels and used as the corner radius.
        int corners = SDKUtils.dip2px(context,8.0f);//各个圆角

        if (obj.isExpand) {
            iconImage.setImageResource(R.drawable.icon_arrowhead_small_white_display);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Radii are x,y pairs clockwise from top-left, so only the top-left and top-right
            // corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{corners,corners, corners,corners, 0,0, 0,0});
            gradientDrawable.setColor(Color.parseColor(bgColor));
            itemView.setBackground(gradientDrawable);
            ((ViewGroup.MarginLayoutParams) (itemView.getLayoutParams())).bottomMargin = SDKUtils.dip2px(0.0f);
        } else {
            // A collapsed header stands alone as a card, with all four corners rounded and an 8dp
            // gap below.
            iconImage.setImageResource(R.drawable.icon_arrowhead_small_white_fold);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(corners);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(bgColor));
            itemView.setBackground(gradientDrawable);

            ((ViewGroup.MarginLayoutParams) (itemView.getLayoutParams())).bottomMargin = SDKUtils.dip2px(8.0f);//收起时下方留一段空白
        }

        // A new listener is set on each bind, so the captured position and obj belong to the row
        // being bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // This passes the position given at bind time, which the adapter uses to
                    // toggle the group.
                    listener.onPlanResult(position, obj);
                }
            }
        });

    }

}
