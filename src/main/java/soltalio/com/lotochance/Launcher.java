/*
 * Splash screen: it starts Mobile Ads, spins three logo images around different pivots and shows
 * the version label. Only rotation3 has a listener, so its length alone decides when the screen
 * closes. When it ends, Appli is started, this activity finishes and a custom transition plays.
 */
package soltalio.com.lotochance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.patrick.lotochance.lotochance.R;

/**
 * Show logo at appli start
 */
public final class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_launcher);

        final ImageView image3 = findViewById(R.id.lotoView);
        final ImageView image2 = findViewById(R.id.superView);
        final ImageView image1 = findViewById(R.id.grandView);

        // The completion callback is empty, so nothing here waits for initialization to finish.
        MobileAds.initialize(this, it -> { /* no code*/ });

        final Animation rotation3 = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        // A repeat count of 2 gives three passes of 2000 ms, so 6 s in all. REVERSE makes the spin
        // go forward, then back, then forward again.
        rotation3.setRepeatCount(2);
        rotation3.setRepeatMode(Animation.REVERSE);
        rotation3.setDuration(2000);
        rotation3.setInterpolator(new LinearInterpolator());
        rotation3.setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) { /* No code */ }

                    @Override
                    public void onAnimationRepeat(Animation animation) { /* No code */ }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Intent intent = new Intent(Launcher.this, Appli.class);
                        startActivity(intent);
                        //Don't forget to finish this Splash Activity
                        finish();
                        // Called after startActivity and finish, so the enter and exit animations
                        // replace the default transition.
                        overridePendingTransition(
                                R.anim.enter_anim,
                                R.anim.exit_anim
                        );
                    }
                }
        );

        // The pivot is the image's horizontal centre and a point a quarter of the parent's height
        // down. Two passes of 2500 ms take 5 s, which ends before rotation3 and before the screen
        // closes.
        final Animation rotation2 = new RotateAnimation(
                360,
                0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.25f
        );
        rotation2.setRepeatCount(1);
        rotation2.setDuration(2500);
        rotation2.setInterpolator(new LinearInterpolator());

        // A pivot y of -0.5 puts the centre of rotation half the image's height above its top
        // edge, so the image swings around that point.
        final Animation rotation1 = new RotateAnimation(
                360,
                0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f
        );
        rotation1.setRepeatCount(1);
        rotation1.setDuration(2500);
        rotation1.setInterpolator(new LinearInterpolator());

        //here to start animation
        image1.startAnimation(rotation1);
        image2.startAnimation(rotation2);
        image3.startAnimation(rotation3);

        final TextView appliVersion = findViewById(R.id.versionView);
        final String appliVersionCode = getString(R.string.appli_version);
        // appli_version is a format string, and its placeholder is filled with the literal version
        // text given here.
        appliVersion.setText(String.format(
                appliVersionCode,
                "5.7"
        ));
    }
}
