/*
 * A two-tab order filter, one tab for status and one for time, sharing one ListView that lists the
 * options of whichever tab is open. Labels and option arrays come from resources at construction.
 * Clicking a tab fills DropMenuListAdapter with that tab's items and a type code, 7 for status and
 * 8 for time. Picking an item reports its type and code to MenuClickListener, keeps the position
 * in the tab's tag, updates the tab's text and colour, and hides the list. The layout's third tab
 * is hidden.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.adapter.DropMenuListAdapter;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;

/**
 * 下拉菜单view
 */
public class OrderTypeSelectedDropdownList extends RelativeLayout implements View.OnClickListener {

    private static final int MENU_NUM = 2;


    /**
     * onItemSelect gets the picked item's type and code, with -1 for both position arguments.
     */
    public static interface MenuClickListener {
        public void onMenuClick();

        public void onItemSelect(int type, int code, int areaPosition, int itemPosition);
    }


    private DropMenuListAdapter adapter;

    private TextView[] menus;

    private FrameLayout listViewContainer;

    private ListView itemListView;

    private String[] statusItem;

    private int[] statusCode;

    private String[] timeItem;

    private MenuClickListener listener;

    /**
     * Arrays are loaded before initView because it uses the first status and time entries as the
     * initial tab labels.
     */
    public OrderTypeSelectedDropdownList(Context context, MenuClickListener listener) {
        super(context);
        statusItem = context.getResources().getStringArray(R.array.spinner_order_status);
        statusCode = getContext().getResources().getIntArray(R.array.spinner_order_status_code);
        timeItem = getContext().getResources().getStringArray(R.array.spinner_order_time);
        initView();
    }

    public OrderTypeSelectedDropdownList(Context context, AttributeSet attrs) {
        super(context, attrs);

        statusItem = context.getResources().getStringArray(R.array.spinner_order_status);
        statusCode = getContext().getResources().getIntArray(R.array.spinner_order_status_code);
        timeItem = getContext().getResources().getStringArray(R.array.spinner_order_time);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_menu_company_type, this);

        adapter = new DropMenuListAdapter(getContext());
        // menus[0] is the status tab (city_tab id) and menus[1] the time tab (etp_tab id); onClick
        // and the item handler index them this way.
        menus = new TextView[MENU_NUM];
        menus[0] = (TextView) view.findViewById(R.id.dropdwon_menu_city_tab);
        menus[1] = (TextView) view.findViewById(R.id.dropdwon_menu_etp_tab);
        view.findViewById(R.id.dropdwon_menu_sort_tab).setVisibility(View.GONE);

        itemListView = (ListView) view.findViewById(R.id.dropdwon_menu_item_listview);
        listViewContainer = (FrameLayout) view.findViewById(R.id.dropdwon_menu_listview_container);

        for (int i = 0; i < menus.length; i++) {
            menus[i].setOnClickListener(this);
            menus[i].setSelected(false);
        }

        menus[0].setText(statusItem[0]);
        menus[1].setText(timeItem[0]);

        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are cast to ProvinceCityZone; the listener is called only when
                // both the item and the listener are non-null.
                ProvinceCityZone entity = (ProvinceCityZone) parent.getItemAtPosition(position);
                if (entity != null && listener != null) {
                    int itemType = entity.getType();
                    listener.onItemSelect(itemType, entity.getCode(), -1, -1);
                }


                // The type matches the code passed to setDataList in onClick, so 7 updates the
                // status tab and 8 the time tab. Position 0 turns the tab grey and any other
                // position turns it blue. The tag keeps the position for onClick to use as the
                // selection.
                switch (entity.getType()) {
                    case 7://状态
                        if (position != 0) {
                            menus[0].setTextColor(Color.parseColor("#FF31B3E2"));
                        } else {
                            menus[0].setTextColor(Color.parseColor("#FF666666"));
                        }
                        menus[0].setTag(position);//设置选中索引

                        menus[0].setText(entity.getName());
                        menus[0].setSelected(false);
                        break;
                    case 8://时间
                        if (position != 0) {
                            menus[1].setTextColor(Color.parseColor("#FF31B3E2"));
                        } else {
                            menus[1].setTextColor(Color.parseColor("#FF666666"));
                        }
                        menus[1].setTag(position);//设置选中索引
                        menus[1].setText(entity.getName());
                        menus[1].setSelected(false);
                        break;

                }
                // Runs for every pick, closing the shared list.
                itemListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides every tab after the first, leaving only the status filter.
     */
    public void showOneFilter() {
        if (menus != null && menus.length >= 2) {
            for (int i = 1; i < menus.length; i++) {
                menus[i].setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces the status labels and resets their codes to 0..n-1, e.g. three labels give codes 0,
     * 1, 2. The tab's current text is left unchanged.
     */
    public void setStatusItem(String[] statusItem) {
        this.statusItem = statusItem;
        statusCode = new int[statusItem.length];
        for (int i = 0; i < statusItem.length; i++) {
            statusCode[i] = i;
        }
    }


    /**
     * 添加额外的子view
     */
    public void addContentListView(View view) {
        // Index 0 puts the view first in the container, so it is drawn beneath the later children.
        listViewContainer.addView(view, 0);
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public String[] getStatusItem() {
        return statusItem;
    }

    public String[] getTimeItem() {
        return timeItem;
    }

    /**
     * 隐藏所有下拉
     */
    public void hideAllPushView() {
        // Clears the selected state of every tab and closes the list.
        for (int i = 0; i < menus.length; i++) {
            menus[i].setSelected(false);
        }
        if (itemListView.getVisibility() == View.VISIBLE) {
            itemListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicking the open tab closes the list. Clicking another tab deselects all tabs, selects
        // this one and shows the list refilled with its items.
        boolean isSelected = view.isSelected();
        if (isSelected) {
            view.setSelected(false);
            itemListView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < menus.length; i++) {
                menus[i].setSelected(false);
            }
            view.setSelected(true);
            itemListView.setVisibility(View.VISIBLE);

            switch (view.getId()) {
                case R.id.dropdwon_menu_city_tab:
                    Object tag = menus[0].getTag();
                    // The tag holds the last picked position, or 0 if none, and becomes the
                    // adapter's selection.
                    int statusCode = tag != null ? (int) tag : 0;
                    adapter.setSelectionCode(statusCode);
                    adapter.setDataList(statusItem, this.statusCode, 7);
                    break;


                case R.id.dropdwon_menu_etp_tab:
                    Object tag1 = menus[1].getTag();
                    int timeCode = tag1 != null ? (int) tag1 : 0;
                    adapter.setSelectionCode(timeCode);
                    // Time options are given no code array, so their codes come from the adapter.
                    adapter.setDataList(timeItem, null, 8);
                    break;

            }
        }

    }


}
