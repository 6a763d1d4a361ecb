/*
 * Deletes a database file only when the platform SQLite cannot open it read-write. A file that
 * opens is simply closed and kept, and a missing file is left alone.
 */
package com.ralvevo.jalsalia.commons.logger.sqlcipher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvevo.jalsalia.commons.MyLog;

import java.io.File;

public class DBUtils {
    public static void deleteSqlipherDB(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);

        if (file.exists()) {
            try {
                SQLiteDatabase db;
                db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

                if (db == null) {
                    file.delete();
                    MyLog.debug(DBUtils.class, "delete success file =" +dbName);
                }else{
                    db.close();
                }
            } catch (Throwable ex) {
                // Any Throwable from opening ends in deletion; the error is logged, not rethrown.
                file.delete();
                MyLog.error(DBUtils.class , ex);
            }
        }
    }
}
