// Working replacement for the xUtils class of the same name: runs SQL on an SQLite database file
// through Android's SQLiteDatabase.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the database file dbName in dbDir, creating it when it does not exist.
     */
    public static DbUtils create(Context context, String dbDir, String dbName) {
        // Does not create dbDir when it is missing, so opening then fails. It also opens a new
        // handle on every call. xUtils creates the folder and keeps one DbUtils per database.
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dbDir, dbName), null));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            Object[] args = sqlInfo.getBindArgs();
            if (args.length > 0) {
                database.execSQL(sqlInfo.getSql(), args);
            } else {
                database.execSQL(sqlInfo.getSql());
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    /**
     * The first row of the result, or null when there is none.
     */
    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        Cursor cursor = execQuery(sqlInfo);
        try {
            return cursor.moveToNext() ? toDbModel(cursor) : null;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Every row of the result; empty when there is none.
     */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> models = new ArrayList<DbModel>();
        Cursor cursor = execQuery(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                models.add(toDbModel(cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return models;
    }

    private static DbModel toDbModel(Cursor cursor) {
        DbModel model = new DbModel();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            model.add(cursor.getColumnName(i), cursor.getString(i));
        }
        return model;
    }
}
