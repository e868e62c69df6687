// Working replacement for the xUtils class of the same name: what a successful request hands to
// RequestCallBack.onSuccess; for a download, result is the written file.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
