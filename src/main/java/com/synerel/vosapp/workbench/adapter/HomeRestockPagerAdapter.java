/*
 * Shows up to five restock reminder products as pages of a ViewPager, one inflated card per page.
 * The pager calls instantiateItem to build and attach a card and destroyItem to detach it. The
 * card View itself serves as the page key, which is why isViewFromObject compares by identity.
 * Tapping a card's button logs a click event and then opens the stock manager route with the
 * product's identifiers as intent extras.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.RestockReminderProductItem;

import java.util.List;

public class HomeRestockPagerAdapter extends PagerAdapter {

    private Context context;
    private List items;
    private boolean showButton;

    public HomeRestockPagerAdapter(Context context, List items, Boolean showButton) {
        this.context = context;
        this.items = items;
        this.showButton = showButton;
    }

    @Override
    public int getCount() {
        // Caps the page count at five: a list of 8 items gives 5 pages and a list of 3 gives 3, so
        // positions past index 4 are never requested.
        return Math.min(items.size(), 5);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below, after its fields are filled.
        View view = LayoutInflater.from(context).inflate(R.layout.restock_reminder_product_card,
                container, false);
        ImageView productImg = view.findViewById(R.id.product_img);
        TextView nameTv = view.findViewById(R.id.name_tv);
        TextView sizeTv = view.findViewById(R.id.size_tv);
        TextView restockBtn = view.findViewById(R.id.btn_restock);

        RestockReminderProductItem item = (RestockReminderProductItem) items.get(position);
        GlideUtils.loadRoundCircleImage(context,  item.imgUrl, productImg, SDKUtils.dip2px(4));
        nameTv.setText(item.goodsName);
        sizeTv.setText(TextUtils.isEmpty(item.sizeName) ? "" : item.sizeName);
        // The button is GONE, taking no space, rather than merely invisible when the adapter was
        // built with showButton false.
        restockBtn.setVisibility(this.showButton ? View.VISIBLE : View.GONE);
        restockBtn.setOnClickListener(v -> onRestockClick(item, v));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void onRestockClick(RestockReminderProductItem item, View v) {
        // The click is logged first, and only then is the intent carrying the product's SPU id and
        // merchandise number handed to the URL router.
        trackClick("去补货");
        Intent intent = new Intent();
        intent.putExtra("prodSpuId", item.prodSpuId);
        intent.putExtra("merchandiseNo", item.merchandiseNo);
        UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/stock_manager_page", intent);
    }

    private void trackClick(String btnName) {
        // Each click event carries the vendor code and brand store number from the shared config,
        // plus the tapped button's label as click_object.
        CpProperty property = new CpProperty();
        property.put("vendor_code", CommonsConfig.getInstance().getVendorCode());
        property.put("brand_store_sn", CommonsConfig.getInstance().getBrandStoreSn());
        property.put("click_object", btnName);
        CpEvent.trig("vos_homage_restockClick", property);
    }
}
