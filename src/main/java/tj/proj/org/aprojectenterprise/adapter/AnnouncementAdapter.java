/*
 * Feeds a list of Announcement entries into a RecyclerView, one row per entry showing its title, a
 * reformatted creation time with weekday, and a bundled image. setAnnouncements replaces the
 * backing list and addAnnouncements appends to it. Both ask for a full refresh, and getItemCount
 * and onBindViewHolder read that same list. onCreateViewHolder inflates the row layout, and
 * ViewHolder caches the row's three views so each bind only sets content. The context given to the
 * constructor is reached as mContext for inflating and image loading.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.Announcement;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;

public class AnnouncementAdapter extends ImageBaseAdapter<AnnouncementAdapter.ViewHolder> {

    /**
     * Null until the first set or add call; getItemCount and getItem treat null as an empty list.
     */
    private List<Announcement> mAnnouncements;

    public AnnouncementAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list object rather than a copy, so a later addAnnouncements appends into
     * that same object; passing null empties the view.
     */
    public void setAnnouncements(List<Announcement> announcements) {
        mAnnouncements = announcements;
        notifyDataSetChanged();
    }

    /**
     * The list is created before the early return, so a null or empty batch still leaves a
     * non-null list, but it requests no refresh.
     */
    public void addAnnouncements(List<Announcement> announcements) {
        if (mAnnouncements == null) {
            mAnnouncements = new ArrayList<>();
        }
        if (announcements == null || announcements.size() == 0) return;
        mAnnouncements.addAll(announcements);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAnnouncements == null ? 0 : mAnnouncements.size();
    }

    /**
     * Returns null for a negative position, a position past the end, or a missing list;
     * onBindViewHolder does not use it and indexes the list directly.
     */
    public Announcement getItem(int position) {
        if (mAnnouncements == null || position < 0 || mAnnouncements.size() <= position)
            return null;
        return mAnnouncements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_announcement_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Announcement announcement = mAnnouncements.get(position);
        holder.titleText.setText(announcement.getTitle());
        String shortString = TimeUtils.getShortDateTime(announcement.getCreationTime());
        try {
            Date date = TimeUtils.getDate(shortString);
            shortString = Util.getDateByFormat(date,"yyyy年MM月dd日\u2000HH:mm");
            String week = Util.getWeekOfDate(date);
            shortString = shortString + "\u2000" +week;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Every row loads the same bundled drawable, not a per-item image. It is resized to the
        // dimension resources and fitted with centerInside, and the default image stands in while
        // loading or on error.
        Picasso.with(mContext).load(R.mipmap.announcement_trends_img).
                placeholder(R.mipmap.default_image_display).
                error(R.mipmap.default_image_display).
                resizeDimen(R.dimen.announcement_img_width,R.dimen.announcement_img_height).
                centerInside().
                into(holder.announcementImg);
        holder.timeText.setText(shortString);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        ImageView announcementImg;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.announcement_title);
            timeText = (TextView) itemView.findViewById(R.id.announcement_time);
            announcementImg = (ImageView) itemView.findViewById(R.id.announcement_img);
        }
    }
}
