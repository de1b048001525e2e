package tj.proj.org.aprojectenterprise.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.CreationLine;
import tj.proj.org.aprojectenterprise.entitys.QueueVehicle;

/** The queue panel: a slot per line for the loading and the ready vehicle, checked against the line's state. */
@RunWith(RobolectricTestRunner.class)
public class QueueModularTest {

    private static CreationLine line(String id, int status) {
        CreationLine line = new CreationLine();
        line.setId(new String(id)); // as parsed from a reply: a new string each time
        line.setCode(id);
        line.setStatus(status);
        return line;
    }

    private static QueueVehicle vehicle(String code) {
        QueueVehicle vehicle = new QueueVehicle();
        vehicle.setVehicleCode(code);
        return vehicle;
    }

    @Test
    public void theLoadingSlotsFollowTheLinesAndAnEmptyRunningLineAsksForARefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueueModular queue = new QueueModular(activity, null, null);
        int[] refreshes = {0};
        queue.setLineStateCallBack(() -> refreshes[0]++);
        queue.setWaiteVehicles(Collections.singletonList(vehicle("津A00003")));
        queue.setLines(Arrays.asList(line("1", 1), line("2", 0)));
        Map<Integer, QueueVehicle> loading = new HashMap<>();
        loading.put(0, vehicle("津A00001"));
        queue.setLoadingCar(loading, 1, true);
        TextView slot = (TextView) ((ViewGroup) queue.getRootView().findViewById(R.id.queue_load_container)).getChildAt(1);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("津A00001", slot.getText().toString());
        assertEquals(0, refreshes[0]);

        // The same lines again, the second one running now: only the colours change, the slots stay.
        queue.setLines(Arrays.asList(line("1", 1), line("2", 1)));
        assertEquals(View.VISIBLE, ((ViewGroup) queue.getRootView().findViewById(R.id.queue_load_container)).getChildAt(1).getVisibility());

        // The first line runs with vehicles waiting but nothing loads there.
        queue.setLoadingCar(new HashMap<Integer, QueueVehicle>(), 1, true);
        assertEquals(1, refreshes[0]);
    }
}
