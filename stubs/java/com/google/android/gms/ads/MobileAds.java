// Stand-in for the ad service's start-up: nothing is initialised, the listener is called back at once.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.function.Consumer;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the ad service and hands the context to the listener when it is ready. */
    public static void a(Context context, Consumer<Context> listener) {
        listener.accept(context);
    }
}
