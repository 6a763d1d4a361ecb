/*
 * Handles the two buttons of the "set as sellable" notice dialog for one product alias: the
 * default action shows a progress dialog and asks the activity's presenter to check that alias by
 * its dt, groupId and merchandiseNo, while the image action closes the activity's confirm dialog
 * if it is showing.
 */
package com.synerel.vosapp.workbench.activity.similar;

import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.view.SimilarGoodsNoticeDialog;

  /**
   * 弹框事件
   */
  class ConfirmDialogListener implements SimilarGoodsNoticeDialog.NoticeActionListener {
      final SimilarAppealDetailActivity activity;
      final SameProductGroupRespItemList.SameProductAliasModel model;

      ConfirmDialogListener(SimilarAppealDetailActivity activity, SameProductGroupRespItemList.SameProductAliasModel model) {
          this.activity = activity;
          this.model = model;
      }

      @Override
      public void onDefaultAction() {
          // A null model makes the default action do nothing, and this method never dismisses the
          // dialog itself.
          if (model != null) {
              SimpleProgressDialog.show(activity.instance);
              activity.presenter.checkSimilarState(model.dt, model.groupId, model.merchandiseNo);
          }
      }

      @Override
      public void onImageAction() {
          if (activity.confirmDialog != null && activity.confirmDialog.isShowing())
              activity.confirmDialog.dismiss();
      }
}
