/*
 * Reads the serving cell from TelephonyManager and turns it into JSON for location lookups. On GSM
 * it keeps the cell id and location area code. On CDMA it keeps the base station, system and
 * network ids plus the base station coordinates, and wraps them in CellRecord objects that it
 * appends to cellRecords. Getters refresh lazily through refreshCellInfo while loaded is false,
 * and CellStateListener clears loaded on every cell change and supplies the serving cell's signal
 * strength. getCellInfoJson combines the serving and neighbouring cells into up to three objects,
 * or replaces them with a single CDMA record when one is available.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.SystemUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellLocator {
    /**
     * Fourteen constants: 0 to 5 are JSON keys in getCellInfoJson, 6 is the CellRecord type, 7 is
     * the system service name, 8 is a permission name, and 9 to 13 are method names looked up by
     * reflection.
     */
    private static final String[] strings;
    /**
     * Cleared by CellStateListener on each cell change; while it is false, the getters call
     * refreshCellInfo before answering.
     */
    boolean loaded;
    private boolean located;
    private int cellId;
    private double latitude;
    private double longitude;
    private int baseStationId;
    private int systemId;

    /**
     * Latest value from onSignalStrengthChanged, used as the serving cell's strength in
     * getNeighborCellIds.
     */
    int signalStrength;
    private int networkId;
    private int mcc;
    private int mnc;
    private boolean gsm;
    private int locationAreaCode;
    private String lastCellString;
    private TelephonyManager telephonyManager;
    /**
     * Each successful CDMA read appends a new CellRecord here.
     */
    private ArrayList<CellRecord> cellRecords = new ArrayList<>();
    private PhoneStateListener listener;

    public CellLocator(Context context) {
        // Without this permission, telephonyManager and listener stay null and no updates arrive.
        if (!SystemUtils.hasPermission(context, strings[8])) {
            return;
        }
        try {
            listener = new CellStateListener(this);
            TelephonyManager telephonymanager = (TelephonyManager) context
                    .getSystemService(strings[7]);
            telephonyManager = telephonymanager;
            // cell location and signal strength updates
            telephonyManager.listen(listener, 18);
        } catch (SecurityException securityexception) {
            Logger.d();
        }
    }

    /**
     * Builds a CDMA CellRecord string from the current cell location and keeps it in
     * lastCellString. Returns null for non-CDMA phones (type 2 is PHONE_TYPE_CDMA), for non-CDMA
     * location objects, or when anything throws, such as a null operator string or one shorter
     * than three characters. It sets loaded, so the lazy getters stop refreshing until the next
     * cell change.
     */
    private String buildCdmaString() {
        CellLocation celllocation = telephonyManager.getCellLocation();
        try {
            String s = telephonyManager.getNetworkOperator();
            int i = s.length();
            // The operator code is MCC followed by MNC, and only a five-character code is split:
            // "31026" gives mcc 310 and mnc 26, while other lengths leave both unchanged.
            if (i == 5) {
                mcc = Integer.parseInt(s.substring(0, 3));
                mnc = Integer.parseInt(s.substring(3, i));
            }
            if (telephonyManager.getPhoneType() != 2) {
                return null;
            }
            loaded = true;
            if (celllocation instanceof CdmaCellLocation && celllocation != null) {
                CdmaCellLocation cdmacelllocation = (CdmaCellLocation) celllocation;
                // There are 14400 quarter arc-seconds per degree (4 × 3600), so a raw value of
                // 1440000 becomes 100.0 degrees.
                latitude = (double) cdmacelllocation.getBaseStationLatitude() / 14400D;
                longitude = (double) cdmacelllocation.getBaseStationLongitude() / 14400D;
                systemId = cdmacelllocation.getSystemId();
                baseStationId = cdmacelllocation.getBaseStationId();
                networkId = cdmacelllocation.getNetworkId();
                new StringBuilder().append(systemId);
                Logger.c();
                new StringBuilder().append(baseStationId);
                Logger.c();
                new StringBuilder().append(networkId);
                Logger.c();
                CellRecord cellrecord = new CellRecord();
                cellrecord.setBaseStationId(baseStationId);
                cellrecord.setNetworkId(networkId);
                cellrecord.setSystemId(systemId);
                cellrecord.setMcc(Integer.parseInt(s.substring(0, 3)));
                cellrecord.setType(strings[6]);
                cellRecords.add(cellrecord);
                new StringBuilder().append(cellrecord.getBaseStationId());
                Logger.b();
                lastCellString = cellrecord.toString();
                return lastCellString;
            }
        } catch (Exception exception) {
            return null;
        }
        return null;
    }

    private int getCellId() {
        if (!loaded) {
            refreshCellInfo();
        }
        return cellId;
    }

    /**
     * Zeroes the GSM and shared fields first, so a null cell location or an invalid id leaves
     * cellId at 0, which getNeighborCellIds treats as no cell. GSM data is taken only from a GSM
     * phone with a GsmCellLocation. CDMA values come from CdmaCellLocation or, for other location
     * classes, through reflection. located becomes true only when a CDMA read completes;
     * exceptions are logged and leave it false.
     */
    private void refreshCellInfo() {
        gsm = false;
        located = false;
        cellId = 0;
        locationAreaCode = 0;
        mcc = 0;
        mnc = 0;
        CellLocation celllocation = telephonyManager.getCellLocation();
        if (celllocation == null) {
            return;
        }
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                && celllocation instanceof GsmCellLocation) {
            gsm = true;
            GsmCellLocation gsmcelllocation = (GsmCellLocation) celllocation;
            int j = gsmcelllocation.getCid();
            // Ids of 0 or below and 0xffff (65535) are treated as unknown, which leaves cellId and
            // locationAreaCode at 0.
            if (j > 0 && j != 0xffff) {
                cellId = j;
                locationAreaCode = gsmcelllocation.getLac();
            }
        }
        try {
            String s = telephonyManager.getNetworkOperator();
            int i = s.length();
            if (i == 5) {
                mcc = Integer.parseInt(s.substring(0, 3));
                mnc = Integer.parseInt(s.substring(3, i));
            }
            int k = telephonyManager.getPhoneType();
            if (k != TelephonyManager.PHONE_TYPE_CDMA) {
                return;
            }
            if (celllocation instanceof CdmaCellLocation) {
                if (celllocation != null) {
                    CdmaCellLocation cdmacelllocation = (CdmaCellLocation) celllocation;
                    // base station coordinates are given in quarter arc-seconds
                    latitude = (double) cdmacelllocation.getBaseStationLatitude() / 14400D;
                    longitude = (double) cdmacelllocation.getBaseStationLongitude() / 14400D;
                    systemId = cdmacelllocation.getSystemId();
                    baseStationId = cdmacelllocation.getBaseStationId();
                    networkId = cdmacelllocation.getNetworkId();
                    new StringBuilder().append(systemId);
                    Logger.c();
                    new StringBuilder().append(baseStationId);
                    Logger.c();
                    new StringBuilder().append(networkId);
                    Logger.c();
                    CellRecord cellrecord = new CellRecord();
                    cellrecord.setBaseStationId(baseStationId);
                    cellrecord.setNetworkId(networkId);
                    cellrecord.setSystemId(systemId);
                    // Unlike in buildCdmaString, a short operator string here only leaves the
                    // record's mcc unset.
                    if (s != null && s.length() >= 3) {
                        cellrecord.setMcc(Integer.parseInt(s.substring(0, 3)));
                    }
                    cellrecord.setType(strings[6]);
                    cellRecords.add(cellrecord);
                    new StringBuilder().append(cellrecord.getBaseStationId());
                    Logger.b();
                    lastCellString = cellrecord.toString();
                    located = true;
                    return;
                }
            } else {
                // other CDMA location classes are read by reflection
                Class<?> class1 = celllocation.getClass();
                // Each getter must return an Integer; a missing method or a result of another type
                // throws into the catch, and located stays false.
                Method method = class1.getMethod(strings[9], new Class[0]);
                Method method1 = class1.getMethod(strings[11], new Class[0]);
                Method method2 = class1.getMethod(strings[10], new Class[0]);
                baseStationId = ((Integer) method.invoke(celllocation, new Object[0]))
                        .intValue();
                systemId = ((Integer) method1.invoke(celllocation, new Object[0]))
                        .intValue();
                networkId = ((Integer) method2.invoke(celllocation, new Object[0]))
                        .intValue();
                Method method3 = class1.getMethod(strings[13], new Class[0]);
                Method method4 = class1.getMethod(strings[12], new Class[0]);
                latitude = ((Integer) method3.invoke(celllocation, new Object[0]))
                        .intValue();
                longitude = ((Integer) method4.invoke(celllocation, new Object[0]))
                        .intValue();
                located = true;
                return;
            }
            return;
        } catch (Exception exception) {
            Logger.i();
            return;
        }
    }

    public final int getBaseStationId() {
        if (!loaded) {
            refreshCellInfo();
        }
        return baseStationId;
    }

    /**
     * Does the same read as buildCdmaString but returns the new record wrapped in a one-element
     * JSONArray through CellRecord.getCdmaJsonArray. Returns null for non-CDMA phones, non-CDMA
     * locations and exceptions. BaseLocator.getCellJson calls it once isLocated is true.
     */
    public final JSONArray getCdmaJsonArray() {
        CellLocation celllocation = telephonyManager.getCellLocation();
        try {
            String s = telephonyManager.getNetworkOperator();
            int i = s.length();
            if (i == 5) {
                mcc = Integer.parseInt(s.substring(0, 3));
                mnc = Integer.parseInt(s.substring(3, i));
            }
            if (telephonyManager.getPhoneType() != 2) {
                return null;
            }
            loaded = true;
            if (celllocation instanceof CdmaCellLocation && celllocation != null) {
                CdmaCellLocation cdmacelllocation = (CdmaCellLocation) celllocation;
                latitude = (double) cdmacelllocation.getBaseStationLatitude() / 14400D;
                longitude = (double) cdmacelllocation.getBaseStationLongitude() / 14400D;
                systemId = cdmacelllocation.getSystemId();
                baseStationId = cdmacelllocation.getBaseStationId();
                networkId = cdmacelllocation.getNetworkId();
                new StringBuilder().append(systemId);
                Logger.c();
                new StringBuilder().append(baseStationId);
                Logger.c();
                new StringBuilder().append(networkId);
                Logger.c();
                CellRecord cellrecord = new CellRecord();
                cellrecord.setBaseStationId(baseStationId);
                cellrecord.setNetworkId(networkId);
                cellrecord.setSystemId(systemId);
                cellrecord.setMcc(Integer.parseInt(s.substring(0, 3)));
                cellrecord.setType(strings[6]);
                cellRecords.add(cellrecord);
                return cellrecord.getCdmaJsonArray();
            }
        } catch (Exception exception) {
            return null;
        }
        return null;
    }

    /**
     * Emits one JSON object per cell pair, serving cell first, with the shared area code, mcc and
     * mnc read through the lazy getters.
     */
    public final JSONArray getCellInfoJson() {
        JSONArray jsonarray = new JSONArray();
        int neighborCells[] = getNeighborCellIds();
        if (!loaded) {
            refreshCellInfo();
        }
        double d = locationAreaCode;
        if (!loaded) {
            refreshCellInfo();
        }
        int i = mcc;
        if (!loaded) {
            refreshCellInfo();
        }
        int j = mnc;
        int cellPairs[];
        // Fewer than two entries means there is no cell, or a lone cell id without a neighbour
        // list, so a single pair of cellId and the placeholder strength -60 is used instead.
        if (neighborCells.length < 2) {
            cellPairs = (new int[] { cellId, -60 });
        } else {
            cellPairs = neighborCells;
        }
        // k stops at 4, so at most three pairs (k = 0, 2, 4) are written even with more
        // neighbours. Strength in 0..31 becomes 2 × ASU − 113 (20 gives −73 dBm), and values
        // outside that range are written as 0.
        for (int k = 0; k < cellPairs.length && k <= 4; k += 2) {
            // ASU to dBm
            int l = (cellPairs[k + 1] >= 0 && cellPairs[k + 1] <= 31) ? cellPairs[k + 1] * 2 - 113 : 0;
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put(strings[1], cellPairs[k]);
                jsonobject.put(strings[3], d);
                jsonobject.put(strings[2], i);
                jsonobject.put(strings[0], j);
                jsonobject.put(strings[5], l);
                jsonobject.put(strings[4], 0);
                jsonarray.put(jsonobject);
            } catch (Exception exception) {
                exception.getMessage();
                Logger.e();
            }
        }

        // When a CDMA reading exists, the array is replaced by one object parsed from
        // buildCdmaString. A null or non-JSON string throws, the exception is swallowed, and the
        // array built above is kept.
        if (isLocated()) {
            try {
                JSONObject singlejsonobject = new JSONObject(buildCdmaString());
                jsonarray = (new JSONArray()).put(singlejsonobject);
            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }

        }

        return jsonarray;
    }

    /**
     * Returns a flat array of id/strength pairs. It is empty when there is no serving cell, and
     * holds a single element (the id alone, with no strength) when the neighbour list is null or
     * empty. Otherwise it holds the serving pair followed by one pair per valid neighbour.
     */
    public final int[] getNeighborCellIds() {
        if (getCellId() == 0) {
            return new int[0];
        }
        List<NeighboringCellInfo> list = telephonyManager.getNeighboringCellInfo();
        if (list == null || list.size() == 0) {
            return (new int[] { getCellId() });
        }
        // pairs of cell id and signal strength
        int pairs[] = new int[2 + 2 * list.size()];
        pairs[0] = getCellId();
        pairs[1] = signalStrength;
        int j = 2;
        for (NeighboringCellInfo neighboringcellinfo : list) {
            int l = neighboringcellinfo.getCid();
            // Neighbours with unknown ids are skipped and the array is trimmed below: three
            // neighbours with one at 0xffff allocate 8 slots, and 6 are returned.
            if (l > 0 && l != 0xffff) {
                int k = j + 1;
                pairs[j] = l;
                j = k + 1;
                pairs[k] = neighboringcellinfo.getRssi();
            }
        }
        int result[] = new int[j];
        System.arraycopy(pairs, 0, result, 0, result.length);
        return result;
    }

    public final boolean isLocated() {
        if (!loaded) {
            refreshCellInfo();
        }
        return located;
    }

    public final boolean isGsm() {
        if (!loaded) {
            refreshCellInfo();
        }
        return gsm;
    }

    /**
     * Returns 1.0f on every path; the calls made before returning can still refresh the cell data.
     */
    public final float getAccuracy() {
        if (isLocated()) {
            return 1.0f;
        }
        if (isGsm()) {
            getNeighborCellIds();
            return 1.0f;
        } else {
            return 1.0f;
        }
    }

    static {
        String as[] = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = as;
    }
}
