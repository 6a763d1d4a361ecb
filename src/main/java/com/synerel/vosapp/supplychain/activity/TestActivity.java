/*
 * Demo screen whose buttons exercise image loading and URL routing. onCreate inflates the layout
 * and binds the image view and URL field. Each handler then either loads the shared imageUrl into
 * that one image view with a different GlideUtils treatment (blur, plain, circle, one rounded
 * corner) or hands a route URL to a router. The handlers rely on onCreate having already bound the
 * views.
 */
package com.synerel.vosapp.supplychain.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synerel.vosapp.supplychain.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TestActivity extends BaseActivity {


    ImageView imageView;
    EditText urlInput;

    /**
     * Single source image shared by all four load handlers, so each tap replaces whatever the
     * previous one drew in the same view.
     */
    String imageUrl = "http://images.example/upload/merchandise/pdcvis/2021/12/03/11/346a4779-df38-45c4-934c-96fba5d5228d.jpg";

    public void doLoadBlurImage(View view) {
        GlideUtils.loadBlurImage(this, imageUrl, imageView, 30);
    }

    public void doLoadImage(View view) {
        // Both listener callbacks return false, which in Glide means the event is not consumed, so
        // Glide still sets the drawable or the error state on the target itself.
        GlideUtils.loadImage(this, imageUrl, imageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        });

    }

    public void doLoadRoundImage(View view) {
        GlideUtils.loadCircleImage(this, imageUrl, imageView);
    }

    public void doLoadRoundTypeImage(View view) {
        // The 20 dp radius is passed through dip2px so the corner size is given in pixels, and it
        // is applied only to the bottom-left corner.
        GlideUtils.loadRoundCircleImage(this, imageUrl, imageView, SDKUtils.dip2px(this, 20.0f), RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
    }

    public void doUrlJump(View view) {
        UniveralProtocolRouterAction.routeTo(this, "viprouter://webview/specialpage?disclaimer=123456&url=http://static.example/hercules-3p/index.html");
    }

    public void doUrlJumpMofang(View view) {
        // TextUtils.isEmpty rejects only null or zero-length text, so input made of spaces alone
        // passes this check and is routed.
        if (TextUtils.isEmpty(urlInput.getText().toString())) {
            ToastManager.show(instance, "地址不能为空");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("url", urlInput.getText().toString());
        UrlRouterManager.getInstance().callAction(instance, "vosrouter://webview/specialpage", intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        imageView = findViewById(R.id.imageview);
        urlInput = findViewById(R.id.input_url);
    }
}
