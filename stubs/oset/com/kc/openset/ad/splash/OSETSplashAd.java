// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): shows a blank view in the
// container, then closes it after a second, as a splash ad does.
package com.kc.openset.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.ad.listener.OSETSplashListener;

public class OSETSplashAd {
    public void showAd(Activity activity, ViewGroup container, OSETSplashListener listener) {
        container.addView(new View(activity));
        listener.onShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onClose, 1000);
    }
}
