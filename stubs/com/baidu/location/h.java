// Stand-in for the Baidu location SDK's client option under its shrunk name: the coordinate type
// asked for (g_2 converts to "bd09ll") and whether GPS may be used.
package com.baidu.location;

public class h {
    String coorType;
    boolean openGps;

    /** coordinate type, e.g. "bd09ll" */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** use GPS */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }
}
