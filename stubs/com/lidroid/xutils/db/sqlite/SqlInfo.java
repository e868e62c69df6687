// Working replacement for the xUtils class of the same name: an SQL statement and the values
// bound to its "?" placeholders, in order.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {

    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    public String[] getBindArgsAsStrArray() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = bindArgs.get(i);
            args[i] = arg == null ? null : arg.toString();
        }
        return args;
    }
}
