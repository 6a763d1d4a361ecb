/*
 * Turns a Throwable into an LExceptionParam holding its printed stack trace and text, tags it with
 * time, device, user and session, and records it through DataStrategy; summit is the only entry
 * point.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LExceptionParam;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CpError {

    /**
     * A failure while capturing the trace is swallowed, leaving stack_trace and exception_type
     * unset while the remaining fields are still filled.
     */
    private static LExceptionParam build(Throwable e) {

        LExceptionParam param = new LExceptionParam();
        ByteArrayOutputStream bout = null;
        PrintStream ps = null;

        try {
            bout = new ByteArrayOutputStream();
            ps = new PrintStream(bout);
            MyLog.error(CpError.class,e);
            // The trace is written into an in-memory buffer and decoded with the platform default
            // charset.
            e.printStackTrace(ps);
            byte[] bytes = bout.toByteArray();
            param.stack_trace = new String(bytes);
            param.exception_type = e.toString();

        } catch (Exception e1) {
        }finally {
            try {
                if(ps!=null)
                ps.close();
                if(bout!=null)
                bout.close();
            } catch (Exception e1) {
            }
        }

        param.event_time=Long.toString(TimeUtils.getSystemTimestamp());
        param.mid= CommonsConfig.getInstance().getMid();
        param.service="mobile.error.logger";
        // The user id is stored as is, so an empty id stays empty.
        param.vipruid=CommonsConfig.getInstance().getUserId();
        CpOption option=new CpOption(1,false);
        param.setOption(option);
        param.session_id=CommonsConfig.getInstance().getSession_id();

        return param;
    }

    private static String formalValue(String str) {
        if (str != null && str.length() > 0) return str;
        return null;
    }

    public static void summit(Throwable e) {
        LExceptionParam param = build(e);
        DataStrategy.Record(param);
    }
}
