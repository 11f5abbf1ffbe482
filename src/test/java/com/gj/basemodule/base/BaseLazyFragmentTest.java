/*
 * Checks BaseMvpFragment's lazy loading through a Page that counts onLazyLoad and onUserInvisible
 * calls. One page is marked visible before it is added and has no view yet; the other becomes
 * visible only afterwards by toggling its visibility hint.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lazy page loads each time it becomes visible, also when shown before its view exists. */
@RunWith(RobolectricTestRunner.class)
public class BaseLazyFragmentTest {
    public static class Page extends BaseMvpFragment {
        int loads;
        int leaves;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_empty_family_list;
        }

        @Override
        protected void findViews() {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void onLazyLoad() {
            loads++;
        }

        @Override
        protected void onUserInvisible() {
            leaves++;
        }
    }

    @Test
    public void loadsOnEveryReturnToView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page shown = new Page();
        // The hint is set while the fragment has no view; the single load must still happen once
        // the view is created by commitNow.
        shown.setUserVisibleHint(true);
        Page hidden = new Page();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, shown).add(android.R.id.content, hidden).commitNow();
        assertEquals("shown before its view existed", 1, shown.loads);
        assertEquals(0, hidden.loads);

        // Visible, invisible, visible again: two loads and one leave, so every return to view
        // loads again, not only the first.
        hidden.setUserVisibleHint(true);
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(2, hidden.loads);
        assertEquals(1, hidden.leaves);
    }
}
