/*
 * Computes straight-line distances with AMapUtils from a centre point to each user's map
 * coordinates, truncated to int, and stores them on each UserProfile.
 */
package com.syberia.dreamway.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.syberia.dreamway.bean.AbsUserInfo;
import com.syberia.dreamway.tourist.main.MainFragment;
import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.List;

public class DistanceUtils {
	private DistanceUtils(){
		
	}
	
	public static void calculateDistances(List<UserProfile> info){
		if(info != null){
			double lat = 0.0d;
			double lng = 0.0d;
			if(MainFragment.currentCityName != null){
				// The text is read as longitude,latitude; if parsing fails, the values not yet
				// parsed stay 0.0.
				String[] latLng = MainFragment.currentCityName.split(",");
				try{  
					lat = Double.valueOf(latLng[1]);
					lng = Double.valueOf(latLng[0]);
				}catch(NullPointerException | NumberFormatException |IndexOutOfBoundsException e){
					e.printStackTrace();
				}
			}
	
			// The list is still processed when no position is available, measuring from 0.0, 0.0.
			calculateDistances(lat,lng,info);
		}
	}
	
	public static void calculateDistances(double lat , double lng, List<UserProfile> info){
		if(info != null){
			for(UserProfile user : info)
				user.setDistance( calculateDistance( lat,lng,user ));
		}		
	}

	public static int calculateDistance(double lat , double lng, AbsUserInfo user){
		// A null user or an unparsable coordinate leaves the result at 0.
		int distance = 0;
		if(user != null){
			try{
				LatLng _center = new LatLng(lat, lng);
				// A user's amapy is taken as latitude and amapx as longitude.
				LatLng loc = new LatLng(Double.valueOf( user.getAmapy() ), Double.valueOf( user.getAmapx() ));
				distance = (int) AMapUtils.calculateLineDistance(_center, loc);
			}catch(NullPointerException | NumberFormatException e){
				e.printStackTrace();
			}
		}
		return distance;
	}
}
