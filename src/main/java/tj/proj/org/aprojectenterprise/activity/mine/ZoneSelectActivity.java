/*
 * Lets the user pick a region and returns it to the calling activity. ProvinceCityZoneSelectView
 * handles the step-by-step choice. When it reports a finished pick through onLocationSelected, the
 * pick is returned as the "Zone" extra with RESULT_OK. The navigation button goes back one level
 * first and closes the screen only when there is no earlier level.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;
import tj.proj.org.aprojectenterprise.views.ProvinceCityZoneSelectView;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class ZoneSelectActivity extends CommonActivity implements ProvinceCityZoneSelectView.LocationSelectedCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.zone_listView)
    private ProvinceCityZoneSelectView zoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_select);
        x.view().inject(this);

        toolbar.setTitle("选择地区");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.navigation_view:
                        // previousStep returning false means there is no earlier level, so only
                        // then does the back button close the screen.
                        if(!zoneList.previousStep()){
                            finish();
                        }
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        zoneList.setSelectType(5);
        // The callback must be registered for onLocationSelected to be called and the pick to be
        // returned.
        zoneList.setCallBack(this);
    }

    @Override
    public void onLocationSelected(ProvinceCityZone location) {
        Intent intent = new Intent();
        // The location travels in the result Intent, so ProvinceCityZone has to be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra("Zone", location);
        setResult(RESULT_OK, intent);
        finish();
    }
}
