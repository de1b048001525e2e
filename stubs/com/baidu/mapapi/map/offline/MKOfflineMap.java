// Stand-in for the Baidu map SDK: MKOfflineMap. No map server: a few fixed cities are offered (type 0 the
// country, 1 a province with its cities, 2 a city) and nothing downloads; started downloads are kept as records
// (downloading, paused, removed) so the download list can show them.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The listener given to init is never called, so no progress or state events arrive and a record's
 * ratio stays 0.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    private final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();

    public boolean init(MKOfflineMapListener listener) {
        return true;
    }

    public void destroy() {
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        list.add(city(1, "全国基础包", 0, 5 * 1024 * 1024));
        list.add(city(332, "天津市", 2, 38 * 1024 * 1024));
        MKOLSearchRecord hebei = city(25, "河北省", 1, 0);
        hebei.childCities = new ArrayList<>();
        hebei.childCities.add(city(150, "石家庄市", 2, 20 * 1024 * 1024));
        hebei.childCities.add(city(265, "唐山市", 2, 15 * 1024 * 1024));
        for (MKOLSearchRecord c : hebei.childCities) {
            hebei.size += c.size;
        }
        list.add(hebei);
        return list;
    }

    private static MKOLSearchRecord city(int id, String name, int type, int size) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = id;
        r.cityName = name;
        r.cityType = type;
        r.size = size;
        return r;
    }

    private String nameOf(int cityId) {
        for (MKOLSearchRecord r : getOfflineCityList()) {
            if (r.cityID == cityId) {
                return r.cityName;
            }
            for (MKOLSearchRecord c : r.childCities == null ? new ArrayList<MKOLSearchRecord>() : r.childCities) {
                if (c.cityID == cityId) {
                    return c.cityName;
                }
            }
        }
        return String.valueOf(cityId);
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(downloads.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return downloads.get(cityId);
    }

    public boolean start(int cityId) {
        MKOLUpdateElement e = downloads.get(cityId);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = cityId;
            e.cityName = nameOf(cityId);
            downloads.put(cityId, e);
        }
        e.status = MKOLUpdateElement.DOWNLOADING;
        return true;
    }

    public boolean pause(int cityId) {
        MKOLUpdateElement e = downloads.get(cityId);
        if (e != null) {
            e.status = MKOLUpdateElement.SUSPENDED;
        }
        return e != null;
    }

    public boolean remove(int cityId) {
        return downloads.remove(cityId) != null;
    }

    /**
     * Always reports none imported, as no offline data is read here.
     */
    public int importOfflineData() {
        return 0;
    }
}
