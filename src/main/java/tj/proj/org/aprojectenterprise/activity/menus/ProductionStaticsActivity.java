/*
 * Shows monthly production statistics on three pages that cannot be swiped, one per comparison
 * type, with a month picker in the toolbar. The selected type curType (1 to 3) maps to pager page
 * curType-1 and to the same slot in the shared fragments array. The adapter fills that array, and
 * both tab clicks and date changes use it to pass planDate ("yyyy-MM") to the visible fragment and
 * refresh it. onCreate sets the tags and planDate before it attaches the adapter, because a newly
 * built fragment copies planDate into its arguments.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.fragments.ProductionStaticsFragment;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.indecator.CustomViewPager;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class ProductionStaticsActivity extends CommonActivity implements DateTimePicker.DateSelectCallBack{

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.viewPager)
    private CustomViewPager viewPager;
    @ViewInject(R.id.tv_menu_salesman)//业务员
    private TextView tvMenuSalesman;
    @ViewInject(R.id.tv_menu_project)//工程比较
    private TextView tvMenuProject;
    @ViewInject(R.id.tv_menu_rank)//品类比较
    private TextView tvMenuRank;

    private int curType;//查询的类型
    private ProductionStaticsFragment[] fragments;
    private String planDate;
    private DateTimePicker mDateTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_statics);
        x.view().inject(this);

        toolbar.setTitle("生产统计");
        toolbar.setIconMenuIcon(R.mipmap.icon_time);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.navigation_view://回退
                        finish();
                        break;
                    case R.id.icon_menu_view:
                    case R.id.text_menu_view:
                        // mDateTimePicker is only created by initDateDialog at the end of
                        // onCreate, so this branch relies on menu taps arriving after onCreate has
                        // finished.
                        mDateTimePicker.showDateTimePickerDialog();
                        break;
                }
            }
        });

        fragments = new ProductionStaticsFragment[3];
        // Must run before any tab click, because widgetClick unboxes each tab's tag as an int.
        bundleTag();

        //初始化当前的日期
        setSelectedDate(-1,-1);
        //初始化View
        initView();

        initDateDialog();
    }

    //设置Tag
    private void bundleTag() {
        // Starting at type 1 matches pager page 0. The tags 1 to 3 equal the adapter's position+1
        // "type" argument, so tag order and page order must agree.
        curType = 1;
        tvMenuProject.setSelected(true);
        tvMenuProject.setTag(1);
        tvMenuSalesman.setTag(2);
        tvMenuRank.setTag(3);
    }

    private void initView() {
        ProductionPagerAdapter adapter = new ProductionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setScanScroll(false);
    }

    private void initDateDialog() {
        mDateTimePicker = new  DateTimePicker(this,null);
        mDateTimePicker.setCallBack(this);
    }

    @Event(value = {R.id.tv_menu_salesman,R.id.tv_menu_project,R.id.tv_menu_rank})
    private void widgetClick(View v){
        switch (v.getId()){
            case R.id.tv_menu_project:
            case R.id.tv_menu_salesman:
            case R.id.tv_menu_rank:
                // Clicking the tab that is already selected returns here without switching pages
                // or reloading.
                int type = (int) v.getTag();
                if(type == curType)
                    return;
                curType = type;
                menuSelected();
                break;
        }
    }

    private void menuSelected() {
        switch (curType){
            case 2:// 按业务员比较
                tvMenuProject.setSelected(false);
                tvMenuRank.setSelected(false);
                tvMenuSalesman.setSelected(true);
                break;
            case 1:// 按项目比较
                tvMenuSalesman.setSelected(false);
                tvMenuRank.setSelected(false);
                tvMenuProject.setSelected(true);
                break;
            case 3://按品类比较
                tvMenuProject.setSelected(false);
                tvMenuSalesman.setSelected(false);
                tvMenuRank.setSelected(true);
                break;

        }
        // For example, tapping the salesman tab (tag 2) jumps to page 1 without animation and
        // refreshes fragments[1]. Each switch passes the current planDate, so a page picks up any
        // month chosen while it was hidden.
        viewPager.setCurrentItem(curType-1, false);
        fragments[curType-1].setSearchDayAndRefresh(planDate);
    }

    @Override
    public void onDateChange(int year, int month) {
        setSelectedDate(year, month);
        // Only the visible page reloads now. The other pages receive the new month when their tab
        // is next selected.
        fragments[curType-1].setSearchDayAndRefresh(planDate);
    }

    /**设置查询对的日期和Toolbar对日期显示
     * @param year
     * @param month
     */
    private void setSelectedDate(int year,int month){
        //如果为非正常数据，则取当前日期
        if(year < 0 || month < 0){
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, hence the +1. For a month value of 3, timeS is
            // "03", planDate is year+"-03" and the toolbar shows year+"年03月".
            month = 1 + calendar.get(Calendar.MONTH);
        }
        String timeS = month<10?"0"+month:month+"";
        planDate = year + "-" + timeS;
        String timeStr = ""+ year + "年" + timeS +"月";
        toolbar.setTextMenuText(timeStr);
    }

    /**
     * Keeps its fragments in the activity's array rather than only in the FragmentManager, so the
     * activity can call setSearchDayAndRefresh on them directly.
     */
    class ProductionPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ProductionPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits position to 0..2, so the modulo leaves the index unchanged.
            int index = position % fragments.length;
            ProductionStaticsFragment fragment = fragments[index];
            if(fragment == null){
                fragment = new ProductionStaticsFragment();
                Bundle bundle = new Bundle();
                // The fragment type is position+1, the same value as the matching tab's tag.
                bundle.putInt("type", position+1);
                bundle.putString("time",planDate);
                fragment.setArguments(bundle);
                fragments[position%fragments.length] = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment instead of detaching it, so it stays in the FragmentManager with
            // its view; instantiateItem shows it again when the page returns.
            fm.beginTransaction().hide((Fragment) object).commit();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem reuses a fragment the FragmentManager already holds under this
            // page's tag, or calls getItem. Storing the result keeps the array slot pointing at
            // the fragment actually on screen.
            ProductionStaticsFragment fragment = (ProductionStaticsFragment)super.instantiateItem(container, position%fragments.length);
            fragments[position%fragments.length] = fragment;
            if (fragment.isHidden()){
                fm.beginTransaction().show(fragment).commit();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }


}
