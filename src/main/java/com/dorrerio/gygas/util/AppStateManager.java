/*
 * Process-wide holder for single-shot AMap location fixes. startLocating replaces any existing
 * AMapLocationClient with a new one set up for one high-accuracy fix. onLocationChanged stores
 * each successful fix and pushes its coordinates to every registered listener. Listeners live in a
 * static map keyed by caller-chosen objects, created together with the singleton in getInstance.
 * getLastKnownLatLng reads the stored fix without asking for a new one.
 */
package com.dorrerio.gygas.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dorrerio.gygas.app.OwnApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppStateManager implements AMapLocationListener {

    private static AppStateManager instance;
    private static Map<Object, LocationListener> listeners;
    private AMapLocation lastLocation;

    public AMapLocationClient locationClient = null;

    private AppStateManager() {

    }

    public static AppStateManager getInstance() {
        if (instance == null) {
            listeners = new HashMap<>();
            instance = new AppStateManager();
        }
        return instance;
    }

    public void startLocating() {
        // Stopping and destroying first releases the previous client, so repeated calls do not
        // leave two clients running.
        stopLocating();
        destroyLocating();
        // If the constructor throws, locationClient stays null because destroyLocating cleared it,
        // and the branch below logs an error instead of starting. If only a later setup step
        // throws, the client still starts with the options applied so far.
        try {
            locationClient = new AMapLocationClient(OwnApplication.getInstance());
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setNeedAddress(false);//不返回逆地理地址信息
            option.setOnceLocation(true);//单次定位
            option.setOnceLocationLatest(true);//等待wifi刷新
            option.setLocationCacheEnable(true);//使用缓存定位
            option.setHttpTimeOut(5000);//网络请求超时时间
            option.setWifiActiveScan(true);//开启wifi扫描
            option.setMockEnable(false);//不允许模拟位置
            locationClient.setLocationOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != locationClient) {
            locationClient.startLocation();
        } else {
            Log.e("LocationUtils", "定位出错", new IllegalStateException("mLocationClient还没有实例化，无法开始定位"));
        }
    }

    public void stopLocating() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    public void destroyLocating() {
        if (null != locationClient) {
            // Setting the field to null turns stopLocating and destroyLocating into no-ops until
            // the next startLocating.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Failed fixes are ignored: lastLocation keeps the previous good fix and no listener is
        // called.
        if (null != location && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location;
            if (listeners.size() > 0) {
                // Iterating over a copy of the keys lets a listener add or remove listeners from
                // inside its callback without a ConcurrentModificationException.
                for (Object key : new ArrayList<>(listeners.keySet())) {
                    LocationListener listener = listeners.get(key);
                    if (null != listener) {
                        listener.onLocationUpdate(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            }
        }
    }

    @NonNull
    public LatLng getLastKnownLatLng() {
        if (lastLocation == null) {
            // Before the first successful fix a fixed default coordinate is returned, so the
            // result is never null, but callers cannot tell it apart from a real fix.
            return new LatLng(32.435774,105.844004);
        }
        return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    public void addListener(Object key, LocationListener listener) {
        // Registering under an existing key replaces that key's listener; keys are matched by
        // equals and hashCode.
        listeners.put(key, listener);
    }

    public void removeListener(Object key) {
        // Removing a key that was never added does nothing.
        listeners.remove(key);
    }

    public interface LocationListener {
        void onLocationUpdate(@NonNull LatLng latLng);
    }
}
