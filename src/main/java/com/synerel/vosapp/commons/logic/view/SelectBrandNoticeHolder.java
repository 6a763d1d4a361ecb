/*
 * Shows a bottom-anchored, screen-wide dialog that lists brands in a RecyclerView and marks the
 * brand saved as current. The adapter reads the saved BrandInfo from one of two preference keys,
 * chosen by useDiagnosisBrand, and compares store serial numbers to find the matching row. Tapping
 * another brand reports it to OnBrandSelectListener, tapping the marked brand just dismisses the
 * dialog, and the cancel text reports onCancel. The inner adapter and view holder use the outer
 * holder's listener, its flag and the inherited vipDialog.
 */
package com.synerel.vosapp.commons.logic.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;

import java.util.List;

public class SelectBrandNoticeHolder extends CustomHolderView {

    private VipDialog.Builder dialogBuilder;
    private OnBrandSelectListener listener;
    private Context context;
    /**
     * Raw list whose elements are cast to BrandInfo when bound and when clicked, so every element
     * must be a BrandInfo.
     */
    private List brands;
    /**
     * Above this many brands the list gets a fixed height and scrolls; at or below it the list is
     * as tall as its rows.
     */
    private int maxVisibleCount = 5;
    /**
     * When true, the saved brand is read from the diagnosis brand key instead of the current brand
     * key.
     */
    private boolean useDiagnosisBrand;

    public interface OnBrandSelectListener{
        /**
         * 取消
         */
        void onCancel(VipDialog vipDialog);

        /**
         * 选中返回
         */
        void onBrandSelected(BrandInfo brandInfo, VipDialog vipDialog);
    }

    /**
     * Reads the saved brand from the current-brand key, as if useDiagnosisBrand were false.
     */
    public SelectBrandNoticeHolder(Context context, List brands, OnBrandSelectListener listener){
        this(context, brands, listener, false);
    }

    public SelectBrandNoticeHolder(Context context, List brands, OnBrandSelectListener listener, boolean useDiagnosisBrand){
        // inflater is the field inherited from CustomHolderView; getContentView relies on it being
        // set here.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.brands = brands;
        dialogBuilder = new VipDialog.Builder();
        // The dialog spans the full screen width and animates in at the bottom; this builder is
        // created once and returned on every getBuilder call.
        dialogBuilder.width = SDKUtils.getScreenWidth(context);
        dialogBuilder.isShowWithAnim = true;
        dialogBuilder.gravity = Gravity.BOTTOM;
        this.useDiagnosisBrand = useDiagnosisBrand;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getContentView() {
        View view = inflater.inflate(R.layout.layout_brand_select, null);

        TextView tvCansel = (TextView) view.findViewById(R.id.tv_cansel);
        RecyclerView rvBrandList = (RecyclerView) view.findViewById(R.id.rv_brandList);
        rvBrandList.setLayoutManager(new LinearLayoutManager(context));
        ViewGroup.LayoutParams layoutParams = rvBrandList.getLayoutParams();
        // brands must be non-null here. With 6 brands the list is capped at 275 dp and scrolls;
        // with 5 or fewer it wraps its rows. The width is the screen width in both cases.
        if(brands.size() > maxVisibleCount) {
            layoutParams.width = SDKUtils.getScreenWidth(context);
            layoutParams.height = SDKUtils.dip2px(275.0f);
            rvBrandList.setLayoutParams(layoutParams);
        }else{
            layoutParams.width = SDKUtils.getScreenWidth(context);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rvBrandList.setLayoutParams(layoutParams);
        }

        // A new adapter is created, and reads the saved brand again, each time the content view is
        // built.
        BrandSelectAdapter brandSelectAdapter = new BrandSelectAdapter(context, brands);
        rvBrandList.setAdapter(brandSelectAdapter);

        // Cancel only notifies the listener and passes it the dialog; the holder does not dismiss
        // the dialog here.
        tvCansel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel(vipDialog);
                }
            }
        });

        return view;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public CpProperty getButtonProperty(String btnName) {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String btnName) {
        return null;
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {

        public TextView brandNameView;
        public ImageView selectIconView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            brandNameView = itemView.findViewById(R.id.tv_brandName);
            selectIconView = itemView.findViewById(R.id.image_select);
        }

        /**
         * A row is marked when its brandStoreSn equals the saved one, and with a null saved value
         * no row is marked. The else branch resets both the icon and the selected state because a
         * recycled holder keeps the state of the row it last showed.
         */
        public void onBrand(BrandInfo brandInfo, String selectedStoreSn){
            brandNameView.setText(brandInfo.brandStoreName);
            if(selectedStoreSn != null && selectedStoreSn.equals(brandInfo.brandStoreSn)){
                selectIconView.setVisibility(View.VISIBLE);
                brandNameView.setSelected(true);
            }else{
                selectIconView.setVisibility(View.GONE);
                brandNameView.setSelected(false);
            }
        }
    }

    public class BrandSelectAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private List brands;
        private Context context;
        /**
         * Store serial number of the saved brand, or null if none is saved or reading it failed.
         */
        private String selectedStoreSn;

        public BrandSelectAdapter(Context context, List brands){
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.brands = brands;
            // Any exception while reading the saved brand is printed and swallowed.
            // selectedStoreSn then stays null, so the list still shows, just with no row marked.
            try {
                BrandInfo currentBrandInfo;
                if(useDiagnosisBrand){
                    currentBrandInfo = ModelUtils.getModel(this.context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                }else {
                    currentBrandInfo = ModelUtils.getModel(this.context, PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
                }
                if (currentBrandInfo != null) {
                    selectedStoreSn = currentBrandInfo.brandStoreSn;
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return brands != null ? brands.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((BrandViewHolder)holder).onBrand((BrandInfo) this.brands.get(position), this.selectedStoreSn);
            // The click handler keeps the position it was bound with. Tapping the saved brand
            // dismisses the dialog through VipDialogManager with no callback, which needs context
            // to be a BaseActivity. Any other brand goes to onBrandSelected, and the holder does
            // not dismiss the dialog for it.
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //选择当前品牌,不回调
                    if(selectedStoreSn != null && selectedStoreSn.equals(((BrandInfo)brands.get(position)).brandStoreSn)){
                        VipDialogManager.getInstance().dismiss((BaseActivity)context, vipDialog);
                        return;
                    }

                    if(listener != null){
                        listener.onBrandSelected((BrandInfo)brands.get(position), vipDialog);
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attach is false so that the RecyclerView adds the row itself, while the parent still
            // supplies the row's layout params.
            View itemView = inflater.inflate(R.layout.item_band_select, parent, false);
            return new BrandViewHolder(itemView);
        }
    }
}
