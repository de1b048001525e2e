/*
 * Shows map search results (Baidu PoiInfo) in a RecyclerView, one row per point of interest with
 * its name and address. setPoiList replaces the list and addPoiList appends to it, and both ask
 * for a full refresh. onBindViewHolder reads rows through getItem, and ViewHolder caches the two
 * text views of the inflated row.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;

public class CityPOIAdapter extends ImageBaseAdapter<CityPOIAdapter.ViewHolder> {

    /**
     * Null until the first set or add; getItemCount reports zero while null.
     */
    private List<PoiInfo> poiList;

    public CityPOIAdapter(Context context) {
        super(context);
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so after setPoiList the caller's own list grows; a null argument makes
     * addAll throw NullPointerException.
     */
    public void addPoiList(List<PoiInfo> poiList) {
        if (this.poiList == null)
            this.poiList = new ArrayList<>();
        this.poiList.addAll(poiList);
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked: with 3 items, position 3 fails 3 <= 2 and returns null.
     */
    public PoiInfo getItem(int position) {
        if (poiList != null && position <= poiList.size() - 1)
            return poiList.get(position);
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_city_poi, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so getItem returns an entry here.
        PoiInfo info = getItem(position);
        holder.nameText.setText(info.name);
        holder.addressText.setText(info.address);
    }

    @Override
    public int getItemCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView addressText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.poi_name);
            addressText = (TextView) itemView.findViewById(R.id.poi_address);
        }
    }
}
