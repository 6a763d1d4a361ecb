/*
 * Pipeline step that replaces a timeout of -1 with the client's configured timeout; any other
 * value, including 0, is kept.
 */
package app.network.pipeline;

/**
 * @description 请求未设置超时时使用配置中的默认值
 */
public class RetryCountTask extends NetworkTask {

    public RetryCountTask() {
        super();
    }

    @Override
    public boolean execute() throws Exception {
        if (!isUrlValid()) {
            return false;
        }
        if (-1 == request.timeout) {
            request.timeout = client.getConfig().timeout;
        }
        return true;
    }
}
