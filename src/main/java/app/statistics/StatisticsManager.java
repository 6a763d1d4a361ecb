/*
 * Process-wide entry point for statistics. The first getInstance call wires StatisticsSetup and
 * LogSender2 to the given BaseApiManager. After that, the logger methods hand StatisticsHelper
 * objects to static StatisticsHelper operations.
 */
package app.statistics;

import android.content.Context;
import android.text.TextUtils;

import stats.StatisticsSetup;

import vcsp.util.RequestSigner;

import app.logging.LogSender2;

import logcache.LogUploader;

import com.synerel.vcsp.statistics.logger.StatisticsHelper;

import network.BaseApiManager;

public class StatisticsManager {

    private static volatile StatisticsManager instance;
    private Context context;
    private BaseApiManager config;

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context and param
     * are used, and later arguments are ignored.
     */
    public static StatisticsManager getInstance(Context context,BaseApiManager param){
        if(instance==null){
            synchronized (StatisticsManager.class){
                if(instance==null){
                    instance=new StatisticsManager(context,param);
                }
            }
        }
        return instance;
    }

    private StatisticsManager(Context context,BaseApiManager param){
        // Keeps the application context, so the long-lived singleton never holds an Activity.
        this.context=context.getApplicationContext();
        this.config=param;
        StatisticsSetup.init(this.context,config);
        LogSender2.setup(new LogUploader(this.context,config,isMainProcess(this.context)),config);
    }

    private boolean isMainProcess(Context context) {
        String processName = RequestSigner.getProcessName(context);
        // Returns true only when the current process name equals the package name;
        // TextUtils.isEmpty makes a null or empty name count as not the main process.
        return !TextUtils.isEmpty(processName) && processName.equals(context.getPackageName());
    }

    public void startLogger(StatisticsHelper statisticsHelper) {
        StatisticsHelper.send(statisticsHelper);
    }
    public void addEvent(StatisticsHelper statisticsHelper, Object payLoad){
        StatisticsHelper.setPayload(statisticsHelper,payLoad);
    }

    public void stopLogger(StatisticsHelper statisticsHelper){
        StatisticsHelper.markForLogging(statisticsHelper);
    }

    public StatisticsHelper newLogger(String task){
        return new StatisticsHelper(task);
    }

}
