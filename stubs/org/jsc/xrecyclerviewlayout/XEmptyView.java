// Stand-in for org.jsc.xrecyclerviewlayout (a pull-to-refresh list library): XEmptyView, the text shown in place
// of an empty list; after an error a tap on it reloads the list.
package org.jsc.xrecyclerviewlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class XEmptyView extends TextView {
    public enum EmptyStatus {EMPTY_LOADED, EMPTY_ERROR}

    EmptyStatus status = EmptyStatus.EMPTY_LOADED;

    public XEmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setVisibility(GONE);
    }

    void show(EmptyStatus status, String text) {
        this.status = status;
        setText(status == EmptyStatus.EMPTY_ERROR ? text + "\n点击重新加载" : text);
        setVisibility(VISIBLE);
    }
}
