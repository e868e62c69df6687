/*
 * Callback that receives a single result object when an operation succeeds.
 */
package com.quasavex.wh;

public interface SuccessCallback {
    void onSuccess(Object object);
}
