package com.brateria.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.b_2;
import com.baidu.location.c_2;
import com.baidu.location.g_2;
import com.baidu.location.h;

/**
 * 位置服务
 * 
 */
public class LocationService extends b_2 {
	private static volatile LocationService sInstance = null;
	private LocationCallback listener;
	public static interface LocationCallback {
		void onLocation(double lat, double lng);
		void onError(String error);
	}
	
	public MyLocationListener locationListener = new MyLocationListener();
	public g_2 locationClient = null;
	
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
        if (listener == null) {
        		listener = callback;
        		// 定位client
            locationClient = new g_2(context);
            locationClient.b(locationListener);
            h option = new h();
            option.a("bd09ll");
            option.a(true);
            locationClient.a(option);
        }
    }
	
	@Override
	public void a(BDLocation location) {
		Log.e("BrateriaAndroidLog", "onReceiveLocation定位结果");
		double latitude = location.h();
		double longitude = location.i();
		double altitude = location.k();
		double accuracy = location.l();
		
		if (latitude == 0)
			listener.onError(location.s());
		else {
			listener.onLocation(latitude, longitude);

		    double locSpeed = location.n();
		}
	}
	
	/**
	 * 定位监听回调
	 */
	public class MyLocationListener implements c_2 {

        @Override
        public void a(BDLocation location) {
	    		Log.e("BrateriaAndroidLog", "MyLocationListenner定位结果");
    			double latitude = location.h();
		    double longitude = location.i();
		    double altitude = location.k();
		    double accuracy = location.l();
		    
		    if (latitude == 0)
		    		listener.onError(location.s());
		    else {
		    		listener.onLocation(latitude, longitude);

			    double locSpeed = location.n();
		    }
        }
	}
	
	public void startLocation()
    {
		Log.e("BrateriaAndroidLog", "开始定位");
        locationClient.b();
    }
	
	public void stopLocation()
    {
		listener = null;
        locationClient.c();
    }
}
