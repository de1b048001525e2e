/*
 * Lists distribution records with their project name, delivery address, first contact, volume and
 * status. Before refreshing, setData overlays progress stored offline onto each record:
 * updateByLocalData reads IOfflineDataImpl by the record's id. onBindViewHolder then lets each
 * record write its own status text and fills the other fields from its project and inner detail.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;

public class UnSignedDistributionAdapter extends
		ImageBaseAdapter<UnSignedDistributionAdapter.ViewHolder> {
	/**
	 * Starts empty, so the adapter shows no rows until setData is called.
	 */
	private List<DistributionDetail> list = new ArrayList<>();
	private IOfflineDataImpl mIOfflineDataImpl;

	/**
	 * The offline overlay runs before notifyDataSetChanged, so bound rows already show steps not
	 * yet uploaded. This queries the offline store once per record, synchronously, on the calling
	 * thread.
	 */
	public void setData(List<DistributionDetail> us) {
		this.list = us;
		for (DistributionDetail detail : list) {
			updateByLocalData(detail);
		}
		notifyDataSetChanged();
	}

	public DistributionDetail getItem(int position) {
		if (list == null || position > (list.size() - 1)) {
			return null;
		}
		return list.get(position);
	}

	public UnSignedDistributionAdapter(Context context) {
		super(context);

		// One offline store per adapter, opened with the inherited context.
		mIOfflineDataImpl = new IOfflineDataImpl(mContext);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listview_dtbfragment_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder h, int i) {
		DistributionDetail detail = getItem(i);
		// The record sets the status text itself from its own state.
		detail.updateStatus(h.statusText);
		DistributionProject project = detail.getProject();
		if (project != null) {
			h.nameText
					.setText(TextUtils.isEmpty(project.getName()) ? ""
							: project.getName());
			h.addressText.setText(project.getADeliveryPlace());
			List<Contact> contactList = project.getContacts();
			// Only the first contact is shown, and both texts fall back to "" when the list is
			// empty, its first entry is null or a field is null.
			String person = "";
			String tel = "";
			if (contactList != null && contactList.size() > 0) {
				Contact contact = contactList.get(0);
				if (contact != null) {
					person = contact.getContactPerson();
					tel = contact.getContactTel();
				}
			}
			h.contaceText.setText(person == null ? "" : person);
			h.contaceTelText.setText(tel == null ? "" : tel);
		}
		DistributionDetailInner detailinner = detail.getDetail();
		if (detailinner != null) {
			// The volume is joined directly with the unit string, for example 12.5 followed by the
			// M3 text.
			h.productNameText.setText(detailinner.getVolume() + mContext.getString(R.string.M3));
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameText, addressText, contaceText, contaceTelText,
				productNameText, statusText;

		public ViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.listview_dtb_name);
			addressText = (TextView) itemView.findViewById(R.id.listview_dtb_address);
			contaceText = (TextView) itemView
					.findViewById(R.id.listview_dtb_contace);
			contaceTelText = (TextView) itemView
					.findViewById(R.id.listview_dtb_contace_tel);
			productNameText = (TextView) itemView
					.findViewById(R.id.listview_dtb_product_name);
			statusText = (TextView) itemView
					.findViewById(R.id.listview_dtb_status);
		}
	}
	
	// Applies offline-stored steps to the detail; steps already done on the server are deleted locally.
	private void updateByLocalData(DistributionDetail d) {
		// Offline entries for this record; each carries the step index it belongs to.
		List<OfflineDataItem> items = mIOfflineDataImpl.get(d.getId());
		if (items == null || items.size() == 0) {
			return;
		}
		for (OfflineDataItem item : items) {
			int index = item.getDistriIndex();
			DistributionDetailInner inner = d.getDetail();
			if (inner == null) {
				inner = new DistributionDetailInner();
			}
			// Step 1 is arrival (coordinates, address, time), 2 is start of unloading, 3 is finish
			// of unloading and 4 is signing (actual volume, surplus flag, remark, image path).
			// Other indexes are ignored.
			switch (index) {
			case 1:
				// If the server data already marks this step done, the local entry is redundant:
				// it is removed from the store and the server values are kept. Otherwise the local
				// values are copied in and the flag is set.
				if (inner.isIsArrival()) {
					mIOfflineDataImpl.delete(d.getId(), index);
					break;
				}
				inner.setArrivalLatitude(item.getArrLatitude());
				inner.setArrivalLongitude(item.getArrLongitude());
				inner.setArrivalPosition(item.getArrAddress());
				// The stored upload time stands in for the arrival time, and the same holds for
				// the unload and finish times below.
				inner.setArrivalTime(item.getUploadTime());
				inner.setIsArrival(true);
				break;
			case 2:
				if (inner.isIsUnload()) {
					mIOfflineDataImpl.delete(d.getId(), index);
					break;
				}
				inner.setUnloadTime(item.getUploadTime());
				inner.setIsUnload(true);
				break;
			case 3:
				if (inner.isIsFinishUnload()) {
					mIOfflineDataImpl.delete(d.getId(), index);
					break;
				}
				inner.setFinishUnloadTime(item.getUploadTime());
				inner.setIsFinishUnload(true);
				break;
			case 4:
				if (inner.isIsSign()) {
					mIOfflineDataImpl.delete(d.getId(), index);
					break;
				}
				// Signing copies all four sign fields before setting the flag, so a signed record
				// always carries the local volume, remark and image path.
				inner.setFactVolume(item.getFactVolume());
				inner.setIsSurplus(item.getIsSurplus());
				inner.setSignRemark(item.getSignRemark());
				inner.setSignImg(item.getSignImgPath());
				inner.setIsSign(true);
				break;
			default:
				break;
			}
		}
	}

}
