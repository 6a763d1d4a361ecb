/*
 * Gathers device hardware facts: CPU core count, maximum CPU frequency, CPU hardware name, total
 * RAM and screen diagonal. Values come from sysfs and procfs files, a cat child process and
 * Android system services. Each public method catches its own errors and returns a default rather
 * than throwing. Only the hardware name is cached, through getCpuHardware and load. On older
 * releases RAM is read through parseFileForValue and extractValue.
 */
package com.ralvevo.jalsalia.commons.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralvevo.jalsalia.commons.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class VipDeviceInfo {

    /**
     * Cached result of loadCpuHardware. isLoad turns true after the first attempt even when no
     * Hardware line was found, so a null result is kept and never retried.
     */
    private static String cpuHardware;
    private static boolean isLoad;

    /**
     * Scans from p_index up to the next newline for the first run of ASCII digits and parses it.
     * Starting at the final 'l' of "MemTotal:  3809036 kB", it returns 3809036. With no digit
     * before the newline or the end it returns 0, and a run too long for an int is logged and also
     * gives 0.
     */
    private static int extractValue(byte[] s_str, int p_index) {
        int v_ret = 0;
        try {
            for (int pos = p_index; pos < s_str.length; pos++) {
                if(s_str[pos] == '\n')
                    break;
                if ((s_str[pos] >= '0' && s_str[pos] <= '9')) {
                    int end = pos + 1;
                    while (end < s_str.length) {
                        if (!(s_str[end] >= '0' && s_str[end] <= '9')) {
                            break;
                        }
                        end++;
                    }
                    String str = new String(s_str, 0, pos, end - pos);
                    v_ret = Integer.parseInt(str);
                    break;
                }
            }
        }catch (Exception e){
            MyLog.error(VipDeviceInfo.class, e);
        }
        return v_ret;
    }

    
    /**
     * Counts entries in /sys/devices/system/cpu/ named cpu followed by exactly one digit, so cpu0
     * to cpu7 yield "8" while cpu10 and above are not matched. If the listing fails, listFiles
     * returns null, the resulting exception is caught and "1" is returned.
     */
    public static String getCpuCoreNum() {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length + "";
        }catch (Throwable e){
            MyLog.error(VipDeviceInfo.class, "getNumCores error",e);
        }
        return 1+"";
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq, reads its first line and divides the number by 1024
     * twice, so a reading of 1804800 gives about 1.721. An empty or unparsable line yields "0.0",
     * while a failure to start or read the process yields "0".
     */
    public static String  getCpuFrequence() {
        double cpuFrequency = 0.0;
        try {
            String[] args = {  "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine;
            try {
                readLine = responseReader.readLine();
            } finally {
                process.destroy();
                responseReader.close();
            }
            double tmpFrequency= 0.0;
            if(readLine!=null){
                try {
                    tmpFrequency= Double.parseDouble(readLine.trim());
                }catch (Exception e){
                    MyLog.error(VipDeviceInfo.class,"stringToDouble error",e);
                }

                if(tmpFrequency>0.0){
                    cpuFrequency = tmpFrequency / 1024.0 / 1024.0 ;
                }else{
                    cpuFrequency = tmpFrequency;
                }
            }
        }catch (Throwable e){
            MyLog.error(VipDeviceInfo.class,"getCpuFrequence error",e);
            return "0";
        }
        return ""+cpuFrequency;
    }

    public static String getCpuHardware() {
        if (!isLoad) {
            load();
        }
        return cpuHardware;
    }

    public static String getMemorySize(Context context) {
        double ram = 0;
        try {
            long totalSize = getTotalMemory(context);

            if (totalSize > 0) {
                double GB = totalSize / 1024.0 / 1024.0 / 1024.0;
                ram = GB;
            }
        } catch (Exception e) {
            MyLog.error(VipDeviceInfo.class, e);
        }
        return ram + "";
    }

    public static double getScreenInches(Context context) {
        double screenInches = 0.0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            // Diagonal in inches from pixel size over dpi on each axis. For 1080 by 1920 pixels at
            // 480 dpi the sides are 2.25 and 4.0 inches, and the square root of 2.25 squared plus
            // 4 squared is about 4.59. Any failure is logged and returns 0.0.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            screenInches = Math.sqrt(x + y);// 屏幕尺寸
        } catch (Exception e) {
            MyLog.error(VipDeviceInfo.class, "getScreenInches error", e);
        }

        return screenInches;
    }

    /**
     * Returns total RAM in bytes, from ActivityManager.MemoryInfo.totalMem on Jelly Bean and later
     * and otherwise from the MemTotal line of /proc/meminfo. Errors are logged and leave the
     * result at 0.
     */
    public static long getTotalMemory(Context context) {
        long totalSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = null;
            try {
                info = new ActivityManager.MemoryInfo();
                ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                am.getMemoryInfo(info);
            } catch (Throwable e) {
                MyLog.error(VipDeviceInfo.class, e);
            }
            if (info != null)
                totalSize = info.totalMem;
        } else {
            try {
                FileInputStream stream = new FileInputStream("/proc/meminfo");
                try {
                    totalSize = parseFileForValue("MemTotal", stream);
                    // /proc/meminfo reports kB, so the parsed value is scaled to bytes to match
                    // totalMem.
                    totalSize *= 1024;
                } finally {
                    stream.close();
                }
            } catch (Throwable e) {
                MyLog.error(VipDeviceInfo.class, e);
            }
        }
        return totalSize;
    }

    private static void load() {
        cpuHardware = loadCpuHardware();
        isLoad = true;
    }

    /**
     * Reads /proc/cpuinfo line by line and splits each line at the first colon that is followed by
     * whitespace. The first line whose left side trims to "Hardware" supplies its right side as it
     * stands. If there is no such line, or reading fails, it returns null.
     */
    private static String loadCpuHardware() {
        String cpuHard = null;
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                String[] array = text.split(":\\s+", 2);
                if (array != null && array.length == 2 && TextUtils.equals(array[0].trim(), "Hardware")) {
                    cpuHard = array[1];
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Log.e("VipDeviceInfo", "close FileReader exception = ", e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("VipDeviceInfo", "close BufferedReader exception = ", e);
                }
            }
        }
        return cpuHard;
    }

    /**
     * Looks for key at the start of a line, but only within one read of at most 1024 bytes, so a
     * key beyond that chunk is not found. Position 0 and the byte after each newline are tried as
     * line starts. Once every key character matches, extractValue parses the number that follows
     * on that line. No match, an empty stream or a read error returns 0.
     */
    private static int parseFileForValue(String key, FileInputStream stream) {
        int i = 0;
        int j = 0;
        byte[] buffer = new byte[1024];
        int k;
        try {
            k = stream.read(buffer);
            for (i = 0; i < k; ++i) {
                if ((buffer[i] != '\n') && (i != 0))
                    continue;
                if (buffer[i] == '\n') i++;
                j = i;
                while (j < k) {
                    int m = j - i;
                    if (buffer[j] != key.charAt(m))
                        break;
                    if (m == key.length() - 1)
                        return extractValue(buffer, j);
                    j++;
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        return 0;
    }
}
