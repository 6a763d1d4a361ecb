package image.loader;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 网络接口类
 */
public interface HttpClient {

    /**
     * 初始化
     *
     * @param url     图片连接地址
     * @param headers 自定义的Header参数
     */
    void init(URL url, Map<String, String> headers);

    /**
     * 设置白名单域名
     */
    void setWhiteListDomain(Set<String> whiteListDomain);

    /**
     * 获取网络响应码
     *
     * @return 响应值
     */
    int getHttpRespondCode() throws Exception;

    /**
     * 获取HttpInputStream
     *
     * @return InputStream
     */
    InputStream getHttpInputStream();

    /**
     * 断开连接
     */
    void disconnect();
}
