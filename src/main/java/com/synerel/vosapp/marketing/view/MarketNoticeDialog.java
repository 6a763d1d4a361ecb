/*
 * Shows a fixed 542dp-high, full-width notice dialog pinned to the bottom of the screen, with an
 * enter animation. It closes only through its close image or standard dialog dismissal.
 */
package com.synerel.vosapp.marketing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;

public class MarketNoticeDialog extends Dialog {

	private ImageView closeView;

	public MarketNoticeDialog(Context context) {
		super(context, R.style.VipDialogStyle);

		setContentView(R.layout.dialog_market_notice);

		closeView = findViewById(R.id.image_close);
		// The window attributes are changed after setContentView, so they apply to the inflated
		// dialog window.
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = SDKUtils.dip2px(542);        // 高度固定
		win.setAttributes(params);
		win.setWindowAnimations(R.style.dialog_enter_style);  // 添加动画

		closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
				dismiss();
			}
        });

	}

}
