// Stand-in for org.jsc.xrecyclerviewlayout (a pull-to-refresh list library): XRecyclerView, a support RecyclerView
// that wraps the caller's adapter with an optional head view and a load-more footer, asks for the next page when
// the footer scrolls into view, shows the empty view, and reports item clicks with the caller's item position.
package org.jsc.xrecyclerviewlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEAD = Integer.MIN_VALUE + 1, TYPE_FOOTER = Integer.MIN_VALUE + 2;

    private final XRecyclerViewLayout layout;
    private final XEmptyView emptyView;
    private final TextView footer;
    private Adapter inner;
    private View headView;
    private LoadingListener loadingListener;
    private XItemClickListener itemClickListener;
    private boolean loadingMoreEnabled = true, haveMore = true, loadingMore, refreshing;
    private boolean itemClickable = true, itemLongClickable = true;

    XRecyclerView(Context context, XRecyclerViewLayout layout, XEmptyView emptyView) {
        super(context);
        this.layout = layout;
        this.emptyView = emptyView;
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setLayoutParams(new LayoutParams(-1, -2));
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XRecyclerView.this.emptyView.status == XEmptyView.EmptyStatus.EMPTY_ERROR) {
                    setRefreshing(true);
                }
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (lm instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface XItemClickListener {
        /** @param position the item's position in the caller's adapter */
        void onRecyclerViewItemClick(View view, int viewType, int position);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setXItemClickListener(XItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemClickable(boolean clickable) {
        itemClickable = clickable;
    }

    public void setItemLongClickable(boolean longClickable) {
        itemLongClickable = longClickable;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        layout.setEnabled(enabled);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        updateFooter();
    }

    public void setHeadView(View view) {
        headView = view;
        if (inner != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Shows the refresh spinner and asks the listener for the first page. */
    public void setRefreshing(boolean refreshing) {
        layout.setRefreshing(refreshing);
        if (refreshing) {
            // the refresh starts on the next turn of the main loop, after the caller's set-up (screens
            // that make their request manager after starting the refresh rely on it)
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            this.refreshing = false;
        }
    }

    void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        haveMore = true;
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    private void loadMore() {
        if (loadingMoreEnabled && haveMore && !loadingMore && !refreshing && loadingListener != null
                && inner != null && inner.getItemCount() > 0) {
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        layout.setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void isHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
        updateFooter();
    }

    /** A full page means there may be more. */
    public void isHaveMore(int size, int pageSize) {
        isHaveMore(size >= pageSize);
    }

    public void showEmptyView(XEmptyView.EmptyStatus status, String text) {
        if (inner == null || inner.getItemCount() == 0) {
            emptyView.show(status, text);
        }
    }

    private void updateFooter() {
        footer.setText(loadingMore ? "正在加载..." : haveMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (inner.getItemCount() > 0) {
                    emptyView.setVisibility(GONE);
                }
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                onChanged();
            }
        });
        updateFooter();
        super.setAdapter(new WrapAdapter());
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    private boolean showFooter() {
        return loadingMoreEnabled && inner.getItemCount() > 0;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return headCount() + inner.getItemCount() + (showFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headCount()) {
                return TYPE_HEAD;
            }
            position -= headCount();
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEAD ? headView : footer;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final int type = getItemViewType(position);
            if (type == TYPE_HEAD || type == TYPE_FOOTER) {
                return;
            }
            inner.onBindViewHolder(holder, position - headCount());
            holder.itemView.setLongClickable(itemLongClickable);
            if (itemClickable && itemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = holder.getAdapterPosition() - headCount();
                        if (p >= 0 && itemClickListener != null) {
                            itemClickListener.onRecyclerViewItemClick(v, type, p);
                        }
                    }
                });
            }
        }
    }
}
