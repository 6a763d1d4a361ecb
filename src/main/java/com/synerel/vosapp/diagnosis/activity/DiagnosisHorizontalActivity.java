package com.synerel.vosapp.diagnosis.activity;

import android.os.Bundle;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.diagnosis.DiagnosisStateManager;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.fragment.TableViewFragment;
import com.synerel.vosapp.diagnosis.view.DateBrandAndFilterChooseView;

/**
 * 横屏查看: the merchandise table of the diagnosis selection in landscape, with its date, brand and
 * filter. The selection goes back to the diagnosis tab through DiagnosisStateManager, which the
 * tab reads in onActivityResult.
 */
public class DiagnosisHorizontalActivity extends BaseActivity implements DateBrandAndFilterChooseView.OnDateBrandFilterSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_horizontal);
        // The tab takes the selection back however this screen is left.
        setResult(RESULT_OK);
        DateBrandAndFilterChooseView chooseView = findViewById(R.id.dateBrandAndFilterChooseView);
        chooseView.setOnDateBrandFilterSelectedListener(this);
        chooseView.initBrandList();
    }

    @Override
    public void onFilterSelected(String day, String analysisType, String reasonType, String reasonName, String totalNum) {
        DiagnosisStateManager state = DiagnosisStateManager.getInstance();
        if (getSupportFragmentManager().findFragmentById(R.id.table_test_container) != null) {
            // The table the tab cached is of its own selection, which this choice replaces.
            state.setMerchandiseListResult(null);
        }
        state.setAnalysisType(analysisType);
        state.setReasonType(reasonType);
        state.setTotalNum(totalNum);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.table_test_container, TableViewFragment.newInstance(day, analysisType, reasonType, totalNum))
                .commitAllowingStateLoss();
    }

    @Override
    public void onRotateScreen() {
        finish();
    }

    @Override
    public void onQueryFailed() {
        // The view shows the failure; the table keeps the last selection.
    }
}
