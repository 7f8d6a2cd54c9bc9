// Stand-in for the Baidu location SDK's result.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String description;

    public BDLocation(double latitude, double longitude, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    /** latitude; 0 when no location is known */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** where the location came from, or why there is none */
    public String getLocTypeDescription() {
        return description;
    }
}
