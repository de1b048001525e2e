/*
 * Checks two kinds of data kept on the device. An offline delivery step is written through
 * IOfflineDataImpl and read back through fresh instances. The signed-in user is set on the
 * application and then read by a second application object over the same base context. Each check
 * uses a new reader so that the values must come from storage, not from an object still held in
 * memory.
 */
package tj.proj.org.aprojectenterprise;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.User;

/** Data kept on the phone: offline delivery steps in SQLite, the user in preferences. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    @Test
    public void offlineDeliveryStepComesBack() {
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        User me = new User();
        me.setId("1001");
        // The signed-in user has the same id as the stored step's user id, so the step and its
        // owner agree.
        app.setMyself(me);
        OfflineDataItem item = new OfflineDataItem();
        item.setUserId("1001");
        item.setDistriId("D-17");
        item.setDistriIndex(1);
        item.setArrAddress("河西区友谊路 1 号");
        item.setArrLatitude(39.0851);
        item.setUploadTime("2024-03-05 08:30:00");
        // Saving and reading use separate IOfflineDataImpl objects, so the round trip must pass
        // through the database.
        new IOfflineDataImpl(app).save(item);

        // The step is looked up by user id, distribution id and step index: "1001", "D-17" and 1
        // here.
        OfflineDataItem back = new IOfflineDataImpl(app).get("1001", "D-17", 1);
        assertEquals("河西区友谊路 1 号", back.getArrAddress());
        // The latitude is a double, so it is compared within 1e-9 rather than exactly.
        assertEquals(39.0851, back.getArrLatitude(), 1e-9);
        assertEquals("2024-03-05 08:30:00", back.getUploadTime());
        // The lookup by distribution id alone must find exactly the one step saved above.
        List<OfflineDataItem> all = new IOfflineDataImpl(app).get("D-17");
        assertEquals(1, all.size());
    }

    @Test
    public void myselfSurvivesRestart() {
        final AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("1001");
        user.setName("张明");
        user.setCurCompanyI(1);
        // setMyself is the only write; nothing else is saved before the second application object
        // reads.
        app.setMyself(user);

        // A new application object over the same files, as after the process restarts.
        AProjectApplication restarted = new AProjectApplication() {
            {
                // attachBaseContext is protected in ContextWrapper, so the anonymous subclass
                // calls it from an instance initializer to give the new object the first one's
                // context.
                attachBaseContext(app.getBaseContext());
            }
        };
        User back = restarted.getMyself();
        assertEquals("1001", back.getId());
        assertEquals("张明", back.getName());
        // The company index set on the user with setCurCompanyI is read back through the
        // application's getCurCompanyId.
        assertEquals(1, restarted.getCurCompanyId());
    }
}
