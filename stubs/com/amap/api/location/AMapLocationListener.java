// Plain stand-in for the AMap location SDK's AMapLocationListener: a platform LocationListener
// that is also handed each fix as an AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
