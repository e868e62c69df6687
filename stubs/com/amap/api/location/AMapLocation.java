// Plain stand-in for the AMap location SDK's AMapLocation: a platform Location plus the outcome
// and the address (province, city, ...) found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** A fix handed on from the platform is valid (0) unless no address could be found for it. */
    private AMapLocException exception = new AMapLocException(0);
    private String address;
    private String province;
    private String city;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
