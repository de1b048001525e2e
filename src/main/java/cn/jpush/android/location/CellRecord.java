/*
 * Holds one CDMA cell reading that CellLocator fills in. toString renders the seven fields through
 * the format constant in the order base station id, mcc, network id, system id, type, latitude,
 * longitude. getCdmaJsonArray parses that text as a JSON object and wraps it in a one-element
 * array.
 */
package cn.jpush.android.location;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    private double latitude;
    private double longitude;
    private int baseStationId;
    private int systemId;
    private int networkId;
    private int mcc;
    private String type;

    private static final String format = "".intern();

    public CellRecord() {
    }

    public final int getBaseStationId() {
        return baseStationId;
    }

    public final void setBaseStationId(int i) {
        baseStationId = i;
    }

    public final void setType(String s) {
        type = s;
    }

    /**
     * Logs and returns null when toString does not yield a valid JSON object.
     */
    public final JSONArray getCdmaJsonArray() {
        JSONArray jsonarray;
        jsonarray = new JSONArray();
        try {
            jsonarray.put(new JSONObject(toString()));
            return jsonarray;
        } catch (JSONException e) {
            CellRecord.class.getSimpleName();
            e.getMessage();
            Logger.e();
        }
        return null;
    }

    public final void setMcc(int i) {
        mcc = i;
    }

    public final void setSystemId(int i) {
        systemId = i;
    }

    public final void setNetworkId(int i) {
        networkId = i;
    }

    @Override
    public String toString() {
        // Any formatting error, such as the format needing other arguments, yields an empty
        // string, which getCdmaJsonArray then fails to parse.
        try {
            return String
                    .format(
                            format,
                            new Object[] { Integer.valueOf(baseStationId),
                                    Integer.valueOf(mcc),
                                    Integer.valueOf(networkId),
                                    Integer.valueOf(systemId), type,
                                    Double.valueOf(latitude),
                                    Double.valueOf(longitude) });
        } catch (Exception exception) {
            return "";
        }
    }

}
