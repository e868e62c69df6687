// Working replacement for the xUtils class of the same name: one result row, column name to the
// column's text value.
package com.lidroid.xutils.db.table;

import android.text.TextUtils;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public int getInt(String columnName) {
        return Integer.valueOf(dataMap.get(columnName));
    }

    public long getLong(String columnName) {
        return Long.valueOf(dataMap.get(columnName));
    }

    public boolean isEmpty(String columnName) {
        return TextUtils.isEmpty(dataMap.get(columnName));
    }

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
