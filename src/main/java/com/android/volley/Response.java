package com.android.volley;

/**
 * Holds either a successful result with its cache entry or an error, and is built only through the
 * two static factories; isSuccess checks nothing but whether error is null.
 */
public class Response {
	public interface Listener {
		void onResponse(Object response);
	}
	
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
	
	public static Response success(Object result, Cache.Entry cacheEntry) {
		return new Response(result, cacheEntry);
	}
	
	public static Response error(VolleyError error) {
		return new Response(error);
	}
	
	private Response(Object result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}
	
	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
	
	/**
	 * This is null for error responses, and a success may also carry null if it was passed in, so
	 * isSuccess rather than a null check here tells the two cases apart.
	 */
	public final Object result;
    
    /**
     * 响应的缓存元数据
     */
    public final Cache.Entry cacheEntry;
    
    /** 详细错误信息. */
    public final VolleyError error;
    
    /** 是否为中间响应 */
    public boolean intermediate = false;
    
    /** 返回响应是否成功 */
    public boolean isSuccess() {
        return error == null;
    }
}
