/*
 * Fills RecyclerView rows with a Trendst item's publish day, title and picture. The picture URL is
 * built from Configuration's base URL plus the item's image path and loaded by Picasso. The
 * constructor takes the first list; setTrendsts replaces it and addTrendsts appends to it, and
 * both refresh the whole list.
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

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.Trendst;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class TrendstListAdapter extends ImageBaseAdapter<TrendstListAdapter.ViewHolder> {
	private List<Trendst> trendsts;

	public TrendstListAdapter(Context mContext, List<Trendst> trendsts) {
		super(mContext);
		// Kept by reference and may be null, which getItemCount treats as an empty list.
		this.trendsts = trendsts;
	}

	public void setTrendsts(List<Trendst> trendsts) {
		this.trendsts = trendsts;
		notifyDataSetChanged();
	}

	public void addTrendsts(List<Trendst> trendsts) {
		if (this.trendsts == null) {
			this.trendsts = new ArrayList<>();
		}
		// Appends into whichever list was last passed to the constructor or to setTrendsts.
		this.trendsts.addAll(trendsts);
		notifyDataSetChanged();
	}
	public Trendst getItem(int position) {
		// Returns null when there is no list or the position is at or past the end.
		if (trendsts == null || position > (trendsts.size() - 1)) {
			return null;
		}
		return trendsts.get(position);
	}

	@Override
	public TrendstListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listview_trendst_index_item, viewGroup, false);
		return new TrendstListAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TrendstListAdapter.ViewHolder viewHolder, int pos) {
		Trendst trendst = getItem(pos);
		viewHolder.timeText.setText(TimeUtils.getShortDay(trendst.getPublishTime()));
		viewHolder.titleText.setText(trendst.getTitle());
		// Turns backslashes in the stored path into forward slashes so it works in a URL, for
		// example img\a.jpg becomes img/a.jpg. getImgUrl must not be null here.
		String imgUrl = trendst.getImgUrl().replace("\\", "/");
		// Plain concatenation with no separator added, so one of the two parts has to supply the
		// slash between them.
		String url = Configuration.getBaseUrl() + imgUrl;

		// No resize is requested, so Picasso fits the loaded picture according to the ImageView's
		// own settings.
		Picasso.with(mContext).load(url).placeholder(R.mipmap.plugin_camera_no_pictures)
				.error(R.mipmap.plugin_camera_no_pictures).into(viewHolder.iconImage);
	}

	@Override
	public int getItemCount() {
		return trendsts == null ? 0 : trendsts.size();
	}

	@Override
	public long getItemId(int pos) {
		// The id is the position, so ids change when items are inserted ahead of a row.
		return pos;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconImage;
		private TextView titleText;
		private TextView timeText;

		public ViewHolder(View itemView) {
			super(itemView);
			iconImage = (ImageView)itemView.findViewById(R.id.trendst_image);
			titleText = (TextView)itemView.findViewById(R.id.trendst_title);
			timeText = (TextView)itemView.findViewById(R.id.trendst_time);
		}
	}

}
