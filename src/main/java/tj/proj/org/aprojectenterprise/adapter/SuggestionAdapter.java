/*
 * Shows user suggestions in a RecyclerView, each row with an avatar, name, content, a creation
 * time relative to today and a grid of attached photos. The constructor sizes square photo cells
 * from the given screen width, and those LayoutParams are shared by every row. On each bind,
 * showImageVies builds one horizontal LinearLayout per three images and addImageView fills it.
 * Tapping a row puts the suggestion into the application's temp data under "suggestion" and opens
 * SuggestionDetailActivity; tapping a photo goes to the listener from setListener, which can read
 * the photo's index and suggestion from the view's tags.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.menus.SuggestionDetailActivity;
import tj.proj.org.aprojectenterprise.entitys.Suggestion;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;

public class SuggestionAdapter extends
        ImageBaseAdapter<SuggestionAdapter.ViewHolder> {
	private List<Suggestion> mSuggestions;
	/**
	 * Photo rows use these: the first row has no margin, and each later row gets a top margin of
	 * length_1. In the same way, the first photo of a row uses photoParams1 with no margin, and
	 * the others use photoParams2 with a left gap.
	 */
	private LinearLayout.LayoutParams layoutParams1,layoutParams2;
	private LinearLayout.LayoutParams photoParams1,photoParams2;
	/**
	 * Shared by every photo view and read at bind time, so rows bound before setListener keep the
	 * old value.
	 */
	private View.OnClickListener listener;
	private int photoWidth;
	private AProjectApplication mApplication;

	public SuggestionAdapter(Context context, int screenWidth) {
		super(context);
		// The cast requires the application object to be an AProjectApplication.
		mApplication = (AProjectApplication)context.getApplicationContext();
		init(screenWidth);
	}

	public void setListener(View.OnClickListener l) {
		listener = l;
	}
	private void init(int w) {
        int gap = mContext.getResources().getDimensionPixelSize(R.dimen.length_1);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.length_100);
        // The three photos share the screen width minus length_100, and integer division drops the
        // remainder. For example, a width of 1080 with 300 subtracted gives 780 / 3 = 260 px
        // squares; the gap margins are not subtracted.
        photoWidth = (w - width) /3;
        layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams2.setMargins(0, gap, 0, 0);
        photoParams1 = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        photoParams2 = new LinearLayout.LayoutParams(photoWidth, photoWidth);

        photoParams2.setMargins(gap, 0, 0, 0);
    }
	/**
	 * Kept by reference, so addSuggestions later appends into the caller's list.
	 */
	public void setSuggestions(List<Suggestion> suggestions) {
		mSuggestions = suggestions;
		notifyDataSetChanged();
	}

	public void addSuggestions(List<Suggestion> comments) {
		if (mSuggestions == null) {
			mSuggestions = new ArrayList<>();
		}
		mSuggestions.addAll(comments);
		notifyDataSetChanged();
	}

	public Suggestion getItem(int position) {
		if (mSuggestions == null || position > (mSuggestions.size() - 1)) {
			return null;
		}
		return mSuggestions.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listview_suggestion_layout,viewGroup,false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		final Suggestion suggestion = getItem(position);
		// Picasso loads the avatar asynchronously and shows the default icon while loading and on
		// failure. Its width comes from punch_user_icon_width and its height from
		// suggestion_user_icon_width.
		Picasso.with(mContext).load(suggestion.getAvatarUrl()).placeholder(R.mipmap.user_default_icon)
				.error(R.mipmap.user_default_icon)
				.resizeDimen(R.dimen.punch_user_icon_width, R.dimen.suggestion_user_icon_width)
				.centerInside().into(viewHolder.userIcon);
		// A new listener is made on each bind so that it captures this position's suggestion; a
		// recycled row then opens the item it currently shows.
		viewHolder.mainContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The detail screen gets the item through the application's temp store rather than
				// intent extras, so this must happen before startActivity.
				mApplication.addTempData("suggestion",suggestion);
				mContext.startActivity(new Intent(mContext, SuggestionDetailActivity.class));
			}
		});
		viewHolder.userName.setText(suggestion.getUserName());
		viewHolder.suggestionContent.setText(suggestion.getComplainContent());
		// The creation time becomes a short date-time string, is parsed back to a Date, and is
		// then replaced with text relative to today. If parsing fails, the short string is shown
		// instead.
		String creationDate = TimeUtils.getShortDateTime(suggestion
				.getCreationTime());
		try {
			creationDate = Util.getDateFromToday(TimeUtils
					.getDate(creationDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		viewHolder.suggestionTime.setText(creationDate);

		// Rebuilt on every bind, because recycled rows still hold the previous item's photos.
		showImageVies(suggestion,viewHolder.imgContainer);
	}

	@Override
	public int getItemCount() {
		return mSuggestions == null ? 0 : mSuggestions.size();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private  LinearLayout mainContainer;
		private CircleImageView userIcon;
		private TextView userName;
		private TextView suggestionTime;
		private TextView suggestionContent;
		private LinearLayout imgContainer;

		public ViewHolder(View itemView) {
			super(itemView);

			mainContainer = (LinearLayout)itemView.findViewById(R.id.main_container);
			userIcon = (CircleImageView) itemView.findViewById(R.id.activity_suggestion_user_icon);
			userName = (TextView)itemView.findViewById(R.id.activity_suggestion_user_name);
			suggestionTime = (TextView)itemView.findViewById(R.id.activity_suggestion_time);
			suggestionContent = (TextView)itemView.findViewById(R.id.activity_suggestion_content);
			imgContainer = (LinearLayout)itemView.findViewById(R.id.img_container);
		}
	}


    // Lays the images out in rows of three.
    private void showImageVies(Suggestion suggestion,LinearLayout layout){
		// Clears the photos of whatever item this recycled row showed before.
		layout.removeAllViews();
        List<String> images = suggestion.getImages();
        // getImages must not return null here, and an empty list leaves the container empty.
        int size = images.size();
        if(size == 0){
            return;
        }
        // The row count is size/3 rounded up: 7 images give 2, plus 1 for the remainder, so 3 rows
        // holding 3, 3 and 1 photos.
        int lines = size / 3;
        if(size % 3 > 0){
            lines++;
        }
        for(int i = 0; i < lines; i++){
            LinearLayout imgLayout = new LinearLayout(mContext);

            // Row i covers indexes 3i to 3i+2, and the k < size check shortens the last row; for 7
            // images, row 2 gets only index 6.
            for(int k = 3*i; k < 3*(i+1); k++){
                if(k < size){
                    addImageView(k,imgLayout,images.get(k),suggestion);
                }
            }
            if(i == 0){
                layout.addView(imgLayout,layoutParams1);
            }else {
                layout.addView(imgLayout,layoutParams2);
            }
        }
    }

    private void addImageView(int index,LinearLayout layout, String url, Suggestion suggestion){
        ImageView imgView = new ImageView(mContext);
        // The tags carry the photo's index in the whole image list and its suggestion, so the
        // shared listener can tell which photo was tapped.
        imgView.setTag(R.id.img_pos, index);
        imgView.setTag(R.id.item, suggestion);
        imgView.setOnClickListener(listener);
        Picasso.with(mContext).load(url).placeholder(R.mipmap.default_image_display_squre)
                .error(R.mipmap.default_image_display_squre).resize(photoWidth,photoWidth).centerCrop().into(imgView);
        // Indexes 0, 3, 6… start a row and get no left margin; the rest get the gap to their left.
        if(index % 3 == 0){
            layout.addView(imgView,photoParams1);
        }else {
            layout.addView(imgView,photoParams2);
        }
    }
}
