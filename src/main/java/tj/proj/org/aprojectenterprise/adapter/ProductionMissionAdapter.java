/*
 * Shows production mission orders as RecyclerView rows, each with a collapsible block of extra
 * details. The mission list is filled through setMissions or addMissions, and the framework then
 * reads rows through getItemCount, onCreateViewHolder and onBindViewHolder. At most one row is
 * expanded at a time. Its mission code is kept in expandCode. The shared click listener on each
 * row's expand icon toggles that code and rebinds every row, and onBindViewHolder compares each
 * row's code against expandCode to decide whether to show the details and flip the icon.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.MissionOrder;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

/**
 * Describe: 生产任务
 */
public class ProductionMissionAdapter extends ImageBaseAdapter<ProductionMissionAdapter.ViewHolder> {

    /**
     * Backing list. setMissions keeps the caller's list itself, so a later addMissions appends
     * into that same list object.
     */
    private List<MissionOrder> mMissions;
    /**
     * Code of the single expanded mission; null or empty means no row is expanded.
     */
    private String expandCode = null;
    /**
     * Formats volumes with exactly one decimal place, for example 12 becomes "12.0" and 7.46
     * becomes "7.5".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Toggles the expanded row. Tapping a row that isn't expanded makes it the expanded one, and
     * tapping the expanded row again collapses it. For example, with expandCode "A", a tap on "B"
     * sets "B", and a second tap on "B" sets null. The cast needs the tag to be the mission code
     * String, which onBindViewHolder sets on every bind.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = (String) v.getTag();
            if (TextUtils.isEmpty(expandCode) || !TextUtils.equals(expandCode, code)) {
                expandCode = code;
            } else {
                expandCode = null;
            }
            // Rebinds all rows, so the row that was expanded before collapses in the same pass as
            // the new one opens.
            ProductionMissionAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Pixel width of the text "C100" at 13sp, used as the minimum width of the rank column so that
     * rows line up.
     */
    private int minTextLength;

    public ProductionMissionAdapter(Context context) {
        super(context);

        // The Paint exists only to measure text at the same 13sp size, converted to pixels for
        // this device's density.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(context, 13));
        minTextLength = (int) paint.measureText("C100");
    }

