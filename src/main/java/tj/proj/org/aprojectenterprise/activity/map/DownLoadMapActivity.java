/*
 * Shows the cities available as offline map packages and the packages already downloaded, and lets
 * the user start, pause or delete downloads through one MKOfflineMap instance. onCreate shows a
 * waiting dialog and initialises the SDK with this activity as its listener. It then loads the
 * city list on a background thread and, back on the UI thread, attaches both adapters and calls
 * updateView, which closes the dialog. Every action, every row click and every SDK progress
 * callback ends in updateView. updateView reloads localMapList from the SDK and redraws the
 * download list. A radio group switches which of the two lists is visible.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.OfflineMapAdapter;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 离线地图下载管理
 */
public class DownLoadMapActivity extends CommonActivity implements MKOfflineMapListener, OfflineMapAdapter.MapOperationCallBack {

    /**
     * Filled by x.view().inject in onCreate, so these views are null until that call.
     */
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.lv_citiys)
    private ExpandableListView lvCitys;
    @ViewInject(R.id.radioGroup)
    private RadioGroup rGroup;
    @ViewInject(R.id.lv_off_maps)
    private ListView lvOffMaps;
    /**
     * Created and initialised in onCreate, shared with OfflineMapAdapter, and destroyed in
     * onDestroy.
     */
    private MKOfflineMap mOffline = null;
    private WaitingDialog waitingDialog;
    /**
     * updateView replaces this field with a new list rather than changing it in place;
     * LocalMapAdapter reads the field on every call, so it sees the new list after
     * notifyDataSetChanged.
     */
    private ArrayList<MKOLUpdateElement> localMapList = new ArrayList<>();
    /**
     * Stays null until the UI-thread runnable in onCreate runs; updateView checks for null, so it
     * can run earlier and only reload the list.
     */
    private LocalMapAdapter lAdapter = null;
    private OfflineMapAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_map);
        x.view().inject(this);
        toolbar.setTitle("离线地图");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });
        // The dialog stays up until the first updateView, which runs after both lists are
        // attached.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitMessage(R.string.loading);
        waitingDialog.show();
        mOffline = new MKOfflineMap();
        // Passing this registers the activity as the MKOfflineMapListener, so download progress
        // arrives in onGetOfflineMapState.
        mOffline.init(this);
        // The city list is fetched off the UI thread; all view changes are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adapter = new OfflineMapAdapter(DownLoadMapActivity.this, mOffline);
                adapter.setRecords(mOffline.getOfflineCityList());
                // Row actions in the city list come back through onStartLoadMap, onpauseLoadMap
                // and onDeleteMap.
                adapter.setmCallback(DownLoadMapActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lvCitys.setAdapter(adapter);
                        lAdapter = new LocalMapAdapter();
                        lvOffMaps.setAdapter(lAdapter);
                        // The first updateView fills the download list and dismisses the waiting
                        // dialog.
                        updateView();
                    }
                });
            }
        }).start();
        //切换城市列表与下载列表
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio1 shows the city list and radio2 shows the download list; other ids change
                // nothing.
                switch (checkedId) {
                    case R.id.radio1:
                        changeCitysAndDownloads(false);
                        break;
                    case R.id.radio2:
                        changeCitysAndDownloads(true);
                        break;
                }
            }
        });
    }

    /**
     * 是否切换当前界面到离线地图列表显示
     *
     * @param isDownloadMap
     */
    public void changeCitysAndDownloads(boolean isDownloadMap) {
        // Exactly one of the two lists is visible after each call.
        if (isDownloadMap) {//显示已下载地图数据
            lvOffMaps.setVisibility(View.VISIBLE);
            lvCitys.setVisibility(View.GONE);
        } else {//显示离线城市数据
            lvOffMaps.setVisibility(View.GONE);
            lvCitys.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始下载
     *
     * @param id
     */
    public void start(int id) {
        mOffline.start(id);
        // Checking radio2 fires the checked-change listener, so the view switches to the download
        // list where the new entry appears after updateView.
        rGroup.check(R.id.radio2);
        updateView();
    }

    /**
     * 停止下载
     *
     * @param id
     */
    public void stop(int id) {
        // Pausing keeps the city's entry in the download list; only its status changes.
        mOffline.pause(id);
        updateView();
    }

    /**
     * 删除下载数据
     *
     * @param id
     */
    public void remove(int id) {
        mOffline.remove(id);
        updateView();
    }

    /**
     * 导入离线包并查看
     *
     * @param view
     */
    public void importFromSDCard(View view) {
        // importOfflineData returns how many packages were imported; the list is refreshed
        // whatever the count, so imported packages show up in the download list.
        int num = mOffline.importOfflineData();
        if (num != 0) {
            String msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);
        }
        updateView();
    }

    public void search(View view) {

    }

    /**
     * 更新状态显示
     */
    public void updateView() {
        // The null check covers the case where the SDK has no entries; an empty list makes
        // getCount return 0 instead of failing.
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
        if (lAdapter != null) {
            lAdapter.notifyDataSetChanged();
        }
        // Safe to call on every refresh, because dismissDialog only acts while the dialog is
        // showing.
        dismissDialog();
    }

    private void dismissDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            // state is passed to getUpdateInfo as a city ID, but the screen is redrawn by
            // reloading the whole list in updateView.
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                // 处理下载进度更新提示
                mOffline.getUpdateInfo(state);
                updateView();
                break;
            // A newly installed offline package is only logged; the list is not refreshed here.
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                // 有新离线地图安装
                Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
                break;
        }
    }

    @Override
    public void onStartLoadMap(int cityId) {
        // isExist returns the city's status, or -1 when it is not listed. Only a status above 0
        // skips the start: -1 and status 0 both go on to start(cityId).
        if (isExist(cityId) > 0) {
            return;
        }
        start(cityId);
    }

    @Override
    public void onpauseLoadMap(int cityId) {
        stop(cityId);
    }

    @Override
    public void onDeleteMap(int cityId) {
        remove(cityId);
    }

    @Override
    public void checkDownloadStatus(Object button, MKOLSearchRecord cityItem) {

    }

    /**
     * 当前城市是否存在下载列表,城市存在时返回当前状态，不存在时返回-1
     *
     * @param cityId
     * @return
     */
    private int isExist(int cityId) {
        // This asks the SDK directly instead of reading localMapList, so the answer is current
        // even before the next updateView.
        List<MKOLUpdateElement> allUpdateInfo = mOffline.getAllUpdateInfo();
        if (allUpdateInfo == null || allUpdateInfo.size() == 0) return -1;
        for (MKOLUpdateElement updateInfo : allUpdateInfo) {
            if (updateInfo.cityID == cityId) {
                return updateInfo.status;
            }
        }
        return -1;
    }

    /**
     * 下载列表
     */
    public class LocalMapAdapter extends BaseAdapter {

        /**
         * Counts and items come from the current localMapList, so this adapter never keeps its own
         * copy of the data.
         */
        @Override
        public int getCount() {
            return localMapList.size();
        }

        @Override
        public Object getItem(int index) {
            return localMapList.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The row position is used as the item ID.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
            // Each call inflates a fresh row, so the visibility changes below never carry over
            // from another element.
            view = View.inflate(DownLoadMapActivity.this, R.layout.offline_localmap_list, null);
            initViewItem(view, e);
            return view;
        }

        void initViewItem(View view, final MKOLUpdateElement e) {
            ImageView display = (ImageView) view.findViewById(R.id.display);
            ImageView remove = (ImageView) view.findViewById(R.id.remove);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView update = (TextView) view.findViewById(R.id.update);
            TextView ratio = (TextView) view.findViewById(R.id.ratio);
            // ratio is shown as a percentage; for example, 45 becomes "45%".
            ratio.setText(e.ratio + "%");
            title.setText(e.cityName);
            if (e.update) {
                update.setText("可更新");
            } else {
                update.setText("最新");
            }
            // A finished package (ratio 100) hides the action button. Nothing below makes the
            // button visible again, so it stays hidden whatever the status.
            if (e.ratio == 100) {
                display.setVisibility(View.INVISIBLE);
            }
            // Status 0 or 3 shows the download icon and status 1 or 2 shows the pause icon; these
            // pairs match the click actions below. Status 4 hides the button.
            switch (e.status) {
                case 0:
                case 3:
                    display.setImageResource(R.drawable.btn_download_selector);
                    break;
                case 1:
                case 2:
                    display.setImageResource(R.drawable.btn_pause_selector);
                    break;
                case 4:
                    display.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // The click acts on the status captured when the row was bound; after start or stop,
            // updateView redraws the rows with new statuses.
            display.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (e.status) {
                        case 0:
                        case 3:
                            start(e.cityID);
                            break;
                        case 1:
                        case 2:
                            stop(e.cityID);
                            break;
                    }
                }
            });
            // Deletion happens at once, and updateView then drops the row.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(e.cityID);
                }
            });
        }

    }

    /**
     * Sizes below 1 MiB are shown as whole KiB, truncated: 524288 gives "512K". Larger sizes are
     * shown as MiB with one decimal: 1572864 gives "1.5M".
     */
    private String formatDataSize(int x) {
        String fileSizeString = "";
        if (x < 1024 * 1024) {
            fileSizeString = String.format("%dK", x / 1024);
        } else {
            fileSizeString = String.format("%.1fM", x / (1024 * 1024.0));
        }
        return fileSizeString;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed so it is not left attached to a finishing activity, and the SDK
        // instance is released only if it was created.
        super.onDestroy();
        dismissDialog();
        if (mOffline != null) {
            mOffline.destroy();
        }
    }
}
