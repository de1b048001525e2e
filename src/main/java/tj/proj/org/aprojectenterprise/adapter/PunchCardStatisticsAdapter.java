/*
 * Feeds a RecyclerView with one user's punch-card records. Every row repeats the avatar and name
 * of the User given at construction, plus that record's time, remarks and address. The record
 * itself rides on the address group's tag, and one shared click listener reads it back to open
 * LocationInMapActivity at the record's coordinates. Records arrive through setStatistics, which
 * replaces the list, and addStatistics, which appends pages.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.map.LocationInMapActivity;
import tj.proj.org.aprojectenterprise.entitys.PunchCardStatistics;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class PunchCardStatisticsAdapter extends
        ImageBaseAdapter<PunchCardStatisticsAdapter.ViewHolder> {
    private List<PunchCardStatistics> mStatistics;
    /**
     * Owner of every record shown; supplies the avatar, the row name and the map marker title.
     */
    private User mUser;
    public PunchCardStatisticsAdapter(Context context, User user) {
        super(context);
        mUser = user;
        
    }
    
    /**
     * Accepts null, which makes getItemCount return 0.
     */
    public void setStatistics(List<PunchCardStatistics> statistics){
        mStatistics = statistics;
        notifyDataSetChanged();
    }
    
    public void addStatistics(List<PunchCardStatistics> list){
        // Null or empty pages return early without a refresh.
        if(list == null || list.size() == 0){
            return;
        }
        if(mStatistics==null){
            mStatistics = new ArrayList<>();
        }
        mStatistics.addAll(list);
        notifyDataSetChanged();
    }
    
    public PunchCardStatistics getItem(int pos){
        if(mStatistics == null || pos > mStatistics.size()-1){
            return null;
        }
        return mStatistics.get(pos);
    }
    

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_punch_card_statistics, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Picasso shows the default icon while loading and on failure, and resizes to the two
        // dimension resources; centerInside needs that resize to be set.
        Picasso.with(mContext).load(mUser.getAvatarUrl())
        .placeholder(R.mipmap.user_default_icon)
        .error(R.mipmap.user_default_icon)
        .resizeDimen(R.dimen.punch_statistics_user_icon_width, R.dimen.punch_statistics_user_icon_height)
        .centerInside().into(holder.userIcon);
        holder.nameText.setText(mUser.getName());
        // The same listener instance serves every row; only the tag differs.
        holder.addressGroup.setOnClickListener(addressClick);
        PunchCardStatistics statistics = mStatistics.get(position);
        // Tagging the record rather than the position lets the click handler act without looking
        // the list up again.
        holder.addressGroup.setTag(statistics);
        holder.timeText.setText(TimeUtils.getTime(statistics.getCreationTime()));
        // Remarks and address are shown as they are.
        holder.noteText.setText(statistics.getRemarks());
        holder.addressText.setText(statistics.getAddress());
    }
    
    private View.OnClickListener addressClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            PunchCardStatistics statistics = (PunchCardStatistics) v.getTag();
            // A view with no record tag does nothing.
            if(statistics == null){
                return;
            }
            // Passes a fixed title, the user's name as marker title, and the record's longitude
            // and latitude as extras under these four keys.
            Intent intent = new Intent(mContext,LocationInMapActivity.class);
            intent.putExtra("title","打卡地址");
            intent.putExtra("infoTitle",mUser.getName());
            intent.putExtra("longitude",statistics.getLongitude());
            intent.putExtra("latitude",statistics.getLatitude());
            mContext.startActivity(intent);
        }
    };

    @Override
    public int getItemCount() {
        return mStatistics == null ? 0 : mStatistics.size() ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView userIcon;
        private TextView nameText;
        private TextView timeText;
        private TextView noteText;
        private TextView addressText;
        private LinearLayout addressGroup;
        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = (CircleImageView) itemView.findViewById(R.id.listView_punchCard_userIcon);
            nameText = (TextView) itemView.findViewById(R.id.listView_punchCard_userName);
            timeText = (TextView) itemView.findViewById(R.id.listView_punchCard_time);
            noteText = (TextView) itemView.findViewById(R.id.listView_punchCard_note);
            addressText = (TextView) itemView.findViewById(R.id.listView_punchCard_address);
            addressGroup = (LinearLayout) itemView.findViewById(R.id.punchCard_address_group);
        }

    }
}
