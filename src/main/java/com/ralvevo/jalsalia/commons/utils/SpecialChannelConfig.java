/*
 * Finds a two-value channel record by reading the first line of a channel file from system
 * locations, and checks the standby id that the base application reports against fixed channel
 * strings. readChannelFromEtc is the entry point: it tries getMIUIChannel, then getOppoChannel,
 * then a directory named by a system property. Each of these ends in readChannelByFile, which
 * returns a two-element array or null. System properties are read by reflection through get, so a
 * missing property or class falls back to the default passed in. The static map
 * thrid_login_handler pairs channel ids with login handler class names and is filled once, when
 * the class loads.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.io.VipIOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Holds only static members; an instance made with the public constructor has no state of its own.
 */
public class SpecialChannelConfig {
    /**
     * Coverage probe array shared by every method; $jacocoInit fills it lazily, and each index is
     * set to true when one particular branch runs.
     */
    private static transient boolean[] $jacocoData;
    public static final String HONOR_CHANNEL_ID = "auyjhja7:::";
    public static final String HUAWEI1128_CHANNEL_ID = "mbu000oi:egaegngk:jmkxhbhg:mbu000oc";
    public static final String HUAWEIYUN_CHANNEL_ID = "pnv001t1:2f41zgha:iultdca2:pnv001sr";
    public static final String HUAWEI_APP_STORE_CHANNEL_ID = "kowd7uq2:::";
    public static final String HUAWEI_MIXED_CHANNEL_ID = "1g55ipol:::";
    public static final String HUAWEI_MIXED_CHANNEL_ID_APPSTORE = "yulkutyr:::";
    public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
    public static final String IVVI_CHANNEL_ID = "14pb03q1q:al80ssgp:bpwlyrc6:14pb03qsk";
    private static final String MEIZU_CHANNEL_ID = "vb701bh9:ts5x38dl:hpi2ex2u:vb701c0l";
    public static final String OPPO_CHANNEL_ID = "lko000l3:2f41zgha:ksw895w2:lko000kt";
    public static final String huawei_third_login = "com.jalsalia.hwlogin.HWLoginHandler";
    public static final String meizu_third_login = "com.jalsalia.meizuthirdlogin.MeizuLoginHandler";
    /**
     * Maps a channel id to a login handler class name, with seven entries added in the static
     * block below. Keys must match exactly, and get returns null for any id not listed.
     */
    public static final Map<String, String> thrid_login_handler = new HashMap<>();

    static {
        // Runs once, when the class loads. The literal key on the next line has no named constant,
        // while the other six keys reuse the constants above.
        $jacocoInit()[109] = true;
        thrid_login_handler.put("lhp000kt:2f41zgha:inja89tc:lhp000kn", meizu_third_login);
        $jacocoInit()[110] = true;
        thrid_login_handler.put(MEIZU_CHANNEL_ID, meizu_third_login);
        $jacocoInit()[111] = true;
        thrid_login_handler.put(HUAWEI1128_CHANNEL_ID, huawei_third_login);
        $jacocoInit()[112] = true;
        thrid_login_handler.put(HUAWEIYUN_CHANNEL_ID, huawei_third_login);
        $jacocoInit()[113] = true;
        thrid_login_handler.put(HUAWEI_APP_STORE_CHANNEL_ID, huawei_third_login);
        $jacocoInit()[114] = true;
        thrid_login_handler.put(HUAWEI_MIXED_CHANNEL_ID, huawei_third_login);
        $jacocoInit()[115] = true;
        thrid_login_handler.put(HUAWEI_MIXED_CHANNEL_ID_APPSTORE, huawei_third_login);
        $jacocoInit()[116] = true;
    }

    public SpecialChannelConfig() {
        $jacocoInit()[0] = true;
    }

    /**
     * Hands back whatever the base application reports, with no check or caching, so each call
     * asks ProxyUtils again.
     */
    public static String getStandbyId() {
        boolean[] $jacocoInit = $jacocoInit();
        String standbyId = ProxyUtils.getBaseApplication().getStandbyId();
        $jacocoInit[1] = true;
        return standbyId;
    }

    /**
     * Calls equals on the constant, so a null standby id gives false instead of throwing.
     */
    public static boolean isHonorChannelId() {
        boolean[] $jacocoInit = $jacocoInit();
        String standbyId = ProxyUtils.getBaseApplication().getStandbyId();
        $jacocoInit[2] = true;
        if (HONOR_CHANNEL_ID.equals(standbyId)) {
            $jacocoInit[3] = true;
            return true;
        }
        $jacocoInit[4] = true;
        return false;
    }

