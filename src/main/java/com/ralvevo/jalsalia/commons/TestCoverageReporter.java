/*
 * Dumps the JaCoCo agent's execution data into a timestamped .ec file under a save directory, then
 * uploads each file found in that directory to a coverage server as a multipart POST. A single
 * shared instance keeps a running activity count, and upCoverageData starts work only when that
 * count is zero and no earlier run is still going. Generation and the upload loop run on a Bolts
 * background task, and the uploads themselves are sent asynchronously through OkHttp. A successful
 * response deletes the local file; a failure or a non-success status goes to reUploadFile, which
 * keeps a per-file counter to cap the retries.
 */
package com.ralvevo.jalsalia.commons;

import bolts.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TestCoverageReporter {
    private static final String TAG = "TestCoverageReporter";

    private static final String UPLOAD_SVR = "http://coverage.example/cv/dopostdata.php?path=ecfile";

    private static final boolean DBG = true;
    private static TestCoverageReporter gInstance = null;
    private static final int UPLOAD_TRY_TIMES = 2;
    /**
     * Holds the retry count for each file. reUploadFile adds or updates entries and a successful
     * upload removes them, so a file that keeps failing stays here with the value
     * UPLOAD_TRY_TIMES.
     */
    private final Map<File, Integer> mUploadFileTime = Collections.synchronizedMap(new HashMap<File, Integer>());

    private volatile boolean mWorking = false;
    private final String save_path;

    private int ActivityCount = 0;
    public int getActivityCount()
    {
        return ActivityCount;
    }

    /**
     * Adds vCount to the count rather than replacing it, so callers pass a signed delta. For
     * example, three calls with 1 and two calls with -1 leave 1. It uses the same class lock as
     * getInstance(String).
     */
    public void setActivityCount(int vCount)
    {
        synchronized (TestCoverageReporter.class)
        {
               ActivityCount+=vCount;
               MyLog.info(getClass(), "setActivityCount  add "+vCount+",current count is:"+getActivityCount());
        }
    }
    public TestCoverageReporter(String rootPath) {
        this.save_path = rootPath;
        ActivityCount = 0;
    }

    public TestCoverageReporter() {
        this.save_path = "/storage/emulated/0/Android/data/com.ralvevo.jalsalia/files" + "/covdata";
        ActivityCount = 0;
        MyLog.info(getClass(), "TestCoverageReporter init save_path:"+save_path);
    }

    /**
     * The rootPath argument only takes effect on the call that creates the instance; later calls
     * return that instance and ignore their argument.
     */
    public static TestCoverageReporter getInstance(String rootPath) {

        if (gInstance == null) {
            synchronized (TestCoverageReporter.class) {
                if (gInstance == null) {
                    gInstance = new TestCoverageReporter(rootPath);
                    if (DBG) {
                        MyLog.info(TAG, "TestCoverageReporter new ##########  gInstance   ###########:");
                    }

                } else {
                    if (DBG)
                        MyLog.info(TAG, "TestCoverageReporter use old ##########  gInstance  ###########:");
                }
            }
        }

        return gInstance;
    }

    /**
     * Creates the instance with the default save path only if none exists. If getInstance(String)
     * ran first, its instance and its path are returned instead.
     */
    public static TestCoverageReporter getInstance() {

        if (gInstance == null) {

            gInstance = new TestCoverageReporter();

        }

        return gInstance;
    }

    private File getCoverageFile() {
        File covDatadir = new File(save_path);

        if (!covDatadir.exists()) {
            covDatadir.mkdirs();
        }

        // The name has one-second resolution, so two dumps in the same second map to the same
        // file, and the delete below discards the older one.
        String timeStr = new SimpleDateFormat("yyyyMMdd_HHmm.ss", Locale.CHINA).format(new Date());
        String covfilename = String.format("%s_coverage.ec", timeStr);
        File covfile = new File(covDatadir, covfilename);

        if (covfile.exists()) {
            covfile.delete();
        }

        try {
            // A failed create is ignored here, because the FileOutputStream in
            // generateCoverageReport will still try to create the file.
            covfile.createNewFile();
        } catch (IOException e) {

        }
        return covfile;
    }

    private String getUploadUrl() {

        StringBuilder sb = new StringBuilder(UPLOAD_SVR);
        // The segments are appended after the query string already in UPLOAD_SVR, followed by a
        // platform parameter.
        sb.append("/").append("releases/2.1").append("/").append("d5806040").append("&platform=Android");
        return sb.toString();
    }

    private void reUploadFile(String url, File file) {

        Integer time = mUploadFileTime.get(file);
        MyLog.info(TAG, "reUploadFile:" + file.getAbsolutePath() + ",times=" + (time == null ? 1 : (time + 1)));
        // Trace: the first failure stores 1 and retries, the second stores 2 and retries, and the
        // third sees 2 >= UPLOAD_TRY_TIMES and stops. That gives at most three attempts per file.
        if (time == null) {
            mUploadFileTime.put(file, 1);
            uploadFile(url, file);
        } else if (time >= UPLOAD_TRY_TIMES) {// 不需要再传了
            return;
        } else {
            /**
             * 重传一次
             */
            mUploadFileTime.put(file, time + 1);
            uploadFile(url, file);
        }
    }

    private void uploadFile(String url, final File file) {
        if (!file.exists()) {
            MyLog.error(getClass(), "uploadFile not exist:" + file.getAbsolutePath());
            return;
        }
        final String mURL = url;
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody multipartBody = new MultipartBody.Builder().addFormDataPart("file", file.getName(), fileBody).setType(MultipartBody.FORM).build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();

        // Builds a new client for each upload, with a 10-second connect timeout and a 50-second
        // write timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(50, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MyLog.error(TestCoverageReporter.class, "uploadMultiFile", e);
                reUploadFile(mURL, file);

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // On success the counter is cleared and the file deleted, so a later run's
                // directory listing won't send it again.
                if (response.isSuccessful()) {
                    mUploadFileTime.remove(file);
                    MyLog.info(TestCoverageReporter.class, "uploadurl:" + mURL + " success will delete!");
                    file.delete();
                } else {
                    reUploadFile(mURL, file);
                }
                // Reading the body as a string also closes the response. This happens after any
                // retry has already been queued.
                String rsp = response.body().string();
                MyLog.info(TestCoverageReporter.class, "uploadMultiFile() response=" + rsp);
            }
        });
    }

    public void upCoverageData() {
        int vCount = getActivityCount();
        MyLog.info(TestCoverageReporter.class, "upCoverageData ActivityCount:" + vCount);

        // Prevents overlapping runs. The finally below clears the flag once the loop has queued
        // its uploads, not when those uploads complete.
        if (mWorking) {
            return;
        }

        // Coverage is dumped only while the activity count is zero.
        if (getActivityCount() != 0) {
            return;
        }
        mWorking = true;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                File[] files = generateCoverageReport();
                // A null directory listing is treated as an empty one.
                for (File file : files == null ? new File[0] : files) {
                    try {
                        if (file != null) {
                            if (file.exists()) {
                                MyLog.info(TestCoverageReporter.class, "generateCoverageReport\uff1a" + file.getAbsolutePath() + " success!");
                                // This covers every file in the directory, including earlier dumps
                                // that were never deleted because their uploads failed.
                                uploadFile(getUploadUrl(), file);
                            } else {
                                MyLog.info(TestCoverageReporter.class, "generateCoverageReport failed!");
                            }

                        } else {
                            MyLog.info(TestCoverageReporter.class, "generateCoverageReport failed!");
                        }
                    } catch (Exception e) {
                        MyLog.error(TestCoverageReporter.class, "generateCoverageReport", e);
                    }
                }
                } finally {
                    mWorking = false;
                }

                return null;
            }
        });
    }

    private File[] generateCoverageReport() {

        File coverageFile = getCoverageFile();

        if (coverageFile != null) {
            MyLog.info(TAG, "generateCoverageReport:" + coverageFile.getAbsolutePath());
        }
        OutputStream out = null;
        FileOutputStream fos = null;
        try {
            // Opening with false truncates the file, so it receives only this dump.
            fos = new FileOutputStream(coverageFile, false);
            out = fos;

            // obtain the JaCoCo agent via reflection and dump its execution data
            Class<?> RT = Class.forName("org.jacoco" + "." + "agent.rt" + "." + "RT");
            Method getAgent = RT.getMethod("getAgent");
            Object agent = getAgent.invoke(null);
            // Passing false reads the data without resetting the agent, so each dump holds all
            // coverage since the agent started.
            byte[] data = (byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false);
            out.write(data);

            out.flush();
        } catch (Exception e) {
            MyLog.error(getClass(), "generateCoverageReport", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File covDatadir = new File(save_path);
        // Returns every entry in the save directory, not only the new file, and returns null if
        // the directory cannot be listed.
        return covDatadir.listFiles();
    }
}
