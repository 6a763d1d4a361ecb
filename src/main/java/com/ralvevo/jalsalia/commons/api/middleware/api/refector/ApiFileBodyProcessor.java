package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Posts paramModel.objectMap as multipart form data: File values as file parts (named by the
 * key, with the file's name and a type guessed from it), other non-null values as text fields.
 */
public class ApiFileBodyProcessor extends IApiStepProcess {

    @Override
    public boolean process() {
        if (!checkParamValidate()) {
            return false;
        }
        proccessModel.runStep = ApiConstants.STEP_TYPE_BODY;
        proccessModel.request.post(wrap(buildMultipart()));
        return true;
    }

    protected RequestBody wrap(MultipartBody body) {
        return body;
    }

    protected MultipartBody buildMultipart() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasPart = false;
        if (paramModel.objectMap != null) {
            for (Map.Entry<String, Object> entry : paramModel.objectMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
                } else {
                    builder.addFormDataPart(key, String.valueOf(value));
                }
                hasPart = true;
            }
        }
        if (!hasPart) {
            // A multipart body needs at least one part.
            builder.addFormDataPart("_", "");
        }
        return builder.build();
    }
}
