/*
 * Wraps a Baidu LocationClient as a process-wide singleton. initialize stores the callback and
 * builds a client that uses bd09ll coordinates with GPS on and has the inner listener registered.
 * startLocation and stopLocation drive that client. Each result reaches the callback as latitude
 * and longitude, or as error text when the latitude is exactly 0. initialize must run before
 * startLocation, because locationClient starts null.
 */
package com.brateria.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 位置服务
 * 
 */
public class LocationService extends BDAbstractLocationListener {
	private static volatile LocationService sInstance = null;
	private LocationCallback listener;
	public static interface LocationCallback {
		void onLocation(double lat, double lng);
		void onError(String error);
	}
	
	public MyLocationListener locationListener = new MyLocationListener();
	public LocationClient locationClient = null;
	
	/**
	 * The JVM creates the instance once, on the first getInstance call, as part of initializing
	 * this holder class.
	 */
	private static class SingletonHolder {
        public final static LocationService instance = new LocationService();
    }

    public static LocationService getInstance() {
        return SingletonHolder.instance;
    }
	
    /**
     * 初始化
     */
	public void initialize(Context context, LocationCallback callback) {
        // Repeated calls do nothing while a callback is stored. After stopLocation clears it, the
        // next call builds a fresh client.
        if (listener == null) {
        		listener = callback;
        		// 定位client
            locationClient = new LocationClient(context);
            // Within this class, only the inner locationListener is registered; the outer
            // onReceiveLocation handles results the same way.
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            locationClient.setLocOption(option);
        }
    }
	
	/**
	 * Treats a latitude of exactly 0 as a failed fix and passes the SDK's description of the
	 * location type instead of coordinates.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.e("BrateriaAndroidLog", "onReceiveLocation定位结果");
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		
		if (latitude == 0)
			listener.onError(location.getLocTypeDescription());
		else {
			listener.onLocation(latitude, longitude);
		}
	}
	
	/**
	 * 定位监听回调
	 */
	public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
	    		Log.e("BrateriaAndroidLog", "MyLocationListenner定位结果");
    			double latitude = location.getLatitude();
		    double longitude = location.getLongitude();
		    
		    if (latitude == 0)
		    		listener.onError(location.getLocTypeDescription());
		    else {
		    		listener.onLocation(latitude, longitude);
		    }
        }
	}
	
	public void startLocation()
    {
		Log.e("BrateriaAndroidLog", "开始定位");
        locationClient.start();
    }
	
	public void stopLocation()
    {
		// Clearing the callback first lets a later initialize rebuild the client.
		listener = null;
        locationClient.stop();
    }
}
