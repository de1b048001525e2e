// Stand-in for the zxing camera scanner screen: CaptureActivity. No camera: the screen says so and closes on a tap.
package zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("没有可用的摄像头");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with no result set, so the caller gets RESULT_CANCELED and never a scan
                // result.
                finish();
            }
        });
        setContentView(text);
    }
}
