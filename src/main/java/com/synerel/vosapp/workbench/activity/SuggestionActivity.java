/*
 * Sets up a screen with a title bar and back button, then hosts a FlutterBaseFragment in the
 * fl_flutter container, passing it a Flutter route.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;

public class SuggestionActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        TextView baseTitle = findViewById(R.id.base_title);
        baseTitle.setText("意见反馈");
        View backButton = findViewById(R.id.title_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so the on-screen button acts like the system back
                // key.
                SuggestionActivity.this.onBackPressed();

            }
        });
        FlutterBaseFragment fragment = new FlutterBaseFragment();
        Bundle arguments = new Bundle();
        arguments.putString("initial_route", "flutter://suggestionFeedback");
        // Arguments must be attached before the fragment is added to the manager.
        fragment.setArguments(arguments);
        // Replace removes any fragment already in fl_flutter; commitAllowingStateLoss commits even
        // after state was saved, so this transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_flutter, fragment).commitAllowingStateLoss();
    }
}
