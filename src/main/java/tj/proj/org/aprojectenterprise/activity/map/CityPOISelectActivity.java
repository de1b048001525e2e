/*
 * Lets the user search Baidu points of interest for a keyword within a chosen city, then returns
 * the chosen place's city, address and coordinates to the caller with RESULT_OK. The search button
 * and the keyboard search key only put the list into its refreshing state. The query itself is
 * sent by searchPOI from the list's onRefresh and onLoadMore. Results come back in onGetPoiResult,
 * which fills or extends the adapter and advances page. The city comes from the intent and can be
 * changed in a popup of province, city and zone lists that is built on first use.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.CityPOIAdapter;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;
import tj.proj.org.aprojectenterprise.views.ProvinceCityZoneSelectView;

public class CityPOISelectActivity extends CommonActivity implements OnGetPoiSearchResultListener {

    @ViewInject(R.id.keyword_clear_view)
    private View keywordClearBtn;
    @ViewInject(R.id.poiItem_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    @ViewInject(R.id.poiKeyword_input)
    private EditText keywordInput;
    @ViewInject(R.id.cityText)
    private TextView cityText;

    private PopupWindow cityWindow;
    private ProvinceCityZoneSelectView cityListView;

    private PoiSearch mSearch;

    private XRecyclerView mXRecyclerView;
    private CityPOIAdapter adapter;
    /**
     * Next page to request, counted from 1. onRefresh resets it to 1 and onGetPoiResult raises it
     * after each non-empty page; onGetPoiResult also reads it to tell a refresh from a load-more.
     */
    private int page;
    private String searchKey = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_poi_select);
        x.view().inject(this);
        //POI搜索
        mSearch = PoiSearch.newInstance();
        mSearch.setOnGetPoiSearchResultListener(this);

        // A missing city extra leaves the text empty, and searchPOI then declines to search until
        // a city is chosen.
        cityText.setText(getIntent().getStringExtra("city"));
        //关键词删除按钮先隐藏
        keywordClearBtn.setVisibility(View.INVISIBLE);

        initView();
    }


    private void initView() {
        //注册监听关键词输入改变，修改清除开关的状态
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while there is text, and its visibility is set
                // only when that state actually changes.
                if(TextUtils.isEmpty(editable)){
                    if(keywordClearBtn.getVisibility() == View.VISIBLE){
                        keywordClearBtn.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if(keywordClearBtn.getVisibility() == View.INVISIBLE){
                        keywordClearBtn.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        //注册软键盘事件
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = keywordInput.getText().toString().trim();
                    mXRecyclerView.setRefreshing(true);
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at the first page; a load-more requests the page the
                // last result left in page.
                page = 1;
                searchPOI();
            }

            @Override
            public void onLoadMore() {
                searchPOI();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int viewType, int position) {
                PoiInfo info = adapter.getItem(position);
                // A place with no location, or with a longitude or latitude of zero or below, is
                // rejected with a toast and the activity stays open.
                if (info.location == null || info.location.longitude <= 0 || info.location.latitude <= 0) {
                    showShortToast("地址信息有误!");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("city", cityText.getText().toString());
                intent.putExtra("address", info.address);
                intent.putExtra("longitude", info.location.longitude);
                intent.putExtra("latitude", info.location.latitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter = new CityPOIAdapter(this);
        mXRecyclerView.setAdapter(adapter);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            widgetClick(view);
        }
    };

    @Event({R.id.poiSearch_btn, R.id.keyword_clear_view, R.id.cityTriangle, R.id.cityText, R.id.btnClose})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // When previousStep returns false, back closes the popup instead of stepping back
                // a level.
                if(!cityListView.previousStep()){
                    cityWindow.dismiss();
                }
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.poiSearch_btn: //POI搜索
                hideSoftInput();
                // Clears the shown results so old items don't stay visible while the new query
                // runs.
                adapter.setPoiList(new ArrayList<PoiInfo>());
                mXRecyclerView.setRefreshing(true);
                break;
            case R.id.keyword_clear_view: //清空关键词输入框
                keywordInput.setText("");
                break;
            case R.id.cityTriangle:
            case R.id.cityText:
                hideSoftInput();
                showCitySelectWindow();
                break;
            case R.id.closeBtn:
                cityWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void searchPOI() {

        // The keyword is read from the input again on every call, so a load-more always uses the
        // text currently typed.
        searchKey = keywordInput.getText().toString();
        // An empty keyword or city ends the refresh, clears the list and shows the reason in the
        // empty view, and no request is sent.
        if (TextUtils.isEmpty(searchKey)) {
            mXRecyclerView.refreshComplete();
            adapter.setPoiList(new ArrayList<PoiInfo>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR,"请输入检索的关键词");
            return;
        }
        String searchCity = cityText.getText().toString();
        if (TextUtils.isEmpty(searchCity)) {
            mXRecyclerView.refreshComplete();
            adapter.setPoiList(new ArrayList<PoiInfo>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR,"请选择检索城市");
            return;
        }
        // Requests page "page" (counted from 1 here, from 0 by the service), with count_per_page items per page.
        mSearch.searchInCity(new PoiCitySearchOption()
                .city(searchCity).keyword(searchKey).pageNum(page - 1).pageCapacity(count_per_page));
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // page still holds the value the request was sent with, so 1 means this result answers a
        // refresh, and the matching loading state is closed.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // A null result on a later page returns without calling isHaveMore, so the more-data state
        // stays as it was.
        if (poiResult == null) {
            if (page == 1) {
                adapter.setPoiList(new ArrayList<PoiInfo>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED,getString(R.string.no_data));
                mXRecyclerView.isHaveMore(false);
            }
            return;
        }
        List<PoiInfo> list = poiResult.getAllPoi();
        if (list == null || list.size() == 0) { //没有更多数据
            if (page == 1) {
                adapter.setPoiList(new ArrayList<PoiInfo>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED,"没有找到相关信息");
            }
            mXRecyclerView.isHaveMore(false);
        } else { //有更多数据
            // The list library compares the returned count with count_per_page to decide whether
            // another page may exist.
            mXRecyclerView.isHaveMore(list.size(),count_per_page);
            if (page == 1) {
                adapter.setPoiList(list);
            } else {
                adapter.addPoiList(list);
            }
            // Example: the first refresh sends pageNum 0, and a non-empty result leaves page at 2.
            // The next load-more then sends pageNum 1.
            page++;
        }
    }


    private void showCitySelectWindow(){
        // Built once; later calls reuse the window and only reset its lists to the start.
        if(cityWindow == null) {
            initCitySelectWindow();
        }
        cityListView.resetView();
        // cityText only supplies the window token; the popup is placed at the bottom-left of the
        // screen.
        cityWindow.showAtLocation(cityText, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void initCitySelectWindow(){
        View layout  = getLayoutInflater().inflate(R.layout.popwindow_city_select, null);

        cityListView = (ProvinceCityZoneSelectView) layout.findViewById(R.id.province_items);
        //设置只能选择到 ‘市’ 级
        cityListView.setSelectType(4);
        cityListView.setCallBack(new ProvinceCityZoneSelectView.LocationSelectedCallBack() {
            @Override
            public void onLocationSelected(ProvinceCityZone location) {
                // Choosing a city only changes cityText; results already shown stay until the next
                // search.
                cityText.setText(location.getName());
                cityWindow.dismiss();
            }
        });

        layout.findViewById(R.id.backBtn).setOnClickListener(clickListener);
        layout.findViewById(R.id.closeBtn).setOnClickListener(clickListener);

        // Two thirds of the screen height, dividing first: a 1920-pixel screen gives 640 and then
        // 1280, and a 1000-pixel screen gives 333 and then 666.
        int height = mApplication.getScreenHeight() / 3 * 2;
        cityWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        cityWindow.setAnimationStyle(R.style.pop_window_up_style);
        // Focusable lets the popup take key input, and with outside touch and a background
        // drawable set, a touch outside the popup dismisses it.
        cityWindow.setFocusable(true);
        cityWindow.setOutsideTouchable(true);
        cityWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));  //设置背景

    }
}
