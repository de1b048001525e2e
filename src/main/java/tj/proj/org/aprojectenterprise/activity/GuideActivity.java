/*
 * Full-screen onboarding screen that pages through three guide images in a ViewPager, keeping
 * three tab indicators in step with the current page. Every page view is inflated once up front,
 * loaded by Picasso without memory caching, and held in a ViewItem list that the adapter serves by
 * position. A page change marks the matching indicator selected, plays a scale bounce on it, and
 * shows the start button only on the last page. Both the start and close buttons save the guide
 * flag as false and finish with RESULT_OK, while the back key asks for confirmation and finishes
 * with RESULT_CANCELED.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.views.RecyclerImageView;

public class GuideActivity extends CommonActivity {

    @ViewInject(R.id.activity_guide_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.activity_guide_btn_cancle)
    private ImageView btnCancel;
    @ViewInject(R.id.activity_guide_start_working)
    private Button btnStart;

    /**
     * imageRes and tabViewIds are read with the same index, so they must keep the same length; the
     * last index decides where the start button appears.
     */
    private int[] imageRes = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    private int[] tabViewIds = new int[]{R.id.tab_btn_01, R.id.tab_btn_02, R.id.tab_btn_03};
    private View[] tabViews;
    /**
     * One entry per page, filled once in initView and never removed, so the adapter's count equals
     * the number of guide images.
     */
    private List<ViewItem> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the window feature needs in order to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // xUtils injection fills the annotated fields and binds OnViewClick; it must run after
        // setContentView and before initView reads those fields.
        x.view().inject(this);
        initView();
    }

    private void initView() {

        tabViews = new View[tabViewIds.length];

        for (int i = 0; i < tabViewIds.length; i++) {
            // Inflated with no parent, so the pager adapter attaches it to its container later.
            View view = getLayoutInflater().inflate(R.layout.activity_guide_last_image, null);
            RecyclerImageView imageView = (RecyclerImageView) view.findViewById(R.id.iv_guide);
            // NO_CACHE and NO_STORE keep these large images out of Picasso's memory cache.
            Picasso.with(GuideActivity.this).load(imageRes[i]).memoryPolicy(
                    MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            views.add(new ViewItem(view));
            // Indicators are looked up in the activity layout, not in the inflated page.
            tabViews[i] = findViewById(tabViewIds[i]);
        }
        // the start button is only shown on the last page
        btnStart.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewChecked(position);
                // With three pages only position 2 shows the button; positions 0 and 1 hide it.
                if (position == tabViewIds.length - 1) {
                    btnStart.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Marks and animates the first indicator at start, since no page change has happened yet
        // to trigger onPageSelected.
        viewChecked(0);
    }

    /**
     * Selects the tab indicator at the given position and animates it.
     */
    private void viewChecked(int position) {
        // A position outside the indicator range leaves targetView null and every indicator
        // unselected.
        View targetView = null;
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                targetView = tabViews[i];
                targetView.setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        // Scale runs 1.5, down to 0.6, then back to 1.0 over 300 ms at a constant rate, with X and
        // Y played together so the indicator pulses evenly.
        objectAnimatorX = ObjectAnimator.ofFloat(targetView, "scaleX",
                new float[]{1.5F, 0.6f, 1.0f}).setDuration(300L);
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = ObjectAnimator.ofFloat(targetView, "scaleY",
                new float[]{1.5F, 0.6f, 1.0f}).setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        LinearInterpolator fastOutSlowInInterpolator = new LinearInterpolator();
        animatorSet.setInterpolator(fastOutSlowInInterpolator);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.start();
    }

    /**
     * Both buttons take the same path through intoMain.
     */
    @Event({R.id.activity_guide_start_working, R.id.activity_guide_btn_cancle})
    private void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_guide_btn_cancle:    // go->main
                intoMain();
                break;
            case R.id.activity_guide_start_working:
                intoMain();
                break;
            default:
                break;
        }
    }

    private void intoMain() {
        // Saves false under the guide's preference key before returning RESULT_OK to the caller.
        getPreferencesUtil().saveBoolean("is_show_guide_view2.5.0", false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * show dialog for finish activity
     */
    private void finishActivity() {
        // Only a confirming click finishes the activity with RESULT_CANCELED; declining keeps the
        // guide open.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showDialog(getString(R.string.guide_dialog_content_01),
                getString(R.string.dialog_btn_ok),
                getString(R.string.dialog_btn_cancel),
                new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean confirm) {
                        if (confirm) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back never closes the guide without the
        // confirmation dialog.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs a page view with a flag recording whether it has already been added to the pager's
     * container.
     */
    class ViewItem {
        View rootView;
        boolean isAdded = false;

        public ViewItem(View rootView) {
            this.rootView = rootView;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewItem viewItem = views.get(position);
            View itemView = viewItem.rootView;
            // Because destroyItem leaves views in the container, a revisited page is still
            // attached, and adding a view that already has a parent throws; the flag skips that
            // second add.
            if (!viewItem.isAdded) {
                container.addView(itemView);
                viewItem.isAdded = true;
            }
            return itemView;
        }

        /**
         * Removes nothing, so every page stays attached once shown, which the isAdded check relies
         * on.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, since instantiateItem returns the root view itself.
            return arg0 == arg1;
        }
    }

}
