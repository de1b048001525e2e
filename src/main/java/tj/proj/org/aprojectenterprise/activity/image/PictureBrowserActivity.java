/*
 * Shows a list of image entries, handed over through the application's temp data under "ImageUrl",
 * as swipeable, zoomable pages in a full-screen pager. onCreate reads the start index and the
 * placeholder choice from the intent, then initViewPager builds one TouchImageView per entry and
 * attaches the adapter. The adapter loads each page through Picasso when the page is created, from
 * a web address, a file path or a resource id. currentPage is shared by the page-change callback
 * and the arrow clicks, and updateUI refreshes the description and arrows for that page. Tapping
 * an image shows or hides the toolbar.
 */
package tj.proj.org.aprojectenterprise.activity.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.ExtendedViewPager;
import tj.proj.org.aprojectenterprise.views.TouchImageView;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 类能够实现加载网络或者本地的图片，图片间的滑动，手势可以放大缩小
 */
public class PictureBrowserActivity extends CommonActivity {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.common_title)
    private TextView titleText;

    /**
     * The m view pager.
     */
    @ViewInject(R.id.pic_view_pager)
    private ExtendedViewPager mViewPager;

    @ViewInject(R.id.pic_discrition_container)
    private ScrollView disContainer;

    @ViewInject(R.id.pic_discrition)
    private TextView disText;

    @ViewInject(R.id.icon_priv)
    private ImageView imgPriv;

    @ViewInject(R.id.icon_next)
    private ImageView imgNext;

    /**
     * The current page.
     */
    private int currentPage = 0;

    /**
     * The total page count.
     */
    private int pageCount = 0;

    /**
     * AllImages
     */
    private List<TouchImageView> views = new ArrayList<>();

    /**
     * Same order and size as views, so one position indexes both lists.
     */
    private List<ImageInfo> urlList = null;

    /**
     * Placeholder and error image for every Picasso load. It is set in onCreate before the pager
     * is built.
     */
    private int DEFAULT_DRAWABLE_RESID = 0;

    /**
     * 构造1个网络或者本地图片单个图片对象，传入图片的（网络路径或）本地路径 ， 通过isNet来决定区分
     */
    public static class ImageInfo {
        private String url;
        private int srcId;
        private String discription;
        /**
         * When true, the image comes from url, which may be an http(s) address or a file path.
         * When false, it comes from the srcId resource.
         */
        private boolean isNet;

        public ImageInfo() {
            super();
        }

        /**
         * 构造本地图片
         */
        public ImageInfo(int srcId) {
            this(srcId, "");
        }

        /**
         * 构造本地图片
         */
        public ImageInfo(int srcId, String discription) {
            // Resource images keep an empty url and isNet false, so the adapter loads srcId.
            this("", srcId, discription, false);
        }

        /**
         * 此构造函数为直接调用网络图片
         */
        public ImageInfo(String url) {
            this(url, "");
        }

        /**
         * 此构造函数为直接调用网络图片
         */
        public ImageInfo(String url, String discription) {
            // srcId stays 0 here because isNet true makes the adapter use url.
            this(url, 0, discription, true);
        }

        /**
         * 加载网络图片与SDCARD上图片网络为url,本地图片为本地路径;
         */
        public ImageInfo(String url, int srcId, String discription, boolean isNet) {
            super();
            this.url = url;
            this.srcId = srcId;
            this.discription = discription;
            this.isNet = isNet;
        }

        public String getDiscription() {
            return discription;
        }

        public void setDiscription(String discription) {
            this.discription = discription;
        }

        public boolean isNet() {
            return isNet;
        }

        public void setNet(boolean isNet) {
            this.isNet = isNet;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSrcId() {
            return srcId;
        }

        public void setSrcId(int srcId) {
            this.srcId = srcId;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before setContentView so the first layout already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_picture_browser);

        // xUtils fills the @ViewInject fields here. Every field use below depends on this call
        // running first.
        x.view().inject(this);

        toolbar.setTitle("图片浏览");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        // Start page. It defaults to 0 when the caller passes no index.
        currentPage = getIntent().getIntExtra("ImageIndex", 0);

        if (getIntent().getBooleanExtra("isUserIcon", false)) {
            DEFAULT_DRAWABLE_RESID = R.mipmap.user_default_icon;
        } else {
            DEFAULT_DRAWABLE_RESID = R.mipmap.default_image_display;
        }

        // The caller stores this list in application temp data. If it is absent, onCreate returns
        // before the pager gets an adapter.
        urlList = (List<ImageInfo>) mApplication.getTempData("ImageUrl");
        if (null == urlList) {
            showShortToast("图片不存在！");
            return;
        }
        pageCount = urlList.size();

        // The toolbar starts hidden, and imageClickListener toggles it later.
        toolbar.setVisibility(View.GONE);

        initViewPager();
    }

    private void initViewPager() {
        //Create one view per picture
        for (int i = 0; i < urlList.size(); i++) {
            TouchImageView view = new TouchImageView(this);
            // The tag records the page position this view belongs to.
            view.setTag(i);
            views.add(view);

            // All pages share one listener, so a tap anywhere toggles the toolbar.
            view.setOnClickListener(imageClickListener);
        }
        mViewPager.setAdapter(new TouchImageAdapter(this));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps currentPage in step with the page shown, so the arrows step from the
                // right place after a swipe.
                currentPage = position;
                updateUI(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(currentPage);

        // updateUI is called directly so the starting page shows its description and arrows.
        updateUI(currentPage);
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Example with pageCount 3: position 0 hides prev and shows next, position 2 shows prev and
     * hides next, and position 1 shows both.
     */
    private void updateUI(int positon) {
        // With an empty list, urlList.get would throw, so nothing is updated.
        if (pageCount == 0){
            return;
        }
        ImageInfo info = urlList.get(positon);
        // An empty or null description hides the text. Otherwise the text is shown and filled.
        if (TextUtils.isEmpty(info.getDiscription())){
            disText.setVisibility(View.GONE);
        }else{
            if (disText.getVisibility() == View.GONE){
                disText.setVisibility(View.VISIBLE);
            }
            disText.setText(info.getDiscription());
        }

        if (pageCount == 1){
            imgPriv.setVisibility(View.GONE);
            imgNext.setVisibility(View.GONE);
        }else {
            if (positon == 0) {
                imgPriv.setVisibility(View.GONE);
                imgNext.setVisibility(View.VISIBLE);
            } else if (positon == pageCount - 1) {
                imgPriv.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.GONE);
            } else {
                imgPriv.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * updateUI shows an arrow only where a page exists in that direction, so each click moves one
     * page within the list.
     */
    @Event({R.id.icon_next, R.id.icon_priv})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.icon_next:
                currentPage++;
                // This is a smooth scroll. onPageSelected then sets currentPage again and
                // refreshes the UI.
                mViewPager.setCurrentItem(currentPage,true);
                break;
            case R.id.icon_priv:
                currentPage--;
                mViewPager.setCurrentItem(currentPage,true);
                break;
        }
    }


    class TouchImageAdapter extends PagerAdapter {

        Context mContext = null;

        public TouchImageAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * The count comes from the pre-built views, one per entry in urlList.
         */
        @Override
        public int getCount() {
            if (views == null) {
                return 0;
            }
            return views.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages reuse the TouchImageView built for this position instead of creating a new
            // one.
            ImageInfo info = urlList.get(position);
            TouchImageView touchImageView = views.get(position);
            // Local resource images carry no url, only network/file images need one
            if (info.isNet() && TextUtils.isEmpty(info.getUrl())) {
                showShortToast("查看的图片不存在!");
                return touchImageView;
            }
            if (info.isNet()) {
                if (info.getUrl().contains("http://") || info.getUrl().contains("https://")) {
                    Picasso.with(mContext).load(info.getUrl())
                            .placeholder(DEFAULT_DRAWABLE_RESID)
                            .error(DEFAULT_DRAWABLE_RESID)
                            .into(touchImageView);
                } else {
                    Picasso.with(mContext).load(new File(info.getUrl()))
                            .placeholder(DEFAULT_DRAWABLE_RESID)
                            .error(DEFAULT_DRAWABLE_RESID)
                            .into(touchImageView);
                }
            } else {
                Picasso.with(mContext).load(info.getSrcId())
                        .placeholder(DEFAULT_DRAWABLE_RESID)
                        .error(DEFAULT_DRAWABLE_RESID)
                        .into(touchImageView);
            }
            // The view fills the pager page.
            container.addView(touchImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return touchImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in views, so a later instantiateItem for the
            // same position adds it back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

    }

}
