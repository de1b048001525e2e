/*
 * A RecyclerView adapter that turns each VehicleControl into a row. The row shows order and
 * project text, a red-highlighted volume figure and the row's distributions sorted by state into
 * an outbound strip, a return strip and a cluster at the project. onBindViewHolder stores the
 * VehicleControl and the at-project distribution list as view tags. The shared vehicleClick
 * listener later reads those tags back and turns taps into ShowOperationCallBack calls whose which
 * argument is 1 (company), 2 (project with no vehicles) or 3 (a vehicle). Until setCallBack is
 * called every click is ignored. Pixel sizes computed once in the constructor are handed to both
 * strips of each new holder.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.entitys.DispatchProject;
import tj.proj.org.aprojectenterprise.entitys.VehicleControl;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.views.CircleColorImageView;
import tj.proj.org.aprojectenterprise.views.PercentageViewGroup;
import tj.proj.org.aprojectenterprise.views.VehicleIconView;

public class VehicleControlAdapter extends ImageBaseAdapter<VehicleControlAdapter.ViewHolder> {

    private List<VehicleControl> vehicles;
    /**
     * One-decimal format for volumes, so 12.34 prints as "12.3"; twoDecimals below is used only
     * for the distance.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private DecimalFormat twoDecimals = new DecimalFormat("0.00" );
    private AProjectApplication mApplication;

    /**
     * Pixel sizes shared by every holder; triangleWidth is always twice iconRadius.
     */
    private final int vehicleCodeTextSize;
    private final int iconRadius;
    private final int triangleWidth;

    private ShowOperationCallBack mCallBack;

    public VehicleControlAdapter(Context context) {
        super( context );
        vehicleCodeTextSize = context.getResources().getDimensionPixelSize(R.dimen.txt_size_vehicle_circle);
        // 10 dp converted to pixels by DensityUtil.dp2px, so the icon size follows screen density.
        iconRadius = DensityUtil.dp2px(context, 10.0F);
        triangleWidth = iconRadius * 2;
        mApplication = (AProjectApplication) context.getApplicationContext();
    }

    /**
     * Returns the icon diameter, which equals triangleWidth.
     */
    public int measureVehicleCodeWidth() {
        return iconRadius * 2;
    }

    /**
     * Keeps the caller's list reference; null is allowed and makes getItemCount return 0.
     */
    public void setVehicles(List<VehicleControl> vehicles) {
        this.vehicles = vehicles;
        this.notifyDataSetChanged();
    }

    public void setCallBack(ShowOperationCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Appends to the current list, creating it on first use; the argument must not be null because
     * addAll would throw on it.
     */
    public void addVehicles(List<VehicleControl> vehicles) {
        if (this.vehicles == null) {
            this.vehicles = new ArrayList<>();
        }
        this.vehicles.addAll(vehicles);
        this.notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set or the position is past the end.
     */
    public VehicleControl getItem(int position) {
        if(vehicles != null && position <= vehicles.size()-1) {
            return vehicles.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from( mContext ).inflate( R.layout.listview_vehicle_control, parent, false );
        return new ViewHolder( convertView );
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so both strips are emptied before any early return; a row with no
        // distributions then shows empty strips.
        holder.goGroup.removeAllViews();
        holder.backGroup.removeAllViews();

        VehicleControl control = vehicles.get(position);
        // The control is tagged on both buttons so vehicleClick can recover the row's data from
        // the tapped view.
        holder.btnCompany.setTag(control);
        holder.btnProject.setTag(control);
        // A null construction site gives empty text instead of a formatted "null".
        holder.projectDepartmentText.setText(control.getConstructionSite() == null ? "" : mContext.getString( R.string.vehicleControl_formatString, control.getConstructionSite() ));
        holder.orderCodeText.setText( mContext.getString(R.string.vehicleControl_formatString, control.getCode() ) );
        holder.orderRankText.setText( mContext.getString(R.string.vehicleControl_formatString, control.getRank() ) );
        holder.distributionCountText.setText( mContext.getString(R.string.vehicleControl_formatVehicleCountString, control.getTransIndex() ) );
        String numberString = df.format( control.getNumber());
        String productionVolume = df.format(control.getProductionVolume());
        String orderCountFormat =mContext.getString(R.string.vehicleControl_formatVolumeString, productionVolume,numberString);
        // Colours indices 1 up to length+1, exclusive, in red, assuming the formatted volume
        // starts after one leading character; for "12.5" that is indices 1 to 4.
        holder.distributionVolumeText.setText( getSpannableString(orderCountFormat, 1, productionVolume.length()+1) );


        DispatchProject project = control.getProjects();
        // Stays 1 when there is no project and is passed to both strips as the route length.
        double totalDistance = 1;
        if(project != null) {
            String projectNameFormat = mContext.getString( R.string.vehicleControl_formatString, project.getName() );
            // The width cap is two thirds of the screen, e.g. 720 px on a 1080 px screen, and is
            // applied only when the measured text is wider.
            int maxWidth = mApplication.getScreenWidth() * 2/3;
            if(getStringLength( projectNameFormat ) > maxWidth) {
                holder.projectNameText.setMaxWidth( maxWidth );
            }
            holder.projectNameText.setText( projectNameFormat );

            totalDistance = project.getDistance();
            // Distance divided by 1000 with two decimals, so 2500 prints as "2.50".
            holder.distanceText.setText( twoDecimals.format( totalDistance/1000 ) );
        } else {
            holder.projectNameText.setText( "【】" );
            holder.distanceText.setText( "0.0" );
        }

        // Distributions are read only after the project text has been filled, so the early return
        // below still leaves a complete header.
        List<DispatchDistribution> mDistributions = control.getDistributions();

        // With no distributions, the method returns early after hiding the cluster group and
        // clearing the btnProject project tag left by a previous binding.
        if(mDistributions == null || mDistributions.size() == 0) {
            holder.vehicleCountText.setText(String.valueOf(0));
            holder.btnProject.setTag(R.id.vehicle_project_tag, null);
            holder.projectClusterGroup.setVisibility(View.INVISIBLE);
            return;
        }

        List<DispatchDistribution> goDistributions = new ArrayList<>();
        List<DispatchDistribution> backDistributions = new ArrayList<>();
        List<DispatchDistribution> projectDistributions = new ArrayList<>();

        int projectCount = 0;
        for(int i=0; i<mDistributions.size(); i++) {
            DispatchDistribution distribution = mDistributions.get(i);
            // Each distribution records its index in the full list before it is split by state;
            // states other than 1, 2 and 3 go to no group.
            distribution.setIndex(i);
            // state 1: on the way out, 2: at the project, 3: on the way back
            switch (distribution.getState()) {
                case 1:
                    goDistributions.add(distribution);
                    break;
                case 2:
                    projectDistributions.add(distribution);
                    projectCount++;
                    break;
                case 3:
                    backDistributions.add(distribution);
                    break;
            }
        }
        // Each strip gets only its own subset but the same totalDistance.
        holder.goGroup.setChildViewPercentage( goDistributions, totalDistance);
        holder.backGroup.setChildViewPercentage(backDistributions, totalDistance);

        // The at-project list goes under vehicle_project_tag, separate from the control in the
        // default tag; it may be empty, which makes btn_project report which=2.
        holder.btnProject.setTag(R.id.vehicle_project_tag, projectDistributions);
        if(projectCount == 0) {
            holder.projectClusterGroup.setVisibility(View.INVISIBLE);
        } else {
            if (projectCount == 1) {
                holder.projectClusterGroup.setVisibility(View.VISIBLE);
                DispatchDistribution distribution = projectDistributions.get(0);
                String vehicleCode = distribution.getVehicleCode();
                // Only the last three characters are shown, so "A12345" becomes "345"; the vehicle
                // code must not be null.
                if(vehicleCode.length() > 3) {
                    vehicleCode = vehicleCode.substring(vehicleCode.length()-3, vehicleCode.length());
                }
                holder.vehicleCountText.setText(vehicleCode);
                holder.projectClusterIv.drawCircleColor(true);
                holder.projectClusterIv.setCircleColor(distribution.getGpsStateColor());
            } else {
                // Several vehicles: the GPS colour circle is switched off, a cluster image is
                // loaded and the count gets the 辆 suffix, e.g. 4 shows "4辆".
                holder.projectClusterGroup.setVisibility(View.VISIBLE);
                holder.projectClusterIv.drawCircleColor(false);
                Picasso.with(mContext).load(R.mipmap.vehicle_cluster_yellow).into(holder.projectClusterIv);
                holder.vehicleCountText.setText(projectCount + "辆");
            }
        }
        // vehicleClick expects an icon's vehicle_project_tag to point at a group whose tag is this
        // control.
        holder.backGroup.setTag(control);
        holder.goGroup.setTag(control);

    }

    @Override
    public int getItemCount() {
        return vehicles == null ? 0 : vehicles.size();
    }

    /**
     * One listener serves the strip icons and both buttons; with no callback set, taps do nothing.
     */
    private View.OnClickListener vehicleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mCallBack == null) return;
            if(v instanceof VehicleIconView || v instanceof FrameLayout) {
                // Icon views carry the distribution list as their default tag and the owning group
                // under vehicle_project_tag; if either is missing, or the group has no control,
                // the tap is dropped.
                ViewGroup parent = (ViewGroup) v.getTag(R.id.vehicle_project_tag);
                List<DispatchDistribution> distributions = (List<DispatchDistribution>) v.getTag();
                if(distributions == null || parent == null) return;
                VehicleControl control = (VehicleControl) parent.getTag();
                if(control == null) return;
                // More than one vehicle on the icon opens the popup; otherwise the first
                // distribution goes straight to onMenuClick with which=3.
                if( distributions.size() > 1) {
                    mCallBack.showVehiclePopWindow( 3, control, distributions, v);
                } else {
                    mCallBack.onMenuClick( 3, control, distributions.get( 0 ) );
                }
            } else {
                int id = v.getId();
                // The company button reports which=1 with the row's control and no distribution.
                if(id == R.id.btn_company) {
                    mCallBack.onMenuClick(1, (VehicleControl) v.getTag(), null);
                } else if(id == R.id.btn_project) {
                    // Project button: a null or empty list reports which=2, one vehicle reports
                    // which=3 with it, and several open the popup.
                    List<DispatchDistribution> distributions = (List<DispatchDistribution>) v.getTag( R.id.vehicle_project_tag );
                    VehicleControl control = (VehicleControl) v.getTag();
                    if( distributions == null || distributions.size() == 0) {
                        mCallBack.onMenuClick( 2, control, null);
                    } else if( distributions.size() == 1){
                        mCallBack.onMenuClick( 3, control, distributions.get( 0 ) );
                    } else {
                        mCallBack.showVehiclePopWindow( 3, control, distributions, v);
                    }
                }
            }
        }
    };

    /**
     * Looks views up once per holder. Both strips share the same sizes and the listener and differ
     * only in the final boolean, true for outbound and false for return.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView projectNameText;
        TextView projectDepartmentText;
        TextView distanceText;
        TextView orderCodeText;
        TextView orderRankText;
        TextView distributionVolumeText;
        TextView distributionCountText;
        LinearLayout btnCompany;
        LinearLayout btnProject;
        View lineView;
        PercentageViewGroup goGroup;
        PercentageViewGroup backGroup;
        FrameLayout projectClusterGroup;
        CircleColorImageView projectClusterIv;
        TextView vehicleCountText;
        ImageView factoryImage;

        public ViewHolder(View convertView) {
            super(convertView);

            projectNameText = (TextView) convertView.findViewById( R.id.project_name );
            projectDepartmentText = (TextView) convertView.findViewById( R.id.project_department );
            distanceText = (TextView) convertView.findViewById( R.id.total_distance );
            orderCodeText = (TextView) convertView.findViewById( R.id.order_code );
            orderRankText = (TextView) convertView.findViewById( R.id.order_rank );
            distributionVolumeText = (TextView) convertView.findViewById( R.id.order_distribute_volume );
            distributionCountText = (TextView) convertView.findViewById( R.id.distribution_count );
            vehicleCountText = (TextView) convertView.findViewById( R.id.project_vehicle_count );
            btnCompany = (LinearLayout) convertView.findViewById( R.id.btn_company );
            lineView = convertView.findViewById(R.id.distribution_line);
            btnProject = (LinearLayout) convertView.findViewById( R.id.btn_project );
            projectClusterIv = (CircleColorImageView) convertView.findViewById(R.id.project_cluster_iv);
            projectClusterGroup = (FrameLayout) convertView.findViewById( R.id.project_cluster_group );
            factoryImage = (ImageView) convertView.findViewById(R.id.factory_img);
            goGroup = (PercentageViewGroup) convertView.findViewById( R.id.go_group );
            goGroup.initVehicleView( iconRadius, triangleWidth, vehicleCodeTextSize, vehicleClick, true );
            backGroup = (PercentageViewGroup) convertView.findViewById( R.id.back_group );
            backGroup.initVehicleView( iconRadius, triangleWidth, vehicleCodeTextSize, vehicleClick, false );

            // Minimum strip height is triangleWidth/2 plus the icon diameter times cos 45°; with
            // iconRadius 20 px that is 20 + 40 × 0.7071 ≈ 48.
            int minHeight = (int) (triangleWidth / 2.0F + iconRadius*2.0F*Math.cos( Math.PI / 4 ));
            goGroup.setMinimumHeight( minHeight );
            backGroup.setMinimumHeight( minHeight );

            btnCompany.setOnClickListener( vehicleClick );
            btnProject.setOnClickListener( vehicleClick );

        }

    }

    /**
     * Spans [start, end) with EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
     * coloured.
     */
    private SpannableString getSpannableString(String source, int start, int end) {
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan( Color.parseColor("#ff0000")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        return spannableString;
    }

    /**
     * Measures the text width in pixels at the txt_size_small_xl dimension and rounds it; a new
     * Paint is made on each call.
     */
    private int getStringLength(String string) {
        Paint paint = new Paint();
        paint.setTextSize(mContext.getResources().getDimensionPixelSize( R.dimen.txt_size_small_xl ));
        float length = paint.measureText(string);
        return Math.round( length );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The which codes 1, 2 and 3 are fixed by vehicleClick; showVehiclePopWindow also receives the
     * tapped view.
     */
    public interface ShowOperationCallBack {

        void onMenuClick(int which, VehicleControl control, DispatchDistribution distribution);

        void showVehiclePopWindow(int which, VehicleControl control, List<DispatchDistribution> distributions, View v);

    }
}
