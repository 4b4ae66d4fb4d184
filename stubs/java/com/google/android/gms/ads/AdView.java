// Stand-in for the ad service's banner view: an empty View that the layouts inflate; no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner for the request; the stand-in loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
