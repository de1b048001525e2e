/*
 * Shows one suggestion record that the previous screen left in the application's temporary data
 * under the key "suggestion": the avatar, the user name, a relative creation time, the text, and a
 * grid of attached pictures. onCreate injects the views and reads the record. init then works out
 * the thumbnail size and layout parameters that displayUI and showImageVies use, so init must run
 * before displayUI. Pictures are laid out three to a row. Tapping one opens the picture browser
 * with every URL and the tapped position. The call button passes the user's phone and short number
 * to requestPhonePermission.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.entitys.Suggestion;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 投诉建议详情
 */

public class SuggestionDetailActivity extends CommonActivity {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.iv_user_icon)
    private CircleImageView ivUserIcon;

    @ViewInject(R.id.tv_user_name)
    private TextView tvUserName;

    @ViewInject(R.id.tv_suggestion_time)
    private TextView tvSuggestionTime;


    @ViewInject(R.id.tv_suggestion_content)
    private TextView tvSuggestionContent;//投诉建议内容

    @ViewInject(R.id.image_group)
    private LinearLayout imageGroup;

    @ViewInject(R.id.img_container)
    private LinearLayout imgContainer;

    @ViewInject(R.id.btn_make_call)
    private LinearLayout btnMakeCall;

    private Suggestion suggestion;

    private LinearLayout.LayoutParams layoutParams1;
    private LinearLayout.LayoutParams layoutParams2;

    private LinearLayout.LayoutParams photoParams1, photoParams2;

    private int photoWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestion_detail);
        x.view().inject(this);

        toolbar.setTitle("详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.icon_menu_view) {

                } else if (i == R.id.navigation_view) {
                    finish();
                }
            }
        });

        // displayUI uses this object with no null check, so the key must already hold a Suggestion
        // when this activity starts.
        suggestion = (Suggestion) mApplication.getTempData("suggestion");

        init();

        displayUI();
    }


    private void init() {

        int length_1 = getResources().getDimensionPixelSize(R.dimen.length_1);
        int length_20 = getResources().getDimensionPixelSize(R.dimen.length_20);

        // Three equal square thumbnails share the screen width minus length_20. For example, a
        // 1080 px screen with length_20 at 60 px gives (1080 - 60) / 3 = 340 px per thumbnail.
        photoWidth = (mApplication.getScreenWidth() - length_20) / 3;

        layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every row after the first gets a top margin of length_1 as a gap between rows.
        layoutParams2.setMargins(0, length_1, 0, 0);

        photoParams1 = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        photoParams2 = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        // Every thumbnail except the first in a row gets a left margin of length_1 as a gap
        // between columns.
        photoParams2.setMargins(length_1, 0, 0, 0);


    }


    private void displayUI() {


        Picasso.with(this)
                .load(suggestion.getAvatarUrl()).
                placeholder(R.mipmap.user_default_icon).
                error(R.mipmap.user_default_icon).
                resizeDimen(R.dimen.suggestion_user_icon_width, R.dimen.suggestion_user_icon_height).
                centerInside().
                into(ivUserIcon);

        //显示名称
        tvUserName.setText(suggestion.getUserName());

        //显示投诉建议时间
        String time = TimeUtils.getShortDateTime(suggestion.getCreationTime());
        // If parsing fails, time keeps the short date-time string instead of the relative text.
        try {
            time = Util.getDateFromToday(TimeUtils.getDate(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvSuggestionTime.setText(time);

        //显示投诉建议的内容
        tvSuggestionContent.setText(suggestion.getComplainContent());


        List<String> imageList = suggestion.getImages();
        // A null or empty list hides the whole picture area. showImageVies is only reached with at
        // least one URL.
        if (imageList == null || imageList.size() == 0) {
            imageGroup.setVisibility(View.GONE);
        } else {
            showImageVies(imgContainer);
        }

    }


    private void showImageVies(LinearLayout linearLayout) {

        linearLayout.removeAllViews();

        List<String> urls = suggestion.getImages();
        int size = urls.size();

        if (size == 0) {
            return;
        }

        // This is the number of rows, rounded up. For example, 7 pictures give 7 / 3 = 2, and the
        // remainder of 1 adds a third row, so the rows hold 3, 3 and 1.
        int line = size / 3;
        if (size % 3 > 0) {
            line++;
        }

        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout1 = new LinearLayout(this);
            // j walks the row's three slots in the whole list. The j < size check leaves the last
            // row short.
            for (int j = i * 3; j < (i + 1) * 3; j++) {
                if (j < size) {
                    addImageView(j, linearLayout1, urls.get(j));
                }
            }

            // The first row uses parameters without the top margin.
            if (i == 0) {
                linearLayout.addView(linearLayout1, layoutParams1);
            } else {
                linearLayout.addView(linearLayout1, layoutParams2);
            }

        }
    }


    private void addImageView(int index, LinearLayout linearLayout, String url) {
        ImageView imageView = new ImageView(this);
        // The tag holds the picture's position in the whole list, and the shared listener reads it
        // back.
        imageView.setTag(index);
        imageView.setOnClickListener(listener);
        Picasso.with(this).
                load(url).
                placeholder(R.mipmap.default_image_display_squre).
                error(R.mipmap.default_image_display_squre).
                resize(photoWidth, photoWidth).
                centerCrop().
                into(imageView);
        // index % 3 is the column. For example, index 4 is column 1, so it gets the margin
        // parameters, while indexes 0, 3 and 6 start their rows with none.
        if (index % 3 == 0) {
            linearLayout.addView(imageView, photoParams1);
        } else {
            linearLayout.addView(imageView, photoParams2);
        }
    }


    /**
     * All thumbnails share this listener. Each click rebuilds the browser's list from every URL,
     * so the stored index matches a position in that list.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag was set from an int, so it comes back as a boxed Integer and unboxes here.
            int index = (int) v.getTag();
            List<PictureBrowserActivity.ImageInfo> imageUrl = new ArrayList<>();
            for (String s : suggestion.getImages()) {
                imageUrl.add(new PictureBrowserActivity.ImageInfo(s, 0, "", true));
            }
            displayImage(index, imageUrl);
        }
    };


    protected void displayImage(int index, List<PictureBrowserActivity.ImageInfo> imageUrl) {
        // The list goes through the application's temporary data and the start position goes in
        // the intent, under the keys PictureBrowserActivity reads.
        mApplication.addTempData("ImageUrl", imageUrl);
        Intent intent = new Intent(SuggestionDetailActivity.this, PictureBrowserActivity.class);
        intent.putExtra("ImageIndex", index);
        startActivity(intent);
    }


    /**
     * xUtils binds this handler to the call button by id when x.view().inject runs.
     */
    @Event({R.id.btn_make_call})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_call:
                requestPhonePermission(suggestion.getUserPhone(), suggestion.getUserShortTel());
                break;
        }
    }


}
