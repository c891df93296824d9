/*
 * Passes the receiving context straight to the ad network's full-screen call; the intent's
 * contents are never read.
 */
package com.velrabex.statussaver.whatswebscan.directchat.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import adnetwork.AdNetwork;

/**
 * Fired by the alarm that MainActivity sets; asks the ad network for its full-screen ad.
 */
public class AdsBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdNetwork.showInterstitial(context);
    }
}
