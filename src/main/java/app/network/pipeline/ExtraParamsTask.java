/*
 * Pipeline step that copies the client's configured body values into the request body; it fails
 * when the URL is empty.
 */
package app.network.pipeline;

import java.util.TreeMap;

/**
 * @description ExtraParamsTask
 */
public class ExtraParamsTask extends NetworkTask {

    @Override
    public boolean execute() {
        if (!isUrlValid()) {
            return false;
        }

        TreeMap<String, Object> extraParams = client.getConfig().body;
        if (extraParams != null) {
            request.body.putAll(extraParams);
        }
        return true;
    }

}
