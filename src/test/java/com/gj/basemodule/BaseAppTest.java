/*
 * Checks BaseApp's static activity tracking, which is fed by lifecycle callbacks: the list of live
 * activities, the top-activity reference and frontCount. Every count is compared with the value
 * read when the test starts, so activities already in the process don't affect the result.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** BaseApp follows the activities through the lifecycle callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    /**
     * Three empty activities, so that finishActivitiesAbove can pick a point in the stack by class
     * name.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    public static class Third extends Activity {
    }

    @Test
    public void tracksActivitiesAndFinishesThoseAbove() {
        int before = BaseApp.getActivities().size();
        int frontBefore = BaseApp.frontCount;
        Activity first = Robolectric.buildActivity(First.class).setup().get();
        Activity second = Robolectric.buildActivity(Second.class).setup().get();
        ActivityController<Third> third = Robolectric.buildActivity(Third.class).setup();
        assertEquals(before + 3, BaseApp.getActivities().size());
        assertSame(third.get(), BaseApp.getTopActivityRef().get());
        assertEquals(frontBefore + 3, BaseApp.frontCount);

        // Only activities started after First are finished. They remain in the list while
        // finishing, because removal happens only on destroy.
        BaseApp.finishActivitiesAbove(First.class.getName());
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.get().isFinishing());

        // Once Third is destroyed it leaves the list and Second becomes the top, even though
        // Second is finishing; frontCount is two above its starting value again.
        third.pause().stop().destroy();
        assertFalse(BaseApp.getActivities().contains(third.get()));
        assertSame(second, BaseApp.getTopActivityRef().get());
        assertEquals(frontBefore + 2, BaseApp.frontCount);
    }
}
