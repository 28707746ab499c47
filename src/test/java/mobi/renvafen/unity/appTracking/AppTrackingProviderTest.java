/*
 * Checks the tracking provider in two cases. When tracking is not limited, it reports status true
 * and the same non-null id on each call. When the limit_ad_tracking setting is 1, it reports false
 * and refuses the id with an error.
 */
package mobi.renvafen.unity.appTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.renvafen.unity.Answers;
import mobi.renvafen.unity.gameCore.GameCoreActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTrackingProviderTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity and answer queue.
     */
    private final GameCoreActivity activity = Robolectric.buildActivity(GameCoreActivity.class).setup().get();
    private final Answers answers = new Answers();

    @Test
    public void unlimitedTrackingGivesStableId() throws Exception {
        AppTrackingProvider provider = activity.getAppTrackingProvider();

        provider.getAppTrackingStatus(answers);
        assertEquals("status true", answers.next());
        provider.getAdvertisingId(answers);
        String id = answers.next();
        provider.getAdvertisingId(answers);

        assertEquals(id, answers.next());
        // A missing id would print as "id null", so this proves a real id was given.
        assertNotEquals("id null", id);
    }

    @Test
    public void limitedTrackingRefusesId() throws Exception {
        // Written before the provider is asked, so the query already sees tracking as limited.
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        AppTrackingProvider provider = activity.getAppTrackingProvider();

        provider.getAppTrackingStatus(answers);
        assertEquals("status false", answers.next());
        provider.getAdvertisingId(answers);

        assertEquals("error Getting advertising id is not allowed", answers.next());
    }
}
