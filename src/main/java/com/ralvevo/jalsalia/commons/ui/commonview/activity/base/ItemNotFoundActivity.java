/*
 * Title-less activity whose OK button sends the SHOW_HOME action as a broadcast through
 * ReceiverRegisterCompat and then finishes itself.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;

public class ItemNotFoundActivity extends MultiNavActivity {

   /**
    * Action string of the broadcast sent when OK is tapped.
    */
   public static final String SHOW_HOME = "item_not_found_show_home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_not_found_dialog);
        
        View okBtn = findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ReceiverRegisterCompat.sendNotExportedBroadcast(ItemNotFoundActivity.this, SHOW_HOME);
                ItemNotFoundActivity.this.finish();
            }
        });
    }

}
