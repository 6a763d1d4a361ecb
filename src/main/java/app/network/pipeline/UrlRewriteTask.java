/*
 * Pipeline step that lets the client's URL processor replace the request URL; a null result keeps
 * the current URL, and an empty URL fails the step.
 */
package app.network.pipeline;

import network.base.NetworkPluginBase;

/**
 * @description domain rewrite task, if need rewrite url
 */
public class UrlRewriteTask extends NetworkTask {

    public UrlRewriteTask() {
        super();
    }

    @Override
    public boolean execute() throws Exception {
        if (!isUrlValid()) {
            return false;
        }

        NetworkPluginBase.UrlProcessor processor = client.urlProcessor;
        if (processor != null) {
            String newUrl = processor.rewriteUrl(request.url);
            if (newUrl != null) {
                // TaskChain runs this before QueryStringTask, so the processor sees the URL before
                // any query values are appended.
                request.url = newUrl;
            }
        }
        return true;
    }
}
