package com.prinelor.account;

import com.prinelor.AppTest;
import com.prinelor.activity.PolicyActivity;
import com.prinelor.activity.SplashActivity;
import com.prinelor.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchShowsTheTerms() {
        launch(StartActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        waitFor(() -> peekStarted() != null);
        assertEquals(PolicyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
