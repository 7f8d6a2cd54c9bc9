// Stand-in for the Baidu location SDK's client under its shrunk name. b() (start) gives every
// registered listener, at once on the calling thread, the newest last known location that
// android.location.LocationManager has from the GPS (only when no option was set or the option
// allows GPS), network and passive providers. The coordinates are the platform's WGS84 values,
// not converted to the option's coordinate type. With none known the listeners get latitude 0 and
// the description "no location known" (or "location permission denied" when the platform refused).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    private final Context context;
    private final List<c_2> listeners = new ArrayList<c_2>();
    private h option;
    private boolean started;

    public g_2(Context context) {
        this.context = context;
    }

    /** registerLocationListener */
    public void b(c_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** setLocOption */
    public void a(h option) {
        this.option = option;
    }

    /** start */
    public void b() {
        started = true;
        BDLocation location = lastKnownLocation();
        for (c_2 listener : new ArrayList<c_2>(listeners)) {
            if (!started) {
                break;
            }
            listener.a(location);
        }
    }

    /** stop */
    public void c() {
        started = false;
    }

    private BDLocation lastKnownLocation() {
        List<String> providers = new ArrayList<String>();
        if (option == null || option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        String bestProvider = null;
        boolean denied = false;
        if (manager != null) {
            for (String provider : providers) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    denied = true;
                    continue;
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                    bestProvider = provider;
                }
            }
        }
        if (best == null) {
            return new BDLocation(0, 0, 0, 0f, 0f, denied ? "location permission denied" : "no location known");
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAltitude(),
                best.getAccuracy(), best.getSpeed(), "last known location from " + bestProvider);
    }
}
