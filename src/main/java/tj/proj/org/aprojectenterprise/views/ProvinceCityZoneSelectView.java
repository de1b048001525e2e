/*
 * Drives a drill-down list over one database helper. show() loads the children of a given entity
 * into items and lists their names: provinces when the entity is null, cities under a province,
 * and zones otherwise. A click either goes down into the clicked item or, once its level reaches
 * selectType, reports it to the callback. parent records where the list stands, so previousStep()
 * can climb back through getParent(). Nothing is listed until setSelectType() or resetView() is
 * called.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.database.CitysDBManager;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;

/**
 * 省市区逐级选择列表：先列出省，点击后列出该省的市，再列出该市的区县。点到 selectType 那一级
 * (ProvinceCityZone.TYPE_CITY 或 TYPE_ZONE) 时把选中项(带上级 parent)交给回调。
 */
public class ProvinceCityZoneSelectView extends ListView implements AdapterView.OnItemClickListener {

	public interface LocationSelectedCallBack {
		void onLocationSelected(ProvinceCityZone location);
	}

	private CitysDBManager dbManager;
	private LocationSelectedCallBack callBack;
	/**
	 * Compared with each clicked item's type in onItemClick; the default lets the descent run down
	 * to zone items.
	 */
	private int selectType = ProvinceCityZone.TYPE_ZONE;
	/** The entity whose children are listed; null while the provinces are listed. */
	private ProvinceCityZone parent;
	/**
	 * Kept parallel to the names in the adapter, so list position n is items.get(n).
	 */
	private List<ProvinceCityZone> items = new ArrayList<>();

	public ProvinceCityZoneSelectView(Context context) {
		this(context, null);
	}

	public ProvinceCityZoneSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setCallBack(LocationSelectedCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Restarts from the province list so the new target level applies from the top.
	 */
	public void setSelectType(int selectType) {
		this.selectType = selectType;
		resetView();
	}

	/** Lists the provinces again. */
	public void resetView() {
		show(null);
	}

	/** Goes up one level; false when the provinces are already listed. */
	public boolean previousStep() {
		if (parent == null) {
			return false;
		}
		show(parent.getParent());
		return true;
	}

	private void show(ProvinceCityZone newParent) {
		// Created on the first listing and reused for every later level.
		if (dbManager == null) {
			dbManager = new CitysDBManager(getContext());
		}
		parent = newParent;
		// When the database cannot be opened the list becomes empty, so there is nothing to click
		// until a later listing succeeds.
		if (dbManager.openDatabase() == null) {
			items = new ArrayList<>();
		} else if (parent == null) {
			items = dbManager.getProvinceData();
		} else if (parent.getType() == ProvinceCityZone.TYPE_PROVINCE) {
			items = dbManager.getCityData(parent);
		} else {
			items = dbManager.getZoneData(parent);
		}
		List<String> names = new ArrayList<>();
		for (ProvinceCityZone item : items) {
			names.add(item.getName());
		}
		setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// An item whose type number is at or past selectType is the answer; any other item is
		// listed one level down instead. For example, with TYPE_CITY a province click lists its
		// cities and a city click goes to the callback. With no callback set, a final-level click
		// does nothing.
		ProvinceCityZone item = items.get(position);
		if (item.getType() >= selectType) {
			if (callBack != null) {
				callBack.onLocationSelected(item);
			}
		} else {
			show(item);
		}
	}
}
