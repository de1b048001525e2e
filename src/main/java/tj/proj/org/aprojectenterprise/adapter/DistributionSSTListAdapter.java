/*
 * Backs a sticky-header ListView with monthly transport summaries grouped under a year header.
 * getView shows the month, the car count, the money with two decimals and the volume with one
 * decimal. getHeaderView and getHeaderId both key on the record's year, so adjacent rows with the
 * same year share one header. Every row is reported disabled, so rows are display only. setData
 * replaces the list and addData appends to it.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DistributionSST;

/**
 * 车辆运输情况（SST）列表适配器，按年份分组
 */
public class DistributionSSTListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private List<DistributionSST> list = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * One year per list entry, in list order, filled by the constructor from the list as it stands
     * at that moment. setData and addData do not rebuild it.
     */
    private Integer[] mSectionLetters;
    private ForegroundColorSpan foregroundColor = new ForegroundColorSpan(Color.parseColor("#7fc333"));
    private DecimalFormat df1;
    private DecimalFormat df2;

    public DistributionSSTListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mSectionLetters = getSectionLetters();
        // df1 keeps one decimal and df2 keeps two, so 3.456 becomes "3.5" and "3.46".
        df1 = new DecimalFormat("0.0");
        df2 = new DecimalFormat("0.00");
    }

    private Integer[] getSectionLetters() {
        Integer[] letters = new Integer[list.size()];
        for (int i = 0; i < list.size(); i++) {
            letters[i] = (list.get(i)).getYear();
        }
        return letters;
    }

    public void setData(List<DistributionSST> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<DistributionSST> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps rows from taking clicks or selection.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. The xUtils injector then
        // fills the @ViewInject fields of the holder, which is stored as the view's tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_dtb_sst_item, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DistributionSST msst = list.get(position);
        int month = msst.getMonth();
        // The int is turned into text first, because setText(int) would treat the number as a
        // resource id.
        viewHolder.monthText.setText(month + "");
        if (month < 10) {
            // 个位数月份补一个空白，使单位对齐
            viewHolder.monthUnitText.setText("月\u2000");
        } else {
            // Months 10 to 12 are already two digits wide, so the unit needs no padding. For
            // example, 12 shows "12" and "月", while 3 shows "3" and "月" plus the space.
            viewHolder.monthUnitText.setText("月");
        }
        // String.valueOf keeps the count from being read as a resource id.
        viewHolder.countText.setText(String.valueOf(msst.getCarCount()));
        viewHolder.paymentText.setText(df2.format(msst.getMoney()));
        viewHolder.weightText.setText(df1.format(msst.getVolume()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Headers are reused the same way as rows, with the holder kept in the view's tag.
            convertView = mInflater.inflate(R.layout.layout_my_dtb_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.year_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        int year = list.get(position).getYear();
        // The header reads the year number followed by 年.
        String headerText = year + "年";
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the year as the header id makes StickyListHeaders group consecutive rows with
        // equal years under one header.
        return (list.get(position)).getYear();
    }

    @Override
    public int getSectionForPosition(int pos) {
        // Returns the year value itself as the section, not an index into getSections.
        return (list.get(pos)).getYear();
    }

    @Override
    public int getPositionForSection(int sec) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Fields are filled by x.view().inject through the annotation ids, not by findViewById.
     */
    class ViewHolder {
        // 月份
        @ViewInject(R.id.listview_dtb_sst_month)
        TextView monthText;
        // 单位
        @ViewInject(R.id.month_unit_view)
        TextView monthUnitText;
        // 车次
        @ViewInject(R.id.listView_count_of_transport)
        TextView countText;
        // 支付
        @ViewInject(R.id.listView_payment_of_transport)
        TextView paymentText;
        // 重量
        @ViewInject(R.id.listView_weight_of_transport)
        TextView weightText;
    }
}
