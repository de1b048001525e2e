/*
 * Builds the rows of a bottom action menu from a title, tips, action items and a cancel item,
 * skipping any that are null and keeping the order title, tips, actions, cancel. Two parallel
 * lists hold each row's item and its type, so one position indexes both. getView styles each row
 * by its type and hands clicks on action and cancel rows to the given listener, with the row's
 * ActionItem as the view's tag.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.utils.DensityUtil;

/**
 * MMAlert底部菜单的行：标题、提示、各动作项、取消项（为null的不显示）。
 * 动作项和取消项的tag为其ActionItem，点击交给MMAlert的监听；标题和提示不可点击
 */
public class AlertAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_TIPS = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_CANCEL = 3;

    private final Context context;
    private final View.OnClickListener listener;
    private final List<ActionItem> items = new ArrayList<>();
    /**
     * Runs parallel to items, with the same length and order.
     */
    private final List<Integer> types = new ArrayList<>();

    public AlertAdapter(Context context, ActionItem title, ActionItem[] actions, ActionItem cancel,
                        ActionItem tips, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The order of these calls fixes the row order; tips comes second even though it is the
        // fifth constructor argument.
        add(title, TYPE_TITLE);
        add(tips, TYPE_TIPS);
        if (actions != null) {
            for (ActionItem item : actions) {
                add(item, TYPE_ITEM);
            }
        }
        add(cancel, TYPE_CANCEL);
    }

    private void add(ActionItem item, int type) {
        // A null entry adds no row, so a menu with no title or tips, two actions and a cancel item
        // has three rows.
        if (item == null) return;
        items.add(item);
        types.add(type);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, matching the TYPE constants 0 to 3, so recycled views are only handed
        // to rows of the same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every property is set again below, so a reused view shows nothing left over from its
        // earlier row.
        TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
        ActionItem item = items.get(position);
        int type = types.get(position);
        int padding = DensityUtil.dp2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.getTitle());
        textView.setBackgroundColor(type == TYPE_CANCEL ? Color.parseColor("#eeeeee") : Color.WHITE);
        textView.setTextColor(type == TYPE_TITLE || type == TYPE_TIPS ? Color.GRAY
                : type == TYPE_CANCEL ? Color.DKGRAY : Color.parseColor("#1e88e5"));
        textView.setTextSize(type == TYPE_TIPS ? 13 : 16);
        // Title and tips rows get no tag and no listener, so tapping them does nothing.
        if (type == TYPE_ITEM || type == TYPE_CANCEL) {
            textView.setTag(item);
            textView.setOnClickListener(listener);
        } else {
            textView.setTag(null);
            textView.setOnClickListener(null);
        }
        return textView;
    }
}
