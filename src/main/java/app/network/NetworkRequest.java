/*
 * Request description that callers build through a nested builder and that the executor and
 * pipeline plugins then read. The builder fills in defaults, callers chain setters, and build()
 * hands the builder's fields to the constructor. After that the public fields stay mutable: the
 * executor rewrites parse, and the response handler reads response once it is set.
 */
package app.network;

import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class NetworkRequest {

    public String url;
    public int retryCount;
    public int timeout;
    public Map<String, String> params;
    public boolean parse;
    public TreeMap<String, String> headers;
    public boolean useCache;
    public TreeMap<String, String> extraHeaders;
    public TreeMap<String, Object> body;

    public ArrayList<String> tags;
    public TreeMap<String,String> extraParams;
    public TreeMap<String,String> urlParams;

    /**
     * The constructor sets neither response nor method, so both start out null.
     */
    public VCSPNetworkResponse response;
    public String method;
    /**
     * Collections are taken by reference, so two requests built from one builder share the same
     * maps and list.
     */
    public NetworkRequest(Builder builder) {
        this.url = builder.url;
        this.retryCount = builder.retryCount;
        this.timeout = builder.timeout;
        this.params = builder.params;
        this.parse = builder.parse;
        this.headers = builder.headers;
        this.useCache = builder.useCache;
        this.extraHeaders = builder.extraHeaders;
        this.body = builder.body;
        this.tags = builder.tags;
        this.extraParams = builder.extraParams;
        this.urlParams = builder.urlParams;
    }


    public static class Builder{

        private String url;
        /**
         * Both stay -1 unless a setter is called.
         */
        private int retryCount = -1;
        private int timeout = -1;
        private Map<String, String> params = new HashMap<>();
        private TreeMap<String, String> extraParams = new TreeMap<>();
        private boolean parse = false;
        private TreeMap<String, String> headers = new TreeMap<>();
        private boolean useCache = false;
        private TreeMap<String, String> extraHeaders = new TreeMap<>();
        /**
         * extraHeaders, body and tags have no setter, so they reach the request empty.
         */
        private TreeMap<String, Object> body = new TreeMap<>();

        private ArrayList<String> tags = new ArrayList<>();

        private TreeMap<String,String> urlParams = new TreeMap<>();

        /**
         * 设置请求url
         */
        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * 设置parse标志
         */
        public Builder setParse(boolean parse) {
            this.parse = parse;
            return this;
        }

        /**
         * 设置头部参数
         * @param headers 参数map集合
         * @return
         */
        public Builder setHeaders(TreeMap<String, String> headers) {
            // A null argument keeps the current map; a non-null one replaces it, and the caller's
            // map object is then shared with the request.
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        public Builder setParams(Map<String, String> params){
            if(params != null){
                // Unlike setHeaders, this merges into the builder's own map, so repeated calls
                // accumulate and a later key overwrites an earlier one.
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * 扩展参数
         */
        public Builder setExtraParams(TreeMap<String, String> extraParams){
            if(extraParams != null){
                this.extraParams.putAll(extraParams);
            }
            return this;
        }

        /**
         * 重试次数
         */
        public Builder setRetryCount(int retryCount){
            this.retryCount = retryCount;
            return this;
        }


        /**
         * 设置请求超时时间
         */
        public Builder setTimeout(int timeoutSecond){
            this.timeout = timeoutSecond;
            return this;
        }


        public Builder setUrlParams(TreeMap<String,String> urlParams){
            if (urlParams != null) {
                // Replaces rather than merges, as setHeaders does.
                this.urlParams = urlParams;
            }
            return this;
        }

        /**
         * 构建请求对象
         * @return
         */
        public NetworkRequest build(){
            return new NetworkRequest(this);
        }
    }
}
