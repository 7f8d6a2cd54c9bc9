// Stand-in for the Baidu location SDK's client. start() gives every
// registered listener, at once on the calling thread, the newest last known location that
// android.location.LocationManager has from the GPS (only when no option was set or the option
// allows GPS), network and passive providers. When none is known it asks those providers for one
// update and gives the first fix to the listeners when it arrives on the main looper; stop()
// cancels that pending request. With the option's coordinate type "bd09ll" the platform's WGS84
// values are converted to BD-09 (WGS84 to GCJ-02 with the published offset formula, then GCJ-02 to
// BD-09); other types keep the platform values. When no update can be asked for the listeners
// get latitude 0 and the description "no location known" (or "location permission denied" when
// the platform refused).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    private LocationListener pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Unlike the Baidu SDK, which reports a location later through its own service, this delivers
     * a known location at once, before start() returns, from Android's own providers.
     */
    public void start() {
        started = true;
        List<String> providers = new ArrayList<String>();
        if (option == null || option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean allowed = false;
        if (manager != null) {
            for (String provider : providers) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    allowed = true;
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // this provider is refused or absent: the others may still answer
                }
            }
        }
        if (best != null) {
            deliver(toBDLocation(best, "last known location from " + best.getProvider()));
        } else if (manager == null || !requestUpdate(manager, providers)) {
            deliver(new BDLocation(0, 0, allowed ? "no location known" : "location permission denied"));
        }
    }

    public void stop() {
        started = false;
        if (pending != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(pending);
            pending = null;
        }
    }

    /** asks the providers for one update; false when every one of them refuses */
    private boolean requestUpdate(final LocationManager manager, List<String> providers) {
        if (pending != null) {
            return true;
        }
        final LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (pending != this) {
                    return;
                }
                manager.removeUpdates(this);
                pending = null;
                deliver(toBDLocation(location, "fix from " + location.getProvider()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean asked = false;
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, update, Looper.getMainLooper());
                asked = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider is refused or absent: the others may still answer
            }
        }
        if (asked) {
            pending = update;
        }
        return asked;
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            if (!started) {
                break;
            }
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location fix, String description) {
        double latitude = fix.getLatitude();
        double longitude = fix.getLongitude();
        // Only "bd09ll" is converted. Any other coordinate type, including the Baidu default
        // "gcj02", keeps raw WGS84 values here.
        if (option != null && "bd09ll".equals(option.coorType)) {
            // WGS84 to GCJ-02
            double x = longitude - 105.0, y = latitude - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = latitude / 180.0 * Math.PI;
            double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            double gcjLat = latitude + dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
            double gcjLon = longitude + dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            // GCJ-02 to BD-09, the inverse of MapJump.bd09_To_Gcj02
            double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
            double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * X_PI);
            longitude = z * Math.cos(theta) + 0.0065;
            latitude = z * Math.sin(theta) + 0.006;
        }
        return new BDLocation(latitude, longitude, description);
    }
}
