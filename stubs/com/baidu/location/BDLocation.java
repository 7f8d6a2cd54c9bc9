// Stand-in for the Baidu location SDK's result under its shrunk getter names.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float radius;
    private final float speed;
    private final String description;

    public BDLocation(double latitude, double longitude, double altitude, float radius, float speed,
                      String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.radius = radius;
        this.speed = speed;
        this.description = description;
    }

    /** latitude; 0 when no location is known */
    public double h() {
        return latitude;
    }

    /** longitude */
    public double i() {
        return longitude;
    }

    /** altitude in metres */
    public double k() {
        return altitude;
    }

    /** accuracy radius in metres */
    public float l() {
        return radius;
    }

    /** speed in metres per second */
    public float n() {
        return speed;
    }

    /** description: where the location came from, or why there is none */
    public String s() {
        return description;
    }
}
