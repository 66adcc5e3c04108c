// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): a load always succeeds, on the
// main thread, with a blank placeholder splash ad. No network, no content.
package com.kc.openset.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.ad.listener.OSETSplashAdLoadListener;

public class OSETSplash {
    private static final OSETSplash instance = new OSETSplash();

    public static OSETSplash getInstance() {
        return instance;
    }

    public OSETSplash setContext(Context context) {
        return this;
    }

    public OSETSplash setPosId(String posId) {
        return this;
    }

    public void loadAd(OSETSplashAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadSuccess(new OSETSplashAd()));
    }
}
