/*
 * Builds a footer for a ListView from a layout with two rows: a progress-bar row and a tap-to-load
 * message row. addToListView attaches the footer and keeps the list so later
 * onLoadComplete(currentSize, sum) calls can compare loaded and total counts and then show the
 * message row or hide both rows. Tapping the message row shows the progress bar and notifies the
 * OnLoadMoreListener, at most once per second. The isLoading flag is set by onLoadingMore and
 * cleared only by onLoadComplete() or reset().
 */
package tj.proj.org.aprojectenterprise.uis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;

/**
 * ListView底部的加载更多视图
 * 
 */
public class ListViewLoadMoreView implements View.OnClickListener {
	private View loadmoreView;
	private TextView loadingText;
	private TextView loadMoreText;
	private LinearLayout lyLoadPressBar;
	private LinearLayout lyLoadText;

	private boolean isLoading;
	private boolean hasMore;
	private OnLoadMoreListener onLoadMoreListener;
	private long lastClickTime;
	
	/**
	 * Last total passed to onLoadComplete, reused by onLoadCompleteErr; while it is still 0 no
	 * currentSize is below it, so the footer is hidden.
	 */
	private int sum = 0;
	private ListView listView;
	
	public ListViewLoadMoreView(Context context) {
		lastClickTime = 0;
		isLoading = false;
		hasMore = false;
		loadmoreView = LayoutInflater.from(context).inflate(
				R.layout.loadmore_footerview_layout, null);
		lyLoadPressBar = (LinearLayout) loadmoreView.findViewById(R.id.loadmore_footview_ly_progressbar);
		lyLoadText = (LinearLayout) loadmoreView.findViewById(R.id.loadmore_footview_ly_message);
        loadMoreText = (TextView) loadmoreView.findViewById(R.id.tv_loadmore);
		loadingText = (TextView) loadmoreView.findViewById(R.id.tv_loading);

		lyLoadText.setOnClickListener(this);
	}

	public View getLoadmoreView() {
		return loadmoreView;
	}

	public void addToListView(ListView listView) {
		this.listView = listView;
		listView.addFooterView(loadmoreView);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Re-applies the previous total against the adapter's current count, so after a failed page
	 * the footer returns to the state it had before that load.
	 */
	public void  onLoadCompleteErr() {
		if(listView==null){
			hideFoot();
			return ;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			hideFoot();
			return;
		}
		onLoadComplete(listView.getAdapter().getCount(), sum);
	}

	public  void onLoadComplete(int currentSize, int sum) {
		this.sum = sum;
		if(listView==null){
			hideFoot();
			return ;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			hideFoot();
			return;
		}

		// With currentSize 20 and sum 35, the tap-to-load text is shown. With 35 and 35, the
		// progress bar and the tap-to-load text are hidden.
		if (currentSize < sum) {
			hasMoreData(true);
		} else {
			hideFoot();
		}
	}
	
	/**
	 * Clears isLoading and hides both rows through onLoadComplete(), then forgets the more-data
	 * flag.
	 */
	public void reset(){
		onLoadComplete();
		hasMore = false;
	}

	public final void onLoadComplete() {
		isLoading = false;
		hideFoot();
	}

	public void onLoadingMore(String tip) {
		isLoading = true;
		hasMoreData(false);
		loadingText.setText(tip);
	}

	public void onLoadingMore() {
		hasMoreData(false);
		isLoading = true;
	}
	
	public boolean isLoading() {
		return isLoading;
	}
	
	public void isHaveMore(int result, int sum){
		hasMore = result >= sum;
	}

	public boolean hasMoreData(){
		return hasMore;
	}
	
	private void hideFoot() {
		lyLoadPressBar.setVisibility(View.GONE);
		lyLoadText.setVisibility(View.GONE);
	}
	
	/**
	 * Passing false only makes the progress bar visible; it does not hide the message row, so a
	 * message row shown earlier stays visible.
	 */
	private void hasMoreData(boolean flag){
		if(flag) {
			lyLoadPressBar.setVisibility(View.GONE);
			lyLoadText.setVisibility(View.VISIBLE);
		} else {
			lyLoadPressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLoadingText(int rId){
		loadingText.setText(rId);
	}

    public void setLoadingText(String text){
        loadingText.setText(text);
    }

    public void setLoadMoreText(int rid){
        loadMoreText.setText(rid);
    }

    public void setLoadMoreText(String text){
        loadMoreText.setText(text);
    }

	@Override
	public void onClick(View view) {
		// Clicks at 1000 ms and 1600 ms: the second is dropped because 600 < 1000. An ignored
		// click does not update lastClickTime, so a third click at 2100 ms passes (1100 ms).
		long now = System.currentTimeMillis();
		if(now-lastClickTime<1000){
			return;
		}
		lastClickTime = now;
		hasMoreData(false);
		if(onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMoreListener();
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMoreListener();
	}
}
