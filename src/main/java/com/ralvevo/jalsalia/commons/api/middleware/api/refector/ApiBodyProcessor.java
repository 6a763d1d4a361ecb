/*
 * Body step of the request process. It marks the process model as being in the body step. For POST
 * requests it attaches either the caller's prebuilt body or a form body built from the data map to
 * the shared request builder.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ApiBodyProcessor extends IApiStepProcess {

    @Override
    public boolean process() {
        // On failed validation, runStep keeps its previous value and no body is attached.
        if(!checkParamValidate()){
            return false;
        }
        proccessModel.runStep = ApiConstants.STEP_TYPE_BODY;
        if(paramModel.isPost) {
            // An explicit requestBody wins over dataMap; with neither set, a POST gets no body
            // from this step.
            if(paramModel.requestBody != null) {
                proccessModel.request.post(paramModel.requestBody);
            }else if(paramModel.dataMap != null) {
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : paramModel.dataMap.entrySet()) {
                    if (entry != null) {
                        String name = entry.getKey(), value = entry.getValue();
                        // Pairs with a null key or value are dropped, so {a=1, b=null} posts only
                        // a=1.
                        if (name != null && value != null) {
                            builder.add(name, value);
                        }
                    }
                }
                proccessModel.request.post(builder.build());
            }
        }
        return true;
    }
}
