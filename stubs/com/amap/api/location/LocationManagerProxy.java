// Plain stand-in for the AMap location SDK's LocationManagerProxy (the device and location
// service): hands requests on to the platform LocationManager ("lbs" is its network provider) and
// gives each platform fix to the AMapLocationListener as an AMapLocation, with province, city and
// address from the platform Geocoder; a fix for which it finds no province carries a non-zero
// error code, as the SDK reports a fix it could not locate.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

public class LocationManagerProxy {

    private final Context context;
    private final LocationManager locationManager;
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** When enabled, fixes are also requested from GPS. */
    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    /**
     * A negative minTime asks for a single fix; otherwise fixes keep coming at most every minTime
     * ms and minDistance m.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        String platformProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        final boolean once = minTime < 0;
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    locationManager.removeUpdates(this);
                }
                listener.onLocationChanged(toAMapLocation(location));
            }
        };
        locationManager.requestLocationUpdates(platformProvider, Math.max(0, minTime), minDistance,
                platformListener, Looper.getMainLooper());
        if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(platformProvider)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, minTime), minDistance,
                    platformListener, Looper.getMainLooper());
        }
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation amapLocation = new AMapLocation(location);
        try {
            // This runs on the main looper thread, because both providers deliver there, and it
            // blocks that thread for the lookup. On a device with no geocoder backend,
            // getFromLocation throws IOException, which is ignored here, so every fix carries
            // error code 1. The AMap SDK finds the address with its own service.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                amapLocation.setProvince(address.getAdminArea());
                amapLocation.setCity(address.getLocality());
                amapLocation.setAddress(address.getAddressLine(0));
            }
        } catch (Exception e) {
        }
        if (amapLocation.getProvince() == null) {
            amapLocation.setAMapException(new AMapLocException(1));
        }
        return amapLocation;
    }
}
