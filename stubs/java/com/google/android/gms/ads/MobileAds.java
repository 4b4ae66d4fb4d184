// Stand-in for the ad service's start-up: nothing is initialised, the listener is called back at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the ad service and tells the listener when it is done. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, while the real SDK calls it back
        // asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
