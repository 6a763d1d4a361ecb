/*
 * Base for one step of API request processing. init stores the shared parameter and process
 * models, checkParamValidate confirms that their required parts are present, and subclasses do the
 * step's work in process.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

abstract class IApiStepProcess {

    protected ApiModel.ApiParamModel paramModel;

    protected ApiModel.ApiProccessModel proccessModel;

    public abstract boolean process() throws Exception;

    public boolean checkParamValidate() {
        // Returns false if init has not run yet, because both models are still null.
        if (paramModel == null || proccessModel == null || paramModel.context == null || proccessModel.request == null
                || proccessModel.url == null) {
            return false;
        }
        return true;
    }

    public void init(ApiModel.ApiParamModel paramModel, ApiModel.ApiProccessModel proccessModel) {
        this.paramModel = paramModel;
        this.proccessModel = proccessModel;
    }

}
