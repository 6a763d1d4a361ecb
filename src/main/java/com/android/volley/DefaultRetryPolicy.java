/*
 * Tracks one request's timeout and retry count. Each call to retry raises the count and grows the
 * timeout by the multiplier, then rethrows the given error once the count passes the maximum.
 */
package com.android.volley;

/**
 * 网络请求的重试策略，默认超时时间为2500ms
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /** 当前超时时间 */
    private int mCurrentTimeoutMs;

    /** 当前重试次数 */
    private int mCurrentRetryCount;

    /** 最大重试次数 */
    private final int mMaxNumRetries;

    /** 超时时间乘数，以此得到退避时间重新设定 */
    private final float mBackoffMultiplier;

    /** 默认连接超时时间 2500 ms */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /** 默认最大重试次数 0 次 */
    public static final int DEFAULT_MAX_RETRIES = 0;

    /** 默认退避乘数 1f */
    public static final float DEFAULT_BACKOFF_MULT = 1f;


    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * @param initialTimeoutMs 超时时间 
     * @param maxNumRetries 最大重试次数 
     * @param backoffMultiplier 退避时间乘数
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }


    /**
     * 获取当前的超时时间 (timeout)
     */
    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * 当前已重试次数 (retry count)
     */
    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * 重试发生时，重试计数加1并按乘数增加超时时间，如果没有剩余的重试机会，则抛出异常
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // Adds the current timeout times the multiplier, so with a multiplier of 1 the timeout
        // doubles: 2500 becomes 5000, then 10000. The compound assignment truncates the float
        // result back to an int.
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        // The count is raised before this check. With the default maximum of 0, the first retry
        // makes the count 1, which is over 0, so the error is thrown. A maximum of 2 allows two
        // retries and throws on the third.
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }


    /**
     * 当前重试次数未超过最大重试次数时返回true
     */
    protected boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
