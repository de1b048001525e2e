/*
 * Fills a dropdown ListView with ProvinceCityZone entries built from parallel arrays of names and
 * codes, all at one level. The row at the selected position is drawn in a highlight color and the
 * others in grey.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;

/**
 * 下拉菜单适配器
 */
public class DropMenuListAdapter extends BaseAdapter {

	private Context context;
	private List<ProvinceCityZone> dataList;
	/**
	 * Compared with the row position in getView, not with a code. It starts at 0, so the first row
	 * is highlighted until it is set.
	 */
	private int selection;
	
	public DropMenuListAdapter(Context context) {
		this.context = context;
	}
	public void setSelectionCode(int selection){
		this.selection = selection;
	}
	public void setDataList(String[] items,int[] codes,int level){
		dataList = new ArrayList<ProvinceCityZone>();
		for(int i = 0;i < items.length;i++){
			// A missing code falls back to the index. For example, with 3 names and codes {5, 9},
			// the third entry gets code 2.
			dataList.add(new ProvinceCityZone(items[i],codes==null||codes.length <= i ? i : codes[i], level));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_dropdown_menu_item, null);
			textView = (TextView) convertView.findViewById(R.id.listview_dropmenu_name);
			// The TextView itself serves as the tag, since each row has only one view to bind.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(dataList.get(position).getName());
		// Every row gets its color set, so a recycled view does not keep the highlight from its
		// earlier position.
		if (position == selection) {
			textView.setTextColor(Color.parseColor("#FF31B3E2"));
		} else {
			textView.setTextColor(Color.parseColor("#FF666666"));
		}
		return convertView;
	}

}
