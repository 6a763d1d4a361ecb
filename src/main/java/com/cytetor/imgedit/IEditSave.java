/*
 * Callback for an edit save: success gives the output path, while failure carries no detail.
 */
package com.cytetor.imgedit;

public interface IEditSave {

    void onSaveSuccess(String path);

    void onSaveFailed();

}
