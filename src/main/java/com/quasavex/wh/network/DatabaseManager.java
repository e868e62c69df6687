/*
 * Process-wide holder for a bundled SQLite database opened through xUtils DbUtils, plus a JSON
 * configuration read from an asset. On first run, init extracts the zipped database from assets
 * into the app's files directory. If that directory is unusable, it uses the StorageManager
 * directory instead. init then opens the database and parses video.txt into a static JSONObject.
 * Until init succeeds, the query, insert and update methods return false or null. Raw SQL methods
 * take SQL as written, while insert and update add the table prefix from getTableName.
 */
package com.quasavex.wh.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.quasavex.wh.utils.FileUtils;
import com.quasavex.wh.utils.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseManager {

    private static DatabaseManager instance = null;
    private Context context = null;
    private boolean initialized = false;
    private DbUtils dbUtils = null;

    private DatabaseManager() {
    }

    /**
     * The instance is created on the first call and returned unchanged afterwards.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * @param name 表名
     */
    public static String getTableName(String name) {
        // Example: "user" becomes "ims_user". Only insert and update apply this prefix.
        return "ims_" + name;
    }

    /**
     * Returns column position of the first row. The result is null when there are no rows, no
     * database, or empty SQL. The cursor is always closed, and read errors are rethrown wrapped in
     * DbException.
     */
    private String queryStringAt(String sql, Object[] bindArgs, int position) throws DbException {
        String result = null;
        if (dbUtils != null && !TextUtils.isEmpty(sql)) {
            SqlInfo sqlInfo = new SqlInfo(sql);
            // Null arguments are skipped rather than bound, so later values move up. Example: {5,
            // null, "a"} binds 5 and "a" to the first two placeholders.
            if (bindArgs != null && bindArgs.length > 0) {
                for (int i = 0; i < bindArgs.length; ++i) {
                    Object bindArg = bindArgs[i];
                    if (bindArg != null) {
                        sqlInfo.addBindArg(bindArg);
                    }
                }
            }

            Cursor cursor = dbUtils.execQuery(sqlInfo);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        result = cursor.getString(position);
                    }
                } catch (Throwable e) {
                    throw new DbException(e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        }
        return result;
    }

    /**
     * Extracts every entry of a zip asset under targetPath. Directory entries become directories,
     * and file entries are written in full, replacing any existing file.
     */
    private static void extractAssetZip(Context context, String assetPath, String targetPath) throws IOException {
        File targetDirFile = new File(targetPath);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        InputStream assetsInputStream = context.getAssets().open(assetPath);
        ZipInputStream zipInputStream = new ZipInputStream(assetsInputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        int size = 0;
        // A 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {

            if (!zipEntry.isDirectory()) {
                File file = new File(targetPath + File.separator + zipEntry.getName());
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that file.
                    while ((size = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, size);
                    }
                } catch (IOException e) {
                    // A partial file would be opened as the database on the next start.
                    fileOutputStream.close();
                    // On failure, both streams are closed and the partial file is removed before
                    // the error is rethrown.
                    zipInputStream.close();
                    file.delete();
                    throw e;
                }
                fileOutputStream.close();
            } else {
                File file = new File(targetPath + File.separator + zipEntry.getName());
                file.mkdir();
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    /**
     * Returns true once the statement has run. It returns false only when nothing was executed,
     * either because there is no database or the SQL is empty. SQL errors surface as DbException.
     */
    private boolean executeWithArgs(String sql, Object[] bindArgs) throws DbException {
        boolean result = false;
        if (dbUtils != null && !TextUtils.isEmpty(sql)) {
            SqlInfo sqlInfo = new SqlInfo(sql);
            if (bindArgs != null && bindArgs.length > 0) {
                for (int i = 0; i < bindArgs.length; ++i) {
                    Object bindArg = bindArgs[i];
                    if (bindArg != null) {
                        sqlInfo.addBindArg(bindArg);
                    }
                }
            }
            dbUtils.execNonQuery(sqlInfo);
            result = true;
        }
        return result;
    }

    private String queryStringWithArgs(String sql, Object[] bindArgs) throws DbException {
        return queryStringAt(sql, bindArgs, 0);
    }

    /**
     * Returns the first row as a DbModel, or null when nothing matched or no query ran.
     */
    private DbModel queryModelFirst(String sql, Object[] bindArgs) throws DbException {
        DbModel dbModel = null;
        if(dbUtils != null && !TextUtils.isEmpty(sql)) {
            SqlInfo sqlInfo = new SqlInfo(sql);
            if(bindArgs != null && bindArgs.length > 0) {
                for (int i = 0; i < bindArgs.length; ++i) {
                    Object bindArg = bindArgs[i];
                    if (bindArg != null) {
                        sqlInfo.addBindArg(bindArg);
                    }
                }
            }
            dbModel = dbUtils.findDbModelFirst(sqlInfo);
        }
        return dbModel;
    }

    /**
     * Returns every row as a DbModel. It returns null, not an empty list, when no query ran.
     */
    private List<DbModel> queryModelList(String sql, Object[] bindArgs) throws DbException {
        List<DbModel> dbModelList = null;
        if(dbUtils != null && !TextUtils.isEmpty(sql)) {
            SqlInfo sqlInfo = new SqlInfo(sql);
            if(bindArgs != null && bindArgs.length > 0) {
                for (int i = 0; i < bindArgs.length; ++i) {
                    Object bindArg = bindArgs[i];
                    if (bindArg != null) {
                        sqlInfo.addBindArg(bindArg);
                    }
                }
            }
            dbModelList = dbUtils.findDbModelAll(sqlInfo);
        }
        return dbModelList;
    }

    /**
     * Static, so it is shared across instances and kept until a later parse replaces it. It stays
     * null if video.txt could not be read.
     */
    private static JSONObject videoConfig;

    /**
     * Returns null when there is no configuration, the key is absent, or the value is not an
     * array. The exception in that last case is swallowed.
     */
    private JSONArray getJsonArray(String key) {
        JSONArray videos = null;
        try {
            if (videoConfig != null && videoConfig.has(key)) {
                videos = videoConfig.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        return videos;
    }

    /**
     * Same rules as getJsonArray, but for object values.
     */
    private JSONObject getJsonObject(String key) {
        JSONObject jo = null;
        try {
            if (videoConfig != null && videoConfig.has(key)) {
                jo = videoConfig.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return jo;
    }

    /**
     * If the files directory is readable and writable, an existing database is opened there. If
     * the database is missing, it is first extracted, and opened only if the file then appears.
     * Every other case switches to the external directory. Any exception leaves dbUtils as it was,
     * and the configuration is still loaded afterwards.
     */
    private void initDatabase() {
        try {
            String dbPath = context.getFilesDir().getAbsolutePath();
            File dbDir = new File(dbPath);
            File dbFile = new File(dbPath + "/weilove.db");
            boolean isExternal = false;
            if (!dbDir.exists() || !FileUtils.canRead(dbDir) || !FileUtils.canWrite(dbDir)) {
                isExternal = true;
            } else if (dbFile.exists()) {
                dbUtils = DbUtils.create(context, dbPath, "weilove.db");
            } else {
                extractAssetZip(context, "weilove.db.zip", dbPath);
                File checkDbFile = new File(dbPath + "/weilove.db");
                if (checkDbFile.exists()) {
                    dbUtils = DbUtils.create(context, dbPath, "weilove.db");
                } else {
                    isExternal = true;
                }
            }
            if (isExternal) {
                // fall back to the external storage directory
                dbPath = StorageManager.getInstance().getStorageDir().getAbsolutePath();
                dbFile = new File(dbPath + "/weilove.db");
                // In the external directory, the zip is extracted only when the file is missing.
                // The database is opened either way.
                if (!dbFile.exists()) {
                    extractAssetZip(context, "weilove.db.zip", dbPath);
                }
                dbUtils = DbUtils.create(context, dbPath, "weilove.db");
            }
        } catch (Exception e) {
        }
        try {
            // 读取配置文件
            InputStream assetsInputStream = context.getAssets().open("video.txt");
            // The whole asset is read into one buffer sized by available().
            int size = assetsInputStream.available();
            byte[] buffer = new byte[size];
            assetsInputStream.read(buffer);
            assetsInputStream.close();
            String json = new String(buffer, "UTF-8");
            // A parse failure is swallowed and leaves the previous configuration in place.
            videoConfig = new JSONObject(json);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that two callers cannot both run initDatabase. Success means the database
     * opened, whatever happened to the configuration. After a failure, initialized stays false, so
     * the next call retries with the new context.
     */
    public synchronized boolean init(Context context) {
        if (initialized == false) {
            this.context = context;
            initDatabase();
            initialized = dbUtils != null;
        }
        return initialized;
    }

    public boolean insert(String table, ContentValues values) {
        boolean result = false;
        // Returns true whenever a database is open. The row id from SQLiteDatabase.insert is not
        // used.
        if (dbUtils != null && dbUtils.getDatabase() != null) {
            dbUtils.getDatabase().insert(DatabaseManager.getTableName(table), null, values);
            result = true;
        }
        return result;
    }

    public boolean update(String table, ContentValues values, ContentValues where) {
        boolean result = false;
        // An empty or null where map updates nothing and returns false.
        if (dbUtils != null && dbUtils.getDatabase() != null && where != null && where.size() > 0) {
            List<String> whereValues = new ArrayList<String>();
            // The leading 1 lets every condition start with AND. Example: {id=3, type="a"} gives "
            // 1 AND id = ? AND type = ? " with arguments {"3","a"}. Keys go into the SQL as column
            // names, and values are bound.
            String whereClause = " 1 ";
            Set<String> whereKeys = where.keySet();
            for (String key : whereKeys) {
                String whereValue = where.getAsString(key);
                whereClause += "AND " + key + " = ? ";
                whereValues.add(whereValue);
            }
            String[] whereArgs = whereValues.toArray(new String[whereValues.size()]);
            dbUtils.getDatabase().update(DatabaseManager.getTableName(table), values, whereClause, whereArgs);
            result = true;
        }
        return result;
    }

    /**
     * The array under the "VIDEOS" key of the configuration, or null.
     */
    public JSONArray getVideos() {
        return getJsonArray("VIDEOS");
    }

    /**
     * Runs the statement without bind arguments.
     */
    public boolean execute(String sql) throws DbException {
        return executeWithArgs(sql, null);
    }

    public String queryString(String sql) throws DbException {
        return queryStringWithArgs(sql, null);
    }

    /**
     * The array under the "PUSHES" key, or null.
     */
    public JSONArray getPushes() {
        return getJsonArray("PUSHES");
    }

    public DbModel queryModel(String sql) throws DbException {
        return queryModelFirst(sql, null);
    }

    /**
     * The array under the "DETAIL_VIDEOS" key, or null.
     */
    public JSONArray getDetailVideos() {
        return getJsonArray("DETAIL_VIDEOS");
    }

    public List<DbModel> queryModels(String sql) throws DbException {
        return queryModelList(sql, null);
    }

    /**
     * The array under the "COMING_VIDEOS" key, or null.
     */
    public JSONArray getComingVideos() {
        return getJsonArray("COMING_VIDEOS");
    }

    /**
     * The object under the "sitem" key, or null.
     */
    public JSONObject getSiteItem () {
        return getJsonObject("sitem");
    }
}
