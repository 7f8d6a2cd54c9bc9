// Stand-in for the Baidu location SDK's client option: the coordinate type asked for
// (LocationClient converts to "bd09ll") and whether GPS may be used.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean openGps;

    /** coordinate type, e.g. "bd09ll" */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
