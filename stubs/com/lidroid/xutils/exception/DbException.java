// Working replacement for the xUtils class of the same name: the error DbUtils reports when a
// statement or query fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
