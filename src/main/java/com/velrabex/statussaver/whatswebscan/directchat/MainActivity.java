/*
 * Builds the main screen: three tabs bound to a ViewPager whose pages come from TabPagerAdapter,
 * sized by the tab count. Tabs and pages stay in step both ways: a swipe moves the tab through
 * TabLayoutOnPageChangeListener, and a tap moves the page through onTabSelected, which first asks
 * for the permissions tied to the first or third tab. During creation, if a network is connected,
 * a one-shot alarm is set to send a broadcast to AdsBroadCast five minutes later.
 */
package com.velrabex.statussaver.whatswebscan.directchat;

import _test.BaseActivity;
import _test.PermissionHelper;
import _test.StartupHelper;
import _test.TabPagerAdapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrabex.statussaver.whatswebscan.directchat.ads.AdsBroadCast;

public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    public ViewPager viewPager;

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Portrait is forced only below API 26 (O); from 26 up this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_main);
        StartupHelper.configure(this, 2, 0);
        StartupHelper.run(this);

        TabLayout tabLayout = findViewById(R.id.tab_layout);


        BaseActivity.initialize(this);

        try {
            if (isNetworkConnected()) {
                // The delay is 5 * 60 * 1000 = 300000 ms after the current wall-clock time, and
                // RTC_WAKEUP lets it fire while the device sleeps. Any exception here is only
                // printed, so the tabs below are still built.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null)
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (5 * 60 * 1000), PendingIntent.getBroadcast(getApplicationContext(), 12355, new Intent(this, AdsBroadCast.class), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tab order fixes the positions onTabSelected tests: "Whats Web" is 0 and "Status Saver"
        // is 2, and the adapter receives the count, 3.
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setText("Whats Web");
        tabLayout.addTab(newTab);

        TabLayout.Tab newTab2 = tabLayout.newTab();
        newTab2.setText("Direct Chat");
        tabLayout.addTab(newTab2);

        TabLayout.Tab newTab3 = tabLayout.newTab();
        newTab3.setText("Status Saver");
        tabLayout.addTab(newTab3);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);


        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager
                .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(this);


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The third tab asks only for storage read and only if it is missing, the first tab hands
        // its list to PermissionHelper, and the middle tab asks for nothing. The page switch at
        // the end runs in every case without waiting for the user's answer.
        if (tab.getPosition() == 2) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
            }
        } else if (tab.getPosition() == 0) {
            PermissionHelper.requestMissing(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.INTERNET", "android.permission.CAMERA"});
        }
        viewPager.setCurrentItem(tab.getPosition());
    }

    public final boolean isNetworkConnected() {
        // Returns false when there is no active network or it is not connected.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
