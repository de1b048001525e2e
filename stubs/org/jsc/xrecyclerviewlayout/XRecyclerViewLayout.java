// Stand-in for org.jsc.xrecyclerviewlayout (a pull-to-refresh list library): XRecyclerViewLayout, a support
// SwipeRefreshLayout (the pull-to-refresh gesture and spinner) around an XRecyclerView and its XEmptyView.
package org.jsc.xrecyclerviewlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class XRecyclerViewLayout extends SwipeRefreshLayout {
    private final XRecyclerView recyclerView;

    public XRecyclerViewLayout(Context context) {
        this(context, null);
    }

    public XRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        XEmptyView emptyView = new XEmptyView(context);
        recyclerView = new XRecyclerView(context, this, emptyView);
        frame.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
        frame.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        addView(frame, new LayoutParams(-1, -1));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.refresh();
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return recyclerView.canScrollVertically(-1);
            }
        });
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
