/*
 * Feeds a RecyclerView with company employees, each row showing name, phone, a role group and a
 * round avatar. Callers replace, append, prepend, overwrite or remove entries through the
 * mutators, and each mutator ends with notifyDataSetChanged so every visible row rebinds. The
 * Context from the base class both inflates rows and drives Picasso loading. Binding reads rows
 * through getItem, which returns null past the end of the list.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.CompanyEmployee;
import tj.proj.org.aprojectenterprise.views.EmployeeRoleGroup;

/**
 * 员工列表
 */
public class EmployeeAdapter extends ImageBaseAdapter<EmployeeAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before data arrives; setEmployees may later store any
     * list, including null, so the other mutators re-create it when it is null.
     */
    private List<CompanyEmployee> employees = new ArrayList<>();

    public EmployeeAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up after the
     * next refresh.
     */
    public void setEmployees(List<CompanyEmployee> list) {
        employees = list;
        notifyDataSetChanged();
    }

    public void addEmployees(List<CompanyEmployee> list) {
        if (employees == null)
            employees = new ArrayList<>();
        employees.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 so the newest employee is shown first; a null employee is ignored.
     */
    public void addEmployee(CompanyEmployee e){
        if(e == null) return;
        if (employees == null)
            employees = new ArrayList<>();
        employees.add(0,e);
        notifyDataSetChanged();
    }

    public void setEmployee(int position,CompanyEmployee e){
        // Only negative positions are filtered here; the upper bound is left to List.set.
        if(position < 0 || e == null) return;
        if (employees == null)
            employees = new ArrayList<>();
        employees.set(position,e);
        notifyDataSetChanged();
    }

    public void deleteEmployee(int position){
        // Only negative positions are filtered here; the upper bound is left to List.remove.
        if(position < 0) return;
        if (employees == null)
            employees = new ArrayList<>();
        employees.remove(position);
        notifyDataSetChanged();
    }

    /**
     * With 3 employees, position 2 returns the third one and position 3 returns null.
     */
    public CompanyEmployee getItem(int position) {
        if (employees != null && position <= employees.size() - 1) {
            return employees.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_employee_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CompanyEmployee e = getItem(position);
        holder.nameText.setText(e.getName());
        holder.phoneText.setText(e.getTel());
        //角色权限
        if (e.isSalesman()) {
            // Salesmen get a fixed label with the flag true; everyone else shows their authority
            // value with the flag false.
            holder.roleGroup.setEmployeeRole("业务员", true);
        } else {
            holder.roleGroup.setEmployeeRole(e.getAuthoritys(), false);
        }

        // An empty or null URL loads the bundled default icon. Otherwise the URL is loaded with
        // that icon as placeholder and error image, and both paths resize to the user icon
        // dimensions and center-crop.
        if(TextUtils.isEmpty(e.getAvatarUrl())){
            Picasso.with(mContext).load(R.mipmap.user_default_icon).placeholder(R.mipmap.user_default_icon).resizeDimen(R.dimen.user_icon_width, R.dimen.user_icon_height).centerCrop().into(holder.employeeIcon);
        }else {
            Picasso.with(mContext).load(e.getAvatarUrl()).placeholder(R.mipmap.user_default_icon).error(R.mipmap.user_default_icon).resizeDimen(R.dimen.user_icon_width, R.dimen.user_icon_height).centerCrop().into(holder.employeeIcon);
        }
    }

    @Override
    public int getItemCount() {
        return (employees == null) ? 0 : employees.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so after addEmployee the former row 0 reports id 1.
        return position;
    }

    /**
     * Looks up the row's child views once at creation so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView employeeIcon;
        TextView nameText;
        TextView phoneText;
        EmployeeRoleGroup roleGroup;
        View diver;

        public ViewHolder(View itemView) {
            super(itemView);
            employeeIcon = (CircleImageView) itemView.findViewById(R.id.employee_icon);
            nameText = (TextView) itemView.findViewById(R.id.employee_name_tv);
            phoneText = (TextView) itemView.findViewById(R.id.employee_phone_tv);
            roleGroup = (EmployeeRoleGroup) itemView.findViewById(R.id.employee_role_group);
            diver = itemView.findViewById(R.id.diver);
        }
    }
}
