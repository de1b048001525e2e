/*
 * Supplies rows for a ListView-style widget listing BaseCompany entries. The company whose id
 * equals selectedCompanyId gets a check icon, and any other company with unread distribution or
 * order-approval counts gets a red dot. setCompanies sets the list and the selected id together
 * before refreshing. hasNotReadTip applies the same unread test across the whole list, skipping
 * one id. getView reuses recycled rows through a ViewHolder kept in the view's tag and loads each
 * logo with Picasso.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.NotReadMenu;

public class CompanyChangeAdapter extends BaseAdapter {

    private List<BaseCompany> mCompanies;
    private Context mContext;
    /**
     * -1 until setCompanies runs, so no row shows as selected unless a company has id -1.
     */
    private int selectedCompanyId = -1;


    public CompanyChangeAdapter(Context context) {
        mContext = context;
    }

    public void setCompanies(List<BaseCompany> companies, int userCompanyId) {
        mCompanies = companies;
        selectedCompanyId = userCompanyId;
        notifyDataSetChanged();
    }

    /**
     * True when any company other than excId has a positive distribution-plus-approval count. For
     * example, counts 0 and 2 give 2 > 0, so the result is true unless that company's id is excId.
     * A null or empty list gives false.
     */
    public boolean hasNotReadTip(int excId) {
        if (mCompanies != null && mCompanies.size() > 0) {
            for (BaseCompany c : mCompanies) {
                NotReadMenu menu = c.getTipMenu();
                if (menu != null && (menu.getDistributionCount() + menu.getOrderApprovalCount() > 0 ) && c.getId() != excId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mCompanies == null ? 0 : mCompanies.size();
    }

    @Override
    public BaseCompany getItem(int position) {
        // No bounds or null check; callers pass positions below getCount.
        return mCompanies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCompany company = getItem(position);
        View view;
        ViewHolder holder;
        // A fresh row is inflated without a parent and stores its holder as the tag; a recycled
        // row gets its holder back from that tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_company_change, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.companyName.setText(company.getName());
        // The selected company never shows the dot, even when it has unread counts. Because rows
        // are recycled, each branch sets both icons' visibility explicitly.
        if (company.getId() == selectedCompanyId) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.tipView.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the check icon's space in the layout, unlike GONE.
            holder.ivSelected.setVisibility(View.INVISIBLE);
            NotReadMenu menu = company.getTipMenu();
            if (menu != null && (menu.getDistributionCount() + menu.getOrderApprovalCount() > 0)) {
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
        }
        // Hides the divider only on the last row: with 4 companies, position 3 hides it.
        holder.diverView.setVisibility(position == mCompanies.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // The default logo shows while loading and when the logo load fails.
        Picasso.with(mContext).load(company.getImgUrl())
                .placeholder(R.mipmap.default_company_display_logo)
                .error(R.mipmap.default_company_display_logo)
                .into(holder.companyIcon);
        return view;
    }

    /**
     * Plain holder kept in the row's tag, since BaseAdapter has no built-in view holder.
     */
    class ViewHolder {

        TextView companyName;
        View tipView; // 小红点
        ImageView ivSelected; // 选中

        ImageView companyIcon;
        View diverView;

        public ViewHolder(View convertView) {
            companyName = (TextView) convertView.findViewById(R.id.company_name);
            tipView = convertView.findViewById(R.id.company_tips);
            ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            companyIcon = (ImageView) convertView.findViewById(R.id.company_logo);
            diverView = convertView.findViewById(R.id.diver);
        }
    }
}
