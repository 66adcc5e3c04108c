// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): a load always succeeds, on the
// main thread, with a blank placeholder banner. No network, no content.
package com.kc.openset.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.ad.listener.OSETBannerAdLoadListener;

public class OSETBanner {
    private static final OSETBanner instance = new OSETBanner();

    public static OSETBanner getInstance() {
        return instance;
    }

    public OSETBanner setContext(Context context) {
        return this;
    }

    public OSETBanner setPosId(String posId) {
        return this;
    }

    public void loadAd(OSETBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadSuccess(new OSETBannerAd()));
    }
}