    /**
     * Replaces the whole list; null is allowed and gives an empty list view because getItemCount
     * returns 0.
     */
    public void setMissions(List<MissionOrder> missions) {
        mMissions = missions;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of missions, creating the list on first use so that adding works even if
     * setMissions was never called.
     */
    public void addMissions(List<MissionOrder> missions) {
        if (mMissions == null) mMissions = new ArrayList<>();
        mMissions.addAll(missions);
        notifyDataSetChanged();
    }

    /**
     * Returns null when there is no list or the position is past the end, rather than letting
     * List.get throw.
     */
    public MissionOrder getItem(int position) {
        if (mMissions == null || position > mMissions.size() - 1) return null;
        return mMissions.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.listview_production_mission, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ProductionMissionAdapter.ViewHolder holder, int position) {

        // Fills every field of a row. Because holders are recycled, every view is set on each
        // bind, so no value is left over from the mission shown before.
        MissionOrder missionOrder = getItem(position);
        holder.timeText.setText(TimeUtils.getTime(missionOrder.getProductionTime()));
        holder.projectNameText.setText(missionOrder.getProjectName());
        holder.constructionSiteText.setText(missionOrder.getConstructionSite());
        holder.rankText.setText(missionOrder.getRank());
        holder.cavingText.setText(TextUtils.isEmpty(missionOrder.getSlump()) ? "" : missionOrder.getSlump());

        // Order volume and produced volume share one string resource, each filled with the
        // one-decimal value from df.
        holder.orderVolumeText.setText(mContext.getString(R.string.vehicleManager_volume_number, df.format(missionOrder.getNumber())));
        holder.productionText.setText(mContext.getString(R.string.vehicleManager_volume_number, df.format(missionOrder.getProductionVolume())));
        holder.constructionUnitText.setText(TextUtils.isEmpty(missionOrder.getBuyerCompany()) ? "" : missionOrder.getBuyerCompany());

        // Joins contact phone and contact person directly, with no separator. If both are empty,
        // the whole contact row is hidden instead of showing a blank line.
        StringBuilder contrastSb = new StringBuilder();
        contrastSb.append(TextUtils.isEmpty(missionOrder.getContactTel()) ? "" : missionOrder.getContactTel());
        contrastSb.append(TextUtils.isEmpty(missionOrder.getContactPerson()) ? "" : missionOrder.getContactPerson());
        if (contrastSb.length() == 0) holder.contrastGroup.setVisibility(View.GONE);
        else {
            holder.contrastGroup.setVisibility(View.VISIBLE);
            holder.contractText.setText(contrastSb);
        }

        holder.missionCodeText.setText(TextUtils.isEmpty(missionOrder.getCode()) ? "" : missionOrder.getCode());
        holder.specialText.setText(TextUtils.isEmpty(missionOrder.getRemark()) ? "" : missionOrder.getRemark());

        // Overwrites the tag the ViewHolder constructor set, so the click listener receives this
        // mission's code.
        holder.expandBtn.setTag(missionOrder.getCode());

        // A row counts as expanded only when expandCode is non-empty, so missions with an empty
        // code never expand.
        if (!TextUtils.isEmpty(expandCode) && TextUtils.equals(expandCode, missionOrder.getCode())) {
            holder.expandBtn.setRotation(180);
            holder.extraInfoGroup.setVisibility(View.VISIBLE);
        } else {
            // Resets the rotation, because a recycled holder may still carry the 180-degree turn
            // from an expanded mission it showed earlier.
            if (holder.expandBtn.getRotation() == 180) holder.expandBtn.setRotation(0);
            holder.extraInfoGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the position as the id, so an item's id changes when items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return mMissions == null ? 0 : mMissions.size();
    }

    /**
     * Inner (non-static) class, because it reads the outer adapter's click listener and measured
     * minimum width.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView timeText;
        TextView projectNameText;
        TextView constructionSiteText;
        TextView rankText;
        TextView cavingText;
        TextView orderVolumeText;
        TextView productionText;
        TextView constructionUnitText;
        TextView contractText;
        TextView missionCodeText;
        TextView specialText;
        ImageView expandBtn;
        LinearLayout extraInfoGroup;
        LinearLayout contrastGroup, constructionGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            rankText = (TextView) itemView.findViewById(R.id.rank_text);
            // Applies the width measured in the adapter constructor.
            rankText.setMinWidth(minTextLength);

            cavingText = (TextView) itemView.findViewById(R.id.caving_text);
            orderVolumeText = (TextView) itemView.findViewById(R.id.orderVolume_text);
            productionText = (TextView) itemView.findViewById(R.id.productionVolume_text);
            timeText = (TextView) itemView.findViewById(R.id.productionTime_text);
            projectNameText = (TextView) itemView.findViewById(R.id.projectName_text);
            constructionSiteText = (TextView) itemView.findViewById(R.id.constructionSite_text);
            constructionUnitText = (TextView) itemView.findViewById(R.id.constructionUnit_text);
            specialText = (TextView) itemView.findViewById(R.id.specialRequest_text);
            contractText = (TextView) itemView.findViewById(R.id.contrast_text);
            missionCodeText = (TextView) itemView.findViewById(R.id.missionCode_text);

            contrastGroup = (LinearLayout) itemView.findViewById(R.id.contrastGroup);
            constructionGroup = (LinearLayout) itemView.findViewById(R.id.constructionUnit_Group);

            expandBtn = (ImageView) itemView.findViewById(R.id.expandIcon);
            extraInfoGroup = (LinearLayout) itemView.findViewById(R.id.extraInfo_group);

            // All holders share one listener instance. The listener tells rows apart only by the
            // tag, and the tag set here is replaced with the mission code as soon as the row is
            // bound.
            expandBtn.setOnClickListener(mOnClickListener);
            expandBtn.setTag(extraInfoGroup);
        }
    }
}
