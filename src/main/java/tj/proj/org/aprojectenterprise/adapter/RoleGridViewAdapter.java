/*
 * Feeds a grid of role filters, one TextView per BaseRole. The role whose id equals selectRoleId
 * is colored blue and the rest half black. setRoles adds an entry with id 0 at the front and one
 * with id -1 at the end.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.BaseRole;

public class RoleGridViewAdapter extends BaseAdapter {
    
    private List<BaseRole> roles ;
    private Context mContext;
    /**
     * Starts at 0, matching the id-0 entry, so that entry is highlighted until another id is set.
     */
    private int selectRoleId;
    
    public RoleGridViewAdapter(Context context) {
        super();
        this.mContext = context;
    }
    
    public void setRoles(List<BaseRole> roles){
        // The two entries go into the caller's list itself, not a copy.
        this.roles = roles;
        if(this.roles == null){
            this.roles = new ArrayList<BaseRole>();
        }
        BaseRole br = new BaseRole(0,"所有员工");
        this.roles.add(0,br);
        
        br = new BaseRole(-1, "业务员");
        this.roles.add(br);
        notifyDataSetChanged();
    }
    
    public void setSelectRoleId(int selectRoleId) {
        this.selectRoleId = selectRoleId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roles == null ? 0 : roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_role_filter, null);
        }
        // The root of the inflated layout must be a TextView for this cast.
        TextView textView = (TextView) convertView;
        BaseRole role = roles.get(position);
        textView.setText(role.getName());
        textView.setTextColor(mContext.getResources().getColor(role.getId() == selectRoleId ? R.color.txt_color_blue : R.color.txt_color_black_half));
        return convertView;
    }

}
