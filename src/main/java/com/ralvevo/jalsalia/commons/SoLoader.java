/*
 * Loads a native library once per name into the process. load builds a path in the app cache under
 * a folder named for the supported ABI, copies <abi>/lib<name>.so out of the assets when that file
 * is missing, then calls System.load. A name is recorded in loaded only after a successful load,
 * so a failed attempt is retried on the next call.
 */
package com.ralvevo.jalsalia.commons;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SoLoader {
	
    /**
     * Holds only names that loaded successfully; a missing entry means not yet loaded.
     */
    static Map<String,Boolean> loaded = new HashMap<String, Boolean>();   
       
    private static void closeIO(Closeable closeable){   
        if(closeable!=null){   
            try {   
                closeable.close();   
            } catch (Exception e) {   
       
            }   
        }   
    }   
       
    /**
     * Any failure here is logged and swallowed, so the caller only learns of it when System.load
     * later fails on a missing or partial file.
     */
    private static void copyAppCoreData(Context context, String soName,String path) throws IOException {   
        try {   
            String supportedAbi = AppSysUtils.getSupportedAbi();   
            StringBuffer sb = new StringBuffer();   
            sb.append(supportedAbi).append("/");   
            sb.append(LIB_PREFIX).append(soName);   
            InputStream in = context.getAssets().open(sb.toString());   
            OutputStream os = null;   
            try {   
                os = new FileOutputStream(path);   
                int len = 0;   
                byte[] buffer =new byte[2048];   
                while((len = in.read(buffer))>0){   
                    os.write(buffer,0,len);   
                }   
                os.flush();   
            } finally {   
                closeIO(os);   
                closeIO(in);   
            }   
        } catch (Exception e) {   
        	MyLog.error(SoLoader.class, e.getMessage());
        }   
    }   
       
    /**
     * Returns cacheDir/<dir>/<soName>, creating both directories as needed. If the cache dir is
     * null or an exception occurs, it falls back to a fixed data-directory path joined with
     * soName, so the result is never null or empty.
     */
    private static String initAppCoreDir(Context context, String dir, String soName) {  
    	String soFile = null;
        try {   
            File file = context.getCacheDir();   
            if (file != null) {
                if (!file.exists()) {
                	file.mkdirs();
                }
                String appcoreDir = file.getAbsolutePath() + File.separator + dir;   
                File f = new File(appcoreDir);   
                if(!f.exists()){   
                    f.mkdirs();   
                }   
                soFile = f.getAbsolutePath()+File.separator+soName;
            }   
        } catch (Exception e) {   
        	MyLog.error(SoLoader.class, e.getMessage());
        }
        if(soFile != null) {
        	return soFile;
        }
        return "/data/data/com.ralvevo.jalsalia/"+soName;   
    }
       
    private static boolean isAppCoreExist(String file) {
    	File f = new File(file);
        return f.exists(); 
    }   
       
    private static final String LIB_PREFIX = "lib";
       
    public static void load(Context context, String soName) {
    	String filePath = null;
    	try {
	    	if(loaded.get(soName) == null) {
	    		filePath = initAppCoreDir(context, AppSysUtils.getSupportedAbi(), soName);
		        // An existing file is reused as it is, without comparing it to the asset.
		        if (!TextUtils.isEmpty(filePath) && !isAppCoreExist(filePath)) {
		            copyAppCoreData(context,soName+".so",filePath);   
		        }
	            // Runs even when the copy failed; System.load then reports the failure as an
	            // UnsatisfiedLinkError, which is why the catch takes Throwable.
	            System.load(filePath);
				loaded.put(soName, true);
	    	}
    	} catch (Throwable e) {
    		MyLog.error(SoLoader.class, e);
    		try {
	    		// Deleting a partial or bad copy makes the next load call copy it from the assets
	    		// again.
	    		if (!TextUtils.isEmpty(filePath)) {
	    			File file = new File(filePath);
		    		if (file.exists()) {
		    			file.delete();
		    		}
	    		}
    		} catch(Throwable te) {
    			MyLog.error(SoLoader.class, te);
    		}
    	}
    }   
    
}
