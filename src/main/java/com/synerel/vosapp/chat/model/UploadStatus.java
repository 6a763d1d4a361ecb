/*
 * Upload lifecycle states, each with a snake_case code and a Chinese label. toString returns the
 * label and getCode the code. No getter exposes the label except toString, so change it there if
 * display text is needed elsewhere.
 */
package com.synerel.vosapp.chat.model;

import androidx.annotation.NonNull;

public enum UploadStatus {
    NONE("none", "空状态"),
    PREPARE_UPLOAD("prepare_upload", "准备上传"),
    UPLOAD_ING("upload_ing", "上传中"),

    UPLOAD_FAIL("upload_fail", "上传失败"),

    UPLOAD_SUCCESS("upload_success", "上传成功");

    private final String code;
    private final String name;

    UploadStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return this.name;
    }
}
