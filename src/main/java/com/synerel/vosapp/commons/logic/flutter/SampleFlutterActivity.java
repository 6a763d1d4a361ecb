/*
 * Minimal host activity that places a FlutterBaseFragment into the fl_flutter container of its
 * layout.
 */
package com.synerel.vosapp.commons.logic.flutter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.synerel.vosapp.commons.logic.R;

public class SampleFlutterActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sample_flutter);

        FlutterBaseFragment fragment = new FlutterBaseFragment();
        Bundle bundle = new Bundle();
        // FlutterFragment reads this argument to choose the Dart entrypoint function, here
        // samplePage instead of main.
        bundle.putString("dart_entrypoint", "samplePage");
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of the transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_flutter, fragment)
                .commitAllowingStateLoss();

    }
}
