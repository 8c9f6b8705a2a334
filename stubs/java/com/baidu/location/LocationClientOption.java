// Stand-in for the Baidu location SDK (not served by any registry): the request options. Only the
// scan span changes what the stand-in client does; the other options are kept as given.
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    /**
     * Ignored: addresses always come here, while Baidu gives them only when asked.
     */
    public void setIsNeedAddress(boolean isNeedAddress) { }
    public void setAddrType(String addrType) { }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void disableCache(boolean disableCache) { }
    public void setPoiNumber(int poiNumber) { }
    public void setPoiDistance(float poiDistance) { }
    public void setPoiExtraInfo(boolean poiExtraInfo) { }
    public void setPriority(int priority) { }
}