    /**
     * True when the standby id matches either HUAWEI_MIXED_CHANNEL_ID or
     * HUAWEI_MIXED_CHANNEL_ID_APPSTORE; null or any other id gives false.
     */
    public static boolean isHuaweiMixedChannelId() {
        boolean[] $jacocoInit = $jacocoInit();
        String standbyId = ProxyUtils.getBaseApplication().getStandbyId();
        $jacocoInit[5] = true;
        if (HUAWEI_MIXED_CHANNEL_ID.equals(standbyId)) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            if (HUAWEI_MIXED_CHANNEL_ID_APPSTORE.equals(standbyId)) {
                $jacocoInit[8] = true;
            } else {
                $jacocoInit[10] = true;
                return false;
            }
        }
        $jacocoInit[9] = true;
        return true;
    }

    /**
     * Asks the class miui.os.MiuiInit, by reflection, for a channel path for this package, and
     * reads that path as the channel file itself rather than as a directory. Any failure during
     * the lookup is caught and treated as no path, so the method returns null instead of throwing.
     */
    private static String[] getMIUIChannel(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[11] = true;
        String path;
        try {
            String packageName = context.getPackageName();
            $jacocoInit[12] = true;
            // Loaded by name so the code still runs where the class is absent; Class.forName then
            // throws, and the catch below sets path to null.
            Class<?> cls = Class.forName("miui.os.MiuiInit");
            $jacocoInit[13] = true;
            Method method = cls.getMethod("getMiuiChannelPath", new Class[]{String.class});
            $jacocoInit[14] = true;
            // Invoking with a null receiver works only for a static method; if getMiuiChannelPath
            // were an instance method, invoke would throw and the catch would take over.
            path = (String) method.invoke(null, new Object[]{packageName});
            $jacocoInit[15] = true;
        } catch (Exception e) {
            $jacocoInit[16] = true;
            path = null;
        }
        // A null, empty, missing or directory path ends at the final return null. Only an existing
        // regular file is read.
        if (path == null) {
            $jacocoInit[17] = true;
        } else if ("".equals(path)) {
            $jacocoInit[18] = true;
        } else {
            $jacocoInit[19] = true;
            File file2 = new File(path);
            $jacocoInit[20] = true;
            if (file2.exists()) {
                if (file2.isFile()) {
                    $jacocoInit[23] = true;
                    String[] readChannelByFile = readChannelByFile(context, path);
                    $jacocoInit[24] = true;
                    return readChannelByFile;
                }
                $jacocoInit[22] = true;
                $jacocoInit[25] = true;
                return null;
            }
            $jacocoInit[21] = true;
        }
        $jacocoInit[25] = true;
        return null;
    }

    /**
     * Tries persist.preinstall.jalsalia, then ro.preinstall.path, then the fixed
     * /data/etc/appchannel. An unset property comes back as "" and is skipped at once by
     * readChannelFromDir.
     */
    private static String[] getOppoChannel(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[32] = true;
        String str = get(context, "persist.preinstall.jalsalia", "");
        $jacocoInit[33] = true;
        String[] readChannelFromDir = readChannelFromDir(context, str);
        if (readChannelFromDir != null) {
            $jacocoInit[34] = true;
            return readChannelFromDir;
        }
        String str2 = get(context, "ro.preinstall.path", "");
        $jacocoInit[35] = true;
        String[] readChannelFromDir2 = readChannelFromDir(context, str2);
        if (readChannelFromDir2 != null) {
            $jacocoInit[36] = true;
            return readChannelFromDir2;
        }
        // The fixed fallback is tried last, and its result is returned as is, whether null or not.
        String[] readChannelFromDir3 = readChannelFromDir(context, "/data/etc/appchannel");
        $jacocoInit[37] = true;
        return readChannelFromDir3;
    }

    /**
     * Treats str as a directory and reads vipchannel.txt inside it. An empty string, a missing
     * path or a regular file returns null without reading anything. Example: str
     * "/data/etc/appchannel" leads to reading "/data/etc/appchannel/vipchannel.txt".
     */
    private static String[] readChannelFromDir(Context context, String str) {
        boolean[] $jacocoInit = $jacocoInit();
        if (TextUtils.isEmpty(str)) {
            $jacocoInit[26] = true;
            return null;
        }
        File file = new File(str);
        $jacocoInit[27] = true;
        if (!file.exists()) {
            $jacocoInit[28] = true;
        } else if (file.isFile()) {
            $jacocoInit[29] = true;
        } else {
            // Joined with a plain slash, so a str that ends in "/" produces a double slash, which
            // java.io.File reduces to one separator on Unix-style paths.
            String str2 = str + "/vipchannel.txt";
            String[] readChannelByFile = readChannelByFile(context, str2);
            $jacocoInit[31] = true;
            return readChannelByFile;
        }
        $jacocoInit[30] = true;
        return null;
    }

    // Reads the first line of the file and expects two comma-separated values.
    private static String[] readChannelByFile(Context context, String str) {
        boolean[] $jacocoInit = $jacocoInit();
        File file = new File(str);
        $jacocoInit[56] = true;
        // A missing path or a directory falls through to the "not a file" log and returns null.
        if (!file.exists()) {
            $jacocoInit[57] = true;
        } else if (!file.isDirectory()) {
            // The three readers start as null because every exit path, the catch blocks included,
            // passes all three to VipIOUtil.close, even when opening stopped partway.
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                $jacocoInit[60] = true;
                $jacocoInit[61] = true;
                fileInputStream = new FileInputStream(file);
                $jacocoInit[63] = true;
                inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
                $jacocoInit[64] = true;
                bufferedReader = new BufferedReader(inputStreamReader);
                $jacocoInit[65] = true;
                // Only the first line is read; any later lines are ignored.
                String readLine = bufferedReader.readLine();
                $jacocoInit[66] = true;
                // End of file (null) and an empty first line both return null. A line of only
                // spaces passes this check, but it trims to "", splits into one element [""] and
                // so also returns null below.
                if (readLine == null) {
                    $jacocoInit[67] = true;
                } else if ("".equals(readLine)) {
                    $jacocoInit[69] = true;
                } else {
                    $jacocoInit[68] = true;
                    String trimmed = readLine.trim();
                    $jacocoInit[74] = true;
                    // split drops trailing empty strings. So "a,b" gives two elements and "a,b,"
                    // also gives two, while "a,,b" gives three and "a" gives one, and both of
                    // those are rejected. The two values are not trimmed one by one, so "a , b"
                    // keeps the spaces as "a " and " b".
                    String[] split = trimmed.split(",");
                    if (split.length == 2) {
                        $jacocoInit[75] = true;
                        // The log prints the second value before the first; the array returned
                        // keeps the file's order.
                        MyLog.info(SpecialChannelConfig.class, "readChannel OK " + split[1] + "  " + split[0]);
                        $jacocoInit[80] = true;
                        VipIOUtil.close(fileInputStream);
                        $jacocoInit[81] = true;
                        VipIOUtil.close(inputStreamReader);
                        $jacocoInit[82] = true;
                        VipIOUtil.close(bufferedReader);
                        $jacocoInit[83] = true;
                        return split;
                    }
                    $jacocoInit[76] = true;
                    VipIOUtil.close(fileInputStream);
                    $jacocoInit[77] = true;
                    VipIOUtil.close(inputStreamReader);
                    $jacocoInit[78] = true;
                    VipIOUtil.close(bufferedReader);
                    $jacocoInit[79] = true;
                    return null;
                }
                $jacocoInit[70] = true;
                VipIOUtil.close(fileInputStream);
                $jacocoInit[71] = true;
                VipIOUtil.close(inputStreamReader);
                $jacocoInit[72] = true;
                VipIOUtil.close(bufferedReader);
                $jacocoInit[73] = true;
                return null;
            } catch (FileNotFoundException e) {
                $jacocoInit[84] = true;
                MyLog.info(SpecialChannelConfig.class, str + " doesn't not exist.");
                $jacocoInit[85] = true;
                VipIOUtil.close(fileInputStream);
                $jacocoInit[86] = true;
                VipIOUtil.close(inputStreamReader);
                $jacocoInit[87] = true;
                VipIOUtil.close(bufferedReader);
                $jacocoInit[88] = true;
                $jacocoInit[97] = true;
                return null;
            } catch (IOException e) {
                $jacocoInit[89] = true;
                MyLog.info(SpecialChannelConfig.class, e.getMessage());
                $jacocoInit[90] = true;
                VipIOUtil.close(fileInputStream);
                $jacocoInit[91] = true;
                VipIOUtil.close(inputStreamReader);
                $jacocoInit[92] = true;
                VipIOUtil.close(bufferedReader);
                $jacocoInit[93] = true;
                $jacocoInit[97] = true;
                return null;
            } catch (Throwable th) {
                VipIOUtil.close(fileInputStream);
                $jacocoInit[94] = true;
                VipIOUtil.close(inputStreamReader);
                $jacocoInit[95] = true;
                VipIOUtil.close(bufferedReader);
                $jacocoInit[96] = true;
                throw th;
            }
        } else {
            $jacocoInit[58] = true;
        }
        // Shared exit for a missing path or a directory.
        MyLog.info(SpecialChannelConfig.class, "not a file " + str);
        $jacocoInit[59] = true;
        return null;
    }

    /**
     * Lookup order is the MIUI channel path, then the OPPO properties and directories, then the
     * directory named by ro.channelId.jalsalia. The first non-null result wins, and any non-null
     * result has exactly two elements.
     */
    public static String[] readChannelFromEtc(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        String[] mIUIChannel = getMIUIChannel(context);
        if (mIUIChannel != null) {
            $jacocoInit[38] = true;
            return mIUIChannel;
        }
        String[] oppoChannel = getOppoChannel(context);
        if (oppoChannel != null) {
            $jacocoInit[39] = true;
            return oppoChannel;
        }
        $jacocoInit[40] = true;
        // Uses /system/etc when the property is unset or cannot be read, because get returns the
        // default in both cases.
        String str = get(context, "ro.channelId.jalsalia", "/system/etc");
        $jacocoInit[41] = true;
        MyLog.info(SpecialChannelConfig.class, "read vipchannel from " + str);
        $jacocoInit[42] = true;
        File file = new File(str);
        $jacocoInit[43] = true;
        if (!file.exists()) {
            $jacocoInit[44] = true;
        } else if (file.isFile()) {
            $jacocoInit[45] = true;
        } else {
            // The directory's own vipchannel.txt takes priority over any file in its
            // subdirectories.
            String[] readChannelByFile = readChannelByFile(context, str + "/vipchannel.txt");
            if (readChannelByFile != null) {
                $jacocoInit[47] = true;
                return readChannelByFile;
            }
            File[] listFiles = file.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (listFiles == null) {
                return null;
            }
            $jacocoInit[48] = true;
            int i = 0;
            // Scans only immediate subdirectories, in the order listFiles returns them, which need
            // not be sorted, and returns the first one whose vipchannel.txt parses. Regular files
            // in the listing are skipped. Example: with str "/system/etc", a child "x" is tried as
            // "/system/etc/x/vipchannel.txt".
            while (i < listFiles.length) {
                File file2 = listFiles[i];
                $jacocoInit[49] = true;
                if (file2.isFile()) {
                    $jacocoInit[50] = true;
                } else {
                    String[] readChannelByFile2 = readChannelByFile(context, str + "/" + file2.getName() + "/vipchannel.txt");
                    if (readChannelByFile2 == null) {
                        $jacocoInit[51] = true;
                    } else if (readChannelByFile2.length != 2) {
                        $jacocoInit[52] = true;
                    } else {
                        $jacocoInit[53] = true;
                        return readChannelByFile2;
                    }
                }
                i++;
                $jacocoInit[54] = true;
            }
            // No subdirectory held a file that readChannelByFile accepted.
            $jacocoInit[55] = true;
            return null;
        }
        // Reached when the property path does not exist or names a regular file.
        $jacocoInit[46] = true;
        return null;
    }

    // Reads a system property through the hidden android.os.SystemProperties class.
    public static String get(Context context, String str, String defaultValue) {
        // Loads the class through the context's class loader and calls its static get(String,
        // String), passing the class object as the receiver, which a static call ignores. On
        // success the property value replaces defaultValue. An IllegalArgumentException is logged,
        // any other exception is swallowed, and in either case the given default comes back. A
        // null key or default makes new String throw inside the try, so the default is returned
        // unchanged.
        boolean[] $jacocoInit = $jacocoInit();
        try {
            $jacocoInit[98] = true;
            ClassLoader classLoader = context.getClassLoader();
            $jacocoInit[99] = true;
            Class loadClass = classLoader.loadClass("android.os.SystemProperties");
            Class[] clsArr = {String.class, String.class};
            $jacocoInit[100] = true;
            Method method = loadClass.getMethod("get", clsArr);
            Object[] objArr = new Object[2];
            $jacocoInit[101] = true;
            objArr[0] = new String(str);
            $jacocoInit[102] = true;
            objArr[1] = new String(defaultValue);
            $jacocoInit[103] = true;
            // SystemProperties.get returns its second argument when the property is unset, so an
            // unset key also yields defaultValue.
            String str2 = (String) method.invoke(loadClass, objArr);
            $jacocoInit[104] = true;
            defaultValue = str2;
        } catch (IllegalArgumentException e) {
            $jacocoInit[105] = true;
            MyLog.error(SpecialChannelConfig.class, e.getMessage());
            $jacocoInit[106] = true;
        } catch (Exception e2) {
            $jacocoInit[107] = true;
        }
        $jacocoInit[108] = true;
        return defaultValue;
    }

    /**
     * Returns the cached probe array. On the first call it fetches a 117-slot array from the
     * JaCoCo offline agent, keyed by a class id and this class's name, then stores it in
     * $jacocoData for every later call.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.a(1110107676346961978L, "com/ralvevo/jalsalia/commons/utils/SpecialChannelConfig", 117);
        $jacocoData = probes;
        return probes;
    }
}
