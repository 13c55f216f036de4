/*
 * Checks SplashActivity's choice of next screen and GuideActivity's paging, stored flags and back
 * handling through Robolectric's record of started activities. Tests replace the guide list and
 * the login flags, so the original list is kept when the class is constructed and everything is
 * restored after each test.
 */
package com.pribebex.h5appshell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.pribebex.h5appshell.R;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the launcher and the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndGuideTest {
    private final List<String> guides = SetingsModel.listGuideURL;

    @After
    public void restoreSettings() {
        SetingsModel.listGuideURL = guides;
        SetingsModel.openQQLogin = SetingsModel.openWeChatLogin = true;
    }

    private static String next(Activity activity) {
        // Consumes the next started intent; with none started this throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String launch() {
        // Each call builds a new SplashActivity, so it sees the flags the test has stored so far.
        return next(Robolectric.setupActivity(SplashActivity.class));
    }

    @Test
    public void launcherSendsFirstRunAndNewVersionToGuideElseLoginOrWebPage() {
        // Preferences are fresh, so isFirst defaults to true.
        assertEquals(GuideActivity.class.getName(), launch());
        SharedPreferencesUtility.setIsFirst(false);
        // The old version is still 0 while the app's version code is 1, so the guide shows again.
        assertEquals(GuideActivity.class.getName(), launch());
        SharedPreferencesUtility.setOldVersion(1);
        // The versions now match, and with both logins on the login screen opens.
        assertEquals(ThirdPartyLoginActivity.class.getName(), launch());
        SetingsModel.openQQLogin = false;
        assertEquals(ThirdPartyLoginActivity.class.getName(), launch());
        SetingsModel.openWeChatLogin = false;
        // With both logins off, the web page opens directly.
        assertEquals(X5WebActivity.class.getName(), launch());
    }

    @Test
    public void dragPastLastPageLeavesGuideAndStoresFirstRunAndVersion() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Just opening the guide stores first run as done and the current version 1.
        assertFalse(SharedPreferencesUtility.getIsFirst());
        assertEquals(1, SharedPreferencesUtility.getOldVersion());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.beginFakeDrag();
        // A drag of +100 on the first page pulls towards a page before it, which must not leave
        // the guide.
        pager.fakeDragBy(100);
        pager.endFakeDrag();
        assertNull("past the first page is not past the last", shadowOf(guide).getNextStartedActivity());
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        // On the last page, a drag of -100 towards a next page leaves the guide while the drag is
        // still running.
        pager.fakeDragBy(-100);
        assertEquals(ThirdPartyLoginActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onePageLeavesOnAnyDragAndNoPageGoesToWebPage() {
        // A list with one entry gives a single guide page; with both logins off, leaving goes to
        // the web page.
        SetingsModel.listGuideURL = new ArrayList<>(Arrays.asList(guides.get(0)));
        SetingsModel.openQQLogin = SetingsModel.openWeChatLogin = false;
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).beginFakeDrag();
        // Starting a drag on the only page is already enough to leave.
        assertEquals(X5WebActivity.class.getName(), next(guide));
        SetingsModel.listGuideURL = new ArrayList<>();
        // An empty list makes the guide leave during setup.
        assertEquals(X5WebActivity.class.getName(), next(Robolectric.setupActivity(GuideActivity.class)));
    }

    @Test
    public void backTwiceExitsOnlyTheSecondTime() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        // Nothing is queued after the first back, so no exit is scheduled yet.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The exit (which ends the process) is queued; the test does not run it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
