// Plain stand-in for the AMap location SDK's AMapLocException: the outcome carried by each
// AMapLocation; error code 0 means the fix is valid.
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
