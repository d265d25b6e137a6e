/*
 * Decides whether a launch should open the splash or just bring back an app that is already
 * running, and always finishes itself so it never stays on screen. needStartApp scans up to 1024
 * running tasks for the first one whose base activity belongs to this package.
 */
package com.prinelor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (needStartApp()) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(null);
    }

    private boolean needStartApp() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1024);
        boolean result = true;
        if (!taskInfo.isEmpty()) {
            String packageName = getPackageName();
            for (int i = 0, total = taskInfo.size(); i < total; i++) {
                @SuppressWarnings("deprecation")
                ActivityManager.RunningTaskInfo info = taskInfo.get(i);
                if (packageName.equals(info.baseActivity.getPackageName())) {
                    // A count of 1 means that task holds only this activity, so the splash is
                    // started; with 3 the app is already open and finishing just reveals it. With
                    // no matching task, result stays true.
                    result = info.numActivities == 1;
                    break;
                }
            }
        }
        return result;
    }
}
