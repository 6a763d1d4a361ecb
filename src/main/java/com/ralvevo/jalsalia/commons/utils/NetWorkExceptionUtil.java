/*
 * Maps a network exception to a negative status code when the caller passes -1, and otherwise
 * returns the given status untouched.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class NetWorkExceptionUtil {

    public static int getExceptionStatus(Throwable e, int status) {
        String msg = e.getMessage();
        // 只有 status 为 -1 时才按异常类型映射状态码
        if (status == -1) {
            // Order matters: SocketTimeoutException, ConnectException, ProtocolException,
            // NoRouteToHostException, UnknownHostException and SSLHandshakeException are all
            // IOException subclasses, so the IOException branch has to stay last to act only as a
            // fallback.
            if (e instanceof SocketTimeoutException) {
                status = -9997;//Reading timed out
            } else if (e instanceof ConnectException) {
                status = -9989;
            } else if (e instanceof ProtocolException) {
                // A ProtocolException whose message matches neither prefix keeps status -1 rather
                // than falling through to the IOException code.
                if (msg.startsWith("Too many follow-up requests")) {
                    status = -9991;//Too many follow-up requests
                } else if (msg.startsWith("Too many tunnel connections attempted")) {
                    status = -9972;//Too many tunnel connections attempted
                }
            } else if (e instanceof NoRouteToHostException) {
                //                1、没有找到该地址
                //                2、目的主机拒绝该连接
                status = -9992;//Host unreachable
            } else if (e instanceof UnknownHostException) {
                //                无法解析IP用于Host解析失败
                status = -9995;
            } else if (e instanceof SSLHandshakeException) {
                status = -9974;
            } else if(e instanceof IllegalArgumentException) {
                if (msg.startsWith("unexpected url")) {
                    status =-9998;// unexpected url
                }else if(msg.startsWith("unexpected scheme")){
                    status = -9996;//unexpected scheme
                }
            }  else if (e instanceof IOException) {
                status = -9983;
            }
        }
        return status;
    }
}
