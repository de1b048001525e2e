/*
 * Shows one announcement's title, formatted creation time, HTML body and the current user's
 * company name. It first renders the Announcement handed over through the application's temp data
 * under "announcement", then renders it again from the server's detail response. onCreate reads
 * that object, renders it with showView, and sends a detail request keyed by its id. onCallBack
 * parses the reply as BaseResult<Announcement> and, when stat is 1 and data is present, passes the
 * fresh object through the same showView. Any failure only shows a toast and leaves the locally
 * rendered version on screen.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.Announcement;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class LoadHTMLActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.announcement_title)
    private TextView announcementTitle;
    @ViewInject(R.id.announcement_time)
    private TextView announcementTime;
    @ViewInject(R.id.announcement_content)
    private TextView announcementContent;
    @ViewInject(R.id.announcement_from)
    private TextView announcementFrom;

    private Announcement announcement;

    private ServerSupportManager mSupportManager;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        setContentView(R.layout.activity_html);
        x.view().inject(this);

        toolbar.setTitle("公告详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        // The caller must store the announcement before starting this screen. Without it nothing
        // can be shown or requested, so the activity closes.
        announcement = (Announcement) mApplication.getTempData("announcement");
        if (announcement == null) {
            showShortToast("公告不存在！");
            finish();
            // finish() does not end onCreate, so the return keeps the null announcement away from
            // showView and getHtmlFromServer.
            return;
        }

        // Must be created before getHtmlFromServer, which uses it. This activity serves as both
        // the context and the callback target.
        mSupportManager = new ServerSupportManager(this, this);

        // Renders the local copy first so content is visible while the detail request is pending.
        showView(announcement);

        getHtmlFromServer();
    }

    /**
     * simple views with news data
     */
    private void showView(Announcement announcement) {
        if (announcement == null) {
            return;
        }
        String title = announcement.getTitle();
        announcementTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        // The time makes a round trip: TimeUtils produces a short string, which is parsed back to
        // a Date. That Date is reformatted as year年month月day日, an en-quad space (U+2000),
        // hour:minute, another U+2000 and the weekday from Util.getWeekOfDate. If parsing throws,
        // timeStr keeps the short string from getShortDateTime.
        String timeStr = TimeUtils.getShortDateTime(announcement.getCreationTime());
        try {
            Date curTime = TimeUtils.getDate(timeStr);
            timeStr = Util.getDateByFormat(curTime, "yyyy年MM月dd日" + "\u2000" + "HH:mm");
            timeStr += "\u2000" + Util.getWeekOfDate(curTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        announcementTime.setText(timeStr);

        String contents = announcement.getContents();
        if (!TextUtils.isEmpty(contents)) {
            // Contents are HTML markup. Html.fromHtml turns supported tags into spans, so the
            // TextView shows formatting instead of raw tags.
            Spanned spanned = Html.fromHtml(contents);
            announcementContent.setText(spanned);
        } else {
            announcementContent.setText("");
        }

        // The sender label comes from the logged-in user's company, not from the announcement.
        String name = mApplication.getMyself().getCompanyName();
        announcementFrom.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    private void getHtmlFromServer() {
        List<Parameter> parameterList = new ArrayList<>();
        // The server identifies the announcement only by its id, sent as a string.
        parameterList.add(new Parameter("Id", String.valueOf(announcement.getId())));
        mSupportManager.supportRequest(Configuration.getAnnouncementDetailUrl(), parameterList, true, getString(R.string.loading));
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {
        // On an unsuccessful HTTP result, the response string itself becomes the toast message.
        if (!HttpResponse(netStatus, response, true)) {
            showShortToast(response);
            return;
        }

        BaseResult<Announcement> result = JSONUtil.fromJson(response, new TypeToken<BaseResult<Announcement>>() {
        });
        if (result == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        // Only stat 1 counts as success; any other value shows the server's msg text.
        if (result.getStat() == 1) {
            Announcement announcementNews = result.getData();
            if (announcementNews != null) {
                showView(announcementNews);
            } else {
                showShortToast(R.string.failed_to_server);
            }
        } else {
            showShortToast(result.getMsg());
        }

    }
}
