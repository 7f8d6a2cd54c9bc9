package com.talleza.aggregate.web.util.mapJump;

/**
 * Destination of a map navigation, as text.
 */
public class MapData {
    private String latitude;
    private String logitude;
    private String title;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
