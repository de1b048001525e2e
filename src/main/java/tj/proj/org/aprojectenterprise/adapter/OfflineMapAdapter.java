/*
 * Feeds a two-level expandable list of offline map regions, where each group is an
 * MKOLSearchRecord and its children are that record's childCities. Group and child rows are built
 * the same way. A recycled row gets its holder back from the view tag; otherwise a layout is
 * inflated and xUtils injects the @ViewInject fields into a new holder. Both kinds of row show a
 * name and a formatted size, and they put the cityID on their action view. A tap passes that id to
 * the MapOperationCallBack registered through setmCallback.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;

public class OfflineMapAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private MKOfflineMap mOffline = null;
    private List<MKOLSearchRecord> records;
    private MapOperationCallBack mCallback;

    public OfflineMapAdapter(Context mContext, MKOfflineMap mKOfflineMap) {
        this.mContext = mContext;
        this.mOffline = mKOfflineMap;
        records = new ArrayList<>();
    }

    /**
     * Replaces the list and redraws. Every group and child method reads this list directly, so it
     * must not be null.
     */
    public void setRecords(List<MKOLSearchRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Until a callback is set, taps on the download views do nothing.
     */
    public void setmCallback(MapOperationCallBack mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A record without child cities reports zero children instead of failing.
        List<MKOLSearchRecord> childCities = records.get(groupPosition).childCities;
        return childCities == null ? 0 : childCities.size();
    }

    @Override
    public MKOLSearchRecord getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public MKOLSearchRecord getChild(int groupPosition, int childPosition) {
        return records.get(groupPosition).childCities.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, and group ids are group positions. hasStableIds
        // below reports both as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MKOLSearchRecord prent = getGroup(groupPosition);
        ParentHolder holder;
        if (convertView == null) {
            holder = new ParentHolder();
            // Inflating with a null root means the layout_ attributes on the row's root view are
            // not applied from the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_map_download_province, null);
            // xUtils fills each @ViewInject field of the holder by looking up its id inside the
            // new row.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        String sizeString = formatDataSize(prent.size);
        holder.nameText.setText(prent.cityName);
        holder.sizeText.setText(sizeString);
        // A record whose cityType is 1 hides its download view. INVISIBLE keeps the view's space,
        // so the rest of the row does not shift.
        if (prent.cityType == 1) {
            holder.downloadText.setVisibility(View.INVISIBLE);
        } else {
            holder.downloadText.setVisibility(View.VISIBLE);
        }
        // The city id travels on the view tag, and a fresh listener is set on each bind. A tap
        // therefore reads the id of the record the row currently shows, even after the row has
        // been recycled.
        holder.downloadText.setTag(prent.cityID);

        holder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds an int cityID and is unboxed here. onStartLoadMap is the only
                // callback method this adapter calls.
                int cityID = (int) view.getTag();
                if (mCallback != null) {
                    mCallback.onStartLoadMap(cityID);
                }
            }
        });


        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_map_download_city, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Child rows follow the same pattern as group rows, using the city layout and the loadText
        // view in place of downloadText.
        MKOLSearchRecord child = records.get(groupPosition).childCities.get(childPosition);
        holder.nameText.setText(child.cityName);
        holder.sizeText.setText(formatDataSize(child.size));
        if (child.cityType == 1) {
            holder.loadText.setVisibility(View.INVISIBLE);
        } else {
            holder.loadText.setVisibility(View.VISIBLE);
        }
        holder.loadText.setTag(child.cityID);

        holder.loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cityID = (int) view.getTag();
                if (mCallback != null) {
                    mCallback.onStartLoadMap(cityID);
                }
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Child rows report themselves as not selectable, so within a child row the only action is
        // the loadText click listener.
        return false;
    }

    /**
     * 格式化流量数据字符串
     */
    private String formatDataSize(int size) {
        // Sizes under 1 MiB show whole kilobytes using integer division, so 512000 becomes 500K
        // and 1000 becomes 0K. Larger sizes show megabytes to one decimal, so 1572864 becomes
        // 1.5M.
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }


    /**
     * Holder for a group row. Its fields are filled by xUtils injection from the province row
     * layout.
     */
    public class ParentHolder {

        @ViewInject(R.id.listview_map_dl_size_text)
        public TextView sizeText;

        @ViewInject(R.id.listview_map_dl_name_text)
        public TextView nameText;

        @ViewInject(R.id.listview_map_dl_status_text)
        public TextView statusText;

        @ViewInject(R.id.listview_map_dl_download_text)
        public TextView downloadText;

    }

    public class ChildHolder implements Serializable {


        @ViewInject(R.id.listview_map_dl_city_text)
        public TextView nameText;
        @ViewInject(R.id.listview_map_dl_size_text)
        public TextView sizeText;
        @ViewInject(R.id.listview_map_dl_load_text)
        public TextView loadText;

    }

    /**
     * Actions that a host receives from the list, each keyed by cityID.
     */
    public interface MapOperationCallBack {
        void onStartLoadMap(int cityID);

        void onpauseLoadMap(int cityID);

        void onDeleteMap(int cityID);

        void checkDownloadStatus(Object tag, MKOLSearchRecord prent);
    }

}
