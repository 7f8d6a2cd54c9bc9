/*
 * Only setters exist, so values leave this object only through its fields. Each field is a String,
 * screen sizes included, so numbers must be turned into text before setting, and a field never set
 * stays null.
 */
package com.talleza.aggregate.web.bridge.vo;

/**
 * Client facts handed to the web page as JSON; the field names are the JSON keys it reads.
 */
public class ClientInfoVo {
    private String version;
    private String state;
    private String deviceNo;
    private String channelId;
    private String provider;
    /**
     * The lower-case h and w are part of the key names; renaming either field renames its key.
     */
    private String screenheight;
    private String screenwidth;
    private String md5Sign;
    private String terminalId;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setScreenheight(String screenheight) {
        this.screenheight = screenheight;
    }

    public void setScreenwidth(String screenwidth) {
        this.screenwidth = screenwidth;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
