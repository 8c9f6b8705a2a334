// Stand-in for the Baidu location SDK (not served by any registry). start() makes a fix from
// Android's LocationManager (the last known network, then GPS, location) and the Geocoder's address
// for it, delivers it to the listeners on the main thread as type 161, and repeats every scan span
// until stop(). Without a known location nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable request = this::requestLocation;

    public LocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(request);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(request);
    }

    public boolean isStarted() {
        return started;
    }

    private void requestLocation() {
        if (!started) {
            return;
        }
        if (option.scanSpan >= 1000) {
            handler.postDelayed(request, option.scanSpan);
        }
        Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        // Every fix here is typed 161 with Android's raw coordinates; Baidu types GPS fixes 61 and
        // converts to the coordinate type set.
        BDLocation fix = new BDLocation(BDLocation.TypeNetWorkLocation, location.getLatitude(),
                location.getLongitude(), address(location));
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null && option.openGps) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    private String address(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no address for this fix
        }
        return null;
    }
}
