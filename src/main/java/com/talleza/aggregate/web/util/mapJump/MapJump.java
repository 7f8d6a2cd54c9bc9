/*
 * Launches driving directions to one destination in an installed map app, by building that app's
 * URI scheme into an Intent and starting it from the held Context. The destination comes from the
 * MapData passed to the two-argument constructor. The Baidu route uses those coordinates as given.
 * The Autonavi and Tencent routes first run them through bd09_To_Gcj02, which returns a new
 * MapData. A caller can pass MAP_PACKAGES to checkInstalledPackage to learn which of these apps
 * are present before choosing a goTo method.
 */
package com.talleza.aggregate.web.util.mapJump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.application.AggregateWebApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
* 百度地图，高德地图，腾讯地图相关隐式跳转
*/
public class MapJump {
	private Context context;
    /**
     * Destination read by every goTo method. It stays null with the one-argument constructor, so
     * those methods need the two-argument form.
     */
    private MapData data;
	public final static String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public final static String AUTONAVI_PACKAGENAME="com.autonavi.minimap";
    public final static String QQMAP_PACKAGENAME="com.tencent.map";
    public final static String[] MAP_PACKAGES = {BAIDUMAP_PACKAGENAME, AUTONAVI_PACKAGENAME, QQMAP_PACKAGENAME};
    /**
     * Pi scaled by 3000/180. bd09_To_Gcj02 uses it as the frequency of its small sine and cosine
     * corrections.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	public MapJump(Context context) {
		this.context = context;
	}

    public MapJump(Context context, MapData data) {
        this.context = context;
        this.data=data;
    }
    public void goToBaidu(){
        // Coordinates are used unconverted here, unlike the other two apps.
        MapData map=data;
        Log.d("", "地图导航信息：转换后======="+map.getLatitude()+"----------"+map.getLogitude());
        Intent doIt = new Intent();
        // The title is URI-encoded so spaces or separators in it cannot break the query, and src
        // carries this application's package name.
        doIt.setData(Uri.parse(  "baidumap://map/direction?" +
                "destination=latlng:"+map.getLatitude()+","+map.getLogitude()+
                "|name:"+Uri.encode(map.getTitle())+				        // 终点
                "&mode=driving&" +          					// 导航路线方式
                "src="+ AggregateWebApplication.getInstance().getPackageName()));
        // Nothing is caught here, so if no installed app resolves the baidumap scheme, the
        // exception from startActivity reaches the caller.
        context.startActivity(doIt);
    }

    public void goToGaode(){
        MapData map=bd09_To_Gcj02(data);
        Log.d("", "地图导航信息：转换后======="+map.getLatitude()+"----------"+map.getLogitude());
        StringBuffer stringBuffer=new StringBuffer("androidamap://route?sourceApplication=")
                .append(context.getString(R.string.app_name));
        stringBuffer.append("&dlat=").append(map.getLatitude())
                .append("&dlon=").append(map.getLogitude())
                .append("&dname=").append(Uri.encode(map.getTitle()))
                .append("&dev=").append(0)
                .append("&t=").append(0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        // Pinned to the Autonavi package, so only that app can receive it. dev and t are sent as
        // fixed zeros.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }
    // 腾讯地图首先进行坐标系转换
    public void goToQQMap(){
        // Every exception is caught and only logged, including startActivity failing when no app
        // handles the qqmap scheme, so the caller sees no error.
        try {
            MapData map = bd09_To_Gcj02(data);
            Log.d("", "地图导航信息：转换后======="+map.getLatitude()+"----------"+map.getLogitude());
            Uri mUri=Uri.parse("qqmap://map/routeplan?type=drive"
                    +"&to="+Uri.encode(map.getTitle())+"&tocoord="+map.getLatitude()+","+map.getLogitude()
                    +"&referer="+context.getString(R.string.tencent_mapkey));
            Intent mIntent=new Intent();
            mIntent.setData(mUri);
            context.startActivity(mIntent);
        } catch (Exception e) {
            Log.d("", "");
        }
    }


	//返回给定包名中已安装的那些
	public List<String> checkInstalledPackage(String... packageName){
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> reqMaps = new ArrayList<String>();
        // Number of requested names. Once that many matches are collected, the scan returns early.
        // Example: with MAP_PACKAGES requested and only com.tencent.map and com.baidu.BaiduMap
        // installed, every pair is scanned and the result is [com.baidu.BaiduMap,
        // com.tencent.map], in argument order.
        int length = packageName.length;
        if(pinfo != null && pinfo.size() >0) {
            for(String pkn : packageName) {
                for (int i = 0; i < pinfo.size(); i++) {
                	if(pinfo.get(i).packageName.equals(pkn)) {
                		reqMaps.add(pkn);

                		if (reqMaps.size() == length) {
                            return reqMaps;
                        }
                	}
                }
            }
        }
        return reqMaps;
    }

    /**
     * Subtracts fixed offsets from longitude and latitude and turns the result into radius z and
     * angle theta. It then adds tiny sine and cosine corrections driven by x_pi and converts back.
     * Only the title and the new coordinates, stored as strings, go into a fresh MapData, so the
     * input object is left unchanged.
     */
    public MapData bd09_To_Gcj02(MapData map) {
        BigDecimal bigLongitude = new BigDecimal(map.getLogitude());
        BigDecimal bigLatitude = new BigDecimal(map.getLatitude());
        double x = bigLongitude.doubleValue() - 0.0065, y = bigLatitude.doubleValue() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gj_lon = z * Math.cos(theta);
        double gj_lat = z * Math.sin(theta);
        MapData gcj = new MapData();
        gcj.setTitle(map.getTitle());
        gcj.setLatitude(gj_lat+"");
        gcj.setLogitude(gj_lon+"");
        return gcj;
    }
}
