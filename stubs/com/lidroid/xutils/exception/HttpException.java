// Working replacement for the xUtils class of the same name: the error handed to
// RequestCallBack.onFailure when a download fails.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
