/*
 * Builds and posts one-off statistics events outside the regular log queue. uploadOnce records
 * each key in sentKeys and runs uploadLog on a background task only for a key not seen before.
 * uploadLog turns the event into a LogCache entry by reflecting its public fields into JSON, then
 * posts it through a lazily created HTTP uploader that all calls share. Errors are logged or
 * printed and never reach the caller.
 */
package app.logging;

import com.synerel.vcsp.statistics.logger.CpProperty2;
import com.synerel.vcsp.statistics.logger.LogTransport;
import com.synerel.vcsp.statistics.logger.SendFlags;
import com.synerel.vcsp.statistics.logger.StatisticsConfig;
import com.synerel.vcsp.statistics.logger.StatisticsHelper;

import bolts.Task;

import logcache.LogCache;

import vcsp.log.LogObjectProvider;

import network.BaseApiManager;

import vcsp.util.LogUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class LogUploader {
    private static LogTransport.LogUploader uploader;

    private static void uploadLog(String eventId, CpProperty2 options, BaseApiManager baseApiManager) {
        try {
            StatisticsHelper logHelper = new StatisticsHelper(eventId);
            if (options != null) {
                StatisticsHelper.setPayload(logHelper , options);
            }
            LogCache.LogEntry entry = new LogCache.LogEntry();
            LogObjectProvider logObject = logHelper.toEvent();
            logObject.login = StatisticsConfig.getInstance().getLogin();
            entry.data = LogUploader.toJson(logObject);
            entry.extra = LogUploader.getOption(logObject);
            entry.times = 0;
            entry.rowId = 1L;
            // The uploader is built from the first caller's api manager and reused for every later
            // event, whatever manager those calls pass.
            if (uploader == null)
                uploader = new LogTransport.HttpLogUploader(baseApiManager.context, baseApiManager);
            String res = (String)uploader.upload(entry);
            // If status rejects the first response, the entry is uploaded once more and that
            // second result is not checked.
            if(!uploader.status(res)){
                uploader.upload(entry);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the option's text only when it is a SendFlags; any other option, including null,
     * yields null.
     */
    private static String getOption(Object logObject) {
        if (!(logObject instanceof LogObjectProvider))
            throw new IllegalArgumentException("log object has not method called \"getOption\".");
        Object opt = ((LogObjectProvider) logObject).getOption();
        if (opt instanceof SendFlags) return opt.toString();
        return null;
    }

    /**
     * Serialises every public field of the object, inherited ones included: null becomes
     * JSONObject.NULL, Integer and Long stay numeric, String is kept, and anything else is stored
     * as its String.valueOf text, so nested objects end up as strings.
     */
    private static String toJson(Object logObject) throws Exception {
        JSONObject jo = new JSONObject();
        Class<?> cls = logObject.getClass();
        Field[] fields = cls.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            Object fieldValue = cls.getField(fieldName).get(logObject);
            if(fieldValue == null){
                jo.put(fieldName, JSONObject.NULL);
            }
            else if (fieldValue instanceof Integer) {
                jo.put(fieldName, Integer.parseInt(fieldValue.toString()));
            } else if (fieldValue instanceof String) {
                jo.put(fieldName, (String) fieldValue);
            } else if (fieldValue instanceof Long) {
                jo.put(fieldName, Long.parseLong(fieldValue.toString()));
            } else {
                jo.put(fieldName, String.valueOf(fieldValue));
            }
        }
        return jo.toString();
    }
    private static ArrayList<String> sentKeys = new ArrayList<String>();

    public static void uploadOnce(String key, BaseApiManager baseApiManager) {
        try {
            boolean hasSend = false;
            for (int i = 0; i < sentKeys.size(); i++) {
                if (sentKeys.get(i).equals(key)) {
                    hasSend = true;
                    break;
                }
            }
            // The key is added before the upload runs, so an upload that fails is never retried
            // for that key while this class stays loaded.
            if (!hasSend) {
                sentKeys.add(key);
                //send
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        uploadLog(key, null, baseApiManager);
                        return null;
                    }
                });

            }
        } catch (Throwable e) {
            LogUtils2.error(LogUploader.class, "LogSenderStrategyRunnerException6");
        }
    }
}
