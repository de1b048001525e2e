/*
 * Shows a RecyclerView list of ProjectListData rows with name, creation day, contact person,
 * phone, delivery place, and a marker shown only for contracted projects. The list starts empty
 * and can be replaced, appended to, given a new first row, or have a row removed, and each change
 * refreshes the whole view. A null list set through setDataList is handled by the other methods,
 * which either recreate the list or skip the work.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.ProjectListData;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class MyProjectListAdapter extends ImageBaseAdapter<MyProjectListAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so a fresh adapter reports zero rows.
     */
    private List<ProjectListData> dataList = new ArrayList<ProjectListData>();

    public MyProjectListAdapter(Context paramContext) {
        super(paramContext);
    }

    public void setDataList(List<ProjectListData> collect) {
        dataList = collect;
        notifyDataSetChanged();
    }

    /**
     * Recreates the list if setDataList left it null, then appends the batch in order.
     */
    public void addDataList(List<ProjectListData> collect) {
        if(dataList == null)
            dataList = new ArrayList<ProjectListData>();
        dataList.addAll(collect);
        notifyDataSetChanged();
    }

    /**
     * Ignores null; otherwise inserts the row at index 0 so it appears first.
     */
    public void addFirstData(ProjectListData data){
        if(data == null){
            return;
        }
        if(dataList == null){
            this.dataList = new ArrayList<>();
        }
        this.dataList.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * Removes the first row equal to the argument under the entity's equals; if none matches,
     * nothing is removed but the view is still refreshed.
     */
    public void removeData(ProjectListData data){
        if(dataList == null || data == null){
            return;
        }
        dataList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Returns null past the end of the list or when the list is null.
     */
    public ProjectListData getItem(int paramInt) {
        if ((this.dataList != null) && (paramInt <= -1 + this.dataList.size()))
            return dataList.get(paramInt);
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_myproject_item, viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        ProjectListData data = getItem(i);
        holder.nameText.setText(data.getName());
        // Only an IsContract value of 1 shows the marker; any other value hides it, which also
        // resets a recycled row.
        if (data.getIsContract() == 1) {
            holder.contactText.setVisibility(View.VISIBLE);
        } else {
            holder.contactText.setVisibility(View.GONE);
        }
        holder.timeText.setText(TimeUtils.getShortDay(data.getCreationTime()));
        holder.contaceText.setText(data.getContactPerson());
        holder.phoneText.setText(data.getContactTel());
        holder.addressText.setText(data.getADeliveryPlace());
    }

    @Override
    public int getItemCount() {
        if(dataList == null){
            return 0;
        }else {
            return dataList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView contactText;
        private TextView nameText;
        private TextView contaceText;
        private TextView addressText;
        private TextView phoneText;

        public ViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.listview_myproject_time);
            contactText = (TextView) view.findViewById(R.id.listview_myproject_iscontact);
            nameText = (TextView) view.findViewById(R.id.listview_myproject_name);
            contaceText = (TextView) view.findViewById(R.id.listview_myproject_contace);
            addressText = (TextView) view.findViewById(R.id.listview_myproject_address);
            phoneText = (TextView) view.findViewById(R.id.listview_myproject_contace_tel);
        }
    }
}
