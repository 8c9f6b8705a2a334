/*
 * Starts a location client when the process is created and lets it poll every five seconds until a
 * network-based fix arrives, then saves that fix's address and coordinates and stops the client.
 * The inner listener is the only code here that writes the saved values, through setAddress, so
 * any read made before the first network fix sees them unset. getAddress and
 * getLongitudeAndLatitude read the saved values back for other code. onCreate also builds a
 * DBService with this application, and getImageLoader hands out the image loader after
 * initialising it.
 */
package com.wellalor.yst.main;

import android.app.Application;
import android.util.Log;

import com.wellalor.yst.service.DBService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;

public class YstApplication extends Application {
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private String address;
	private String latitude;
	private String longitude;

	/**
	 * Returns the saved address URL-encoded as UTF-8. Before any fix the address is null, so
	 * encode throws, the catch logs it and "" is returned.
	 */
	public String getAddress() {

		try {
			return URLEncoder.encode(address, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setAddress(String address, String latitude, String longitude) {
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		Log.e("zyflog", longitude + "-----" + latitude);
	}

	/**
	 * Longitude comes first, e.g. "116.4==39.9"; before any fix both halves print as "null",
	 * giving "null==null".
	 */
	public String getLongitudeAndLatitude() {
		return longitude + "==" + latitude;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener and the options are applied before start(), so the first request already
		// runs with these settings and its result reaches myListener.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
		new DBService(this);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setIsNeedAddress(true);// 是否需要地址信息
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置返回的经纬度类型
		// Requests repeat every 5000 ms until onReceiveLocation stops the client.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 实现定位回调监听
	 * */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Only network results are saved; a GPS or failed result is ignored and polling goes
			// on.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 网络定位成功后保存地址并停止定位
				double currentLatitude = location.getLatitude();
				double currentLongitude = location.getLongitude();
				setAddress(location.getAddrStr(), currentLatitude + "",
						currentLongitude + "");
				// Stopping after the first saved fix ends the five-second polling, so the address
				// is taken once per process.
				if (mLocationClient.isStarted())
					mLocationClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}

		}
	}

	/**
	 * Each call runs init on the shared singleton with the default configuration built from this
	 * context before returning it.
	 */
	public ImageLoader getImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		return imageLoader;
	}
}
