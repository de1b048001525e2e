// Stand-in for the Baidu map SDK: MKOfflineMap. No map server: no cities are offered and nothing downloads;
// started downloads are kept as records (downloading, paused, removed) so the download list can show them.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    private final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();

    public boolean init(MKOfflineMapListener listener) {
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>();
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
            e.cityName = String.valueOf(cityId);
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

    public int importOfflineData() {
        return 0;
    }
}
