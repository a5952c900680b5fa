/*
 * Runs the launch path once end to end. It starts the local backend, launches SplashActivity,
 * waits up to ten seconds for the intent the splash starts, launches it as MainActivity and waits
 * until its feed list holds three entries. describe prints each screen's view tree for reading;
 * nothing asserts on the printed text.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher's SplashActivity with the shipped settings, against the backend
 * replacement, reaches MainActivity listing the first module's entries. Each screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @org.junit.After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    @Test
    public void splashReachesMainScreenWithFirstSectionEntries() throws Exception {
        AppTestSupport.startBackend();
        SplashActivity splash = AppTestSupport.launchSplash();
        System.out.println("== SplashActivity\n" + AppTestSupport.describe(splash.getWindow().getDecorView()));

        Intent next = AppTestSupport.nextStartedActivity(10000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = AppTestSupport.launch(next);
        // The feed loads asynchronously, so the count is polled, and a null adapter counts as not
        // yet loaded.
        ListView list = (ListView) main.findViewById(R.id.feedview);
        assertTrue("the first section's entries are listed",
                AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        System.out.println("== MainActivity\n" + AppTestSupport.describe(main.getWindow().getDecorView()));
    }
}
