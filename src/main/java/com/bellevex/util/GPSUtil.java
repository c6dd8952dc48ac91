/*
 * Finds the newest last-known fix among the enabled location providers and reverse-geocodes it to
 * a city name. When there is no fix, no city or any exception, it returns a fixed message instead
 * of throwing.
 */
package com.bellevex.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The city of the device's last known location.
 */
public class GPSUtil {
	/** 获取当前所在城市，取不到时返回提示文字，不抛异常 */
	public static String getCityName(Context context) {
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp and skips providers that have no fix.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (location == null) {
				return "无法获取位置";
			}
			// Asks for a single address; an IOException from the geocoder ends in the catch below.
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				return "未知城市";
			}
			return addresses.get(0).getLocality();
		} catch (Exception e) {
			return "无法获取位置";
		}
	}
}
