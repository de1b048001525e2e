/*
 * Feeds a RecyclerView with delivery records, each row showing the project name, delivery address,
 * the first contact's name and phone, the demanded volume with a unit string, and a status text
 * that the record writes itself. setData replaces the list and addData appends a page. Both pass
 * the incoming records to updateLocalDistributionData before refreshing, which hands each record
 * whose detail is not signed to the application's unfinished-delivery store. Binding looks rows up
 * through getItem, which returns null once the position passes the end.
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

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;

/**
 * 配送列表适配器
 */
public class DistributionFragmentListAdapter extends ImageBaseAdapter<DistributionFragmentListAdapter.ViewHolder> {

    /**
     * Rows in display order. setData stores the caller's list reference itself, so a later addData
     * appends into that same list object.
     */
    private List<DistributionDetail> list = new ArrayList<>();
    /**
     * Application object, used only to reach the unfinished-delivery store when records arrive.
     */
    private AProjectApplication mApplication;

    public DistributionFragmentListAdapter(Context context) {
        super(context);
        mApplication = (AProjectApplication) context.getApplicationContext();
    }

    public void setData(List<DistributionDetail> list) {
        this.list = list;
        // The whole new list is offered to the local store.
        updateLocalDistributionData(list);
        this.notifyDataSetChanged();
    }

    public void addData(List<DistributionDetail> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        // Only the newly added page is offered, so rows already held are not saved a second time.
        updateLocalDistributionData(list);
        this.notifyDataSetChanged();
    }

    /**
     * Signed records are skipped and every other record is saved, one save call per record.
     */
    private void updateLocalDistributionData(List<DistributionDetail> list) {
        for (DistributionDetail dtbl : list) {
            if (dtbl.getDetail().isIsSign()) {
                continue;
            }
            mApplication.getmIUnfinishedDistriImpl().save(dtbl);
        }
    }

    public DistributionDetail getItem(int position) {
        // Equivalent to position < size. For an empty list, size - 1 is -1, so every position
        // gives null.
        if (list != null && position <= list.size() - 1) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_dtbfragment_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DistributionDetail dt = getItem(position);
        // The record sets the status view's content itself.
        dt.updateStatus(holder.statusText);
        // 处理项目方信息
        DistributionProject project = dt.getProject();
        if (project != null) {
            holder.nameText.setText(TextUtils.isEmpty(project.getName()) ? "" : project.getName());
            holder.addressText.setText(project.getADeliveryPlace());
            String name = "";
            String phone = "";
            List<Contact> contacts = project.getContacts();
            // Only the first contact is shown. With no contacts, name and phone stay empty
            // strings.
            if (contacts != null && contacts.size() > 0) {
                Contact contact = contacts.get(0);
                if (contact != null) {
                    name = contact.getContactPerson();
                    phone = contact.getContactTel();
                }
            }
            // The contact's getters may hand back null, which is shown as an empty text.
            holder.contaceText.setText(null == name ? "" : name);
            holder.contaceTelText.setText(null == phone ? "" : phone);
        }

        // 需求
        DistributionDetailInner detail = dt.getDetail();
        if (detail != null) {
            // The volume number is joined with the unit text from R.string.M3. For example, a
            // volume of 12.5 shows as "12.5" followed by that text.
            holder.productNameText.setText(detail.getVolume() + mContext.getString(R.string.M3));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added in front.
        return position;
    }

    /**
     * Looks up the six text views once per inflated row so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // 名称
        TextView nameText;
        // 地址
        TextView addressText;
        // 联系人
        TextView contaceText;
        // 联系电话
        TextView contaceTelText;
        // 产品名字
        TextView productNameText;
        // 配送状态
        TextView statusText;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.listview_dtb_name);
            addressText = (TextView) view.findViewById(R.id.listview_dtb_address);
            contaceText = (TextView) view.findViewById(R.id.listview_dtb_contace);
            contaceTelText = (TextView) view.findViewById(R.id.listview_dtb_contace_tel);
            productNameText = (TextView) view.findViewById(R.id.listview_dtb_product_name);
            statusText = (TextView) view.findViewById(R.id.listview_dtb_status);
        }
    }

}
