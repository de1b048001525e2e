/*
 * Lists the current company's complaints page by page and opens a picture browser when one of a
 * complaint's images is tapped. Refresh resets page to 1 and load more keeps it; both call
 * getDataFromServer, whose reply onCallBack checks and passes to dealResult or showTips. page
 * decides whether rows replace or extend the adapter and how errors show, and it grows only after
 * a non-empty page. The image listener is handed to the adapter; it reads the complaint and image
 * index from the tapped view's tags and passes the image list to PictureBrowserActivity through
 * application temp data.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.adapter.SuggestionAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Suggestion;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 建议投诉
 */
public class SuggestionActivity extends CommonActivity implements OnAjaxCallBack {
  @ViewInject(R.id.toolbar) private CustomToolbar toolbar;
  @ViewInject(R.id.activity_suggestion_list) private XRecyclerViewLayout xRecyclerViewLayout;

  private SuggestionAdapter adapter;
  private ServerSupportManager mSupportManager;
  private XRecyclerView mXRecyclerView;

  /**
   * Page to request next; reset to 1 on refresh and raised only after rows arrive, so a failed
   * load retries the same page.
   */
  private int page;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_suggestion);
    x.view().inject(this);

    toolbar.setTitle("建议投诉");

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          case R.id.navigation_view:
            finish();
            break;
        }
      }
    });

    initView();
  }

  private void initView() {
    mXRecyclerView = xRecyclerViewLayout.getRecyclerView();
    mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mXRecyclerView.setItemLongClickable(false);
    mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        page = 1;   // 重置为第一页
        getDataFromServer();  // 刷新时，获取第一页数据
      }

      @Override
      public void onLoadMore() {
        getDataFromServer();
      }
    });

    // The adapter gets the screen width, and then the image listener, a field initialised when the
    // activity is constructed and so already set here.
    adapter = new SuggestionAdapter(this, mApplication.getScreenWidth());
    adapter.setListener(imgClickListener);
    mXRecyclerView.setAdapter(adapter);
    mXRecyclerView.setRefreshing(true);   // 自动刷新数据
  }

  // 打开图片浏览画面
  protected void displayImage(int position, List<PictureBrowserActivity.ImageInfo> pics) {
    // The image list goes through the application's temp store under ImageUrl rather than the
    // intent; it is stored before startActivity so the browser can read it, while only the start
    // index travels as ImageIndex.
    mApplication.addTempData("ImageUrl", pics);

    Intent intent = new Intent(this, PictureBrowserActivity.class);
    intent.putExtra("ImageIndex", position);
    startActivity(intent);
  }

  private void getDataFromServer() {
    if (mSupportManager == null) {
      mSupportManager = new ServerSupportManager(this, this);
    }

    List<Parameter> params = new ArrayList<>();
    params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));   // 请求历史数据
    params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
    params.add(new Parameter("PageNumber", String.valueOf(page)));
    mSupportManager.supportRequest(Configuration.getSuggestionUrl(), params);
  }

  @Override
  public void onCallBack(NetStatus status, String result, int requestCode) {
    // page stays 1 during the first page's request, so this closes the refresh for it and load
    // more for later pages, even when the reply failed.
    if (page == 1) {  // 刷新完成
      mXRecyclerView.refreshComplete();
    } else {
      mXRecyclerView.loadMoreComplete();  // 加载完成
    }

    if (!HttpResponse(status, result, false)) {
      showTips(result);
      return;
    }

    NewBaseResult<Suggestion> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<Suggestion>>() {
    });
    if (baseResult == null) {
      showTips(getString(R.string.failed_to_server));
      return;
    }
    if (baseResult.getStat() != 1) {
      showTips(baseResult.getMsg());
    } else {
      dealResult(baseResult.getData());
    }
  }

  private void dealResult(List<Suggestion> data) {
    // An empty reply on page 1 is a normal state, shown with EMPTY_LOADED and a no-complaints
    // text; on later pages the rows already shown stay. Either way load more is turned off.
    if (data == null || data.size() == 0) {
      if (page == 1) {
        adapter.setSuggestions(new ArrayList<Suggestion>());  // 清除之前显示的数据
        mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, "暂无任何投诉!");
      }

      mXRecyclerView.isHaveMore(false);
      return;
    }

    // Passes the batch size with count_per_page so the list can decide whether to keep offering
    // load more.
    mXRecyclerView.isHaveMore(data.size(), count_per_page);  // 未请求到下一页数据或者请求到下一页数据
    if (page == 1) {
      adapter.setSuggestions(data);
    } else {
      adapter.addSuggestions(data);
    }

    page++;
  }

  private void showTips(String msg) {
    // Errors on page 1 replace the list with the error empty view and stop load more; later pages
    // keep their rows and only toast.
    if (page == 1) {
      adapter.setSuggestions(new ArrayList<Suggestion>());  // 清除之前显示的数据
      mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
      mXRecyclerView.isHaveMore(false);
    } else {
      showShortToast(msg);
    }
  }

  // 图片点击
  private View.OnClickListener imgClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Expects the clicked view to carry its Suggestion under R.id.item and the image index under
      // R.id.img_pos; each image URL becomes an ImageInfo with the complaint text, and the index
      // selects the starting picture.
      Suggestion suggestion = (Suggestion) v.getTag(R.id.item);
      int selected = (Integer) v.getTag(R.id.img_pos);

      List<PictureBrowserActivity.ImageInfo> pics = new ArrayList<>();
      for (String img : suggestion.getImages()) {
        pics.add(new PictureBrowserActivity.ImageInfo(img, 0, suggestion.getComplainContent(), true));
      }
      displayImage(selected, pics);
    }
  };
}
