// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.kc.openset.ad.listener;

import com.kc.openset.ad.splash.OSETSplashAd;

public interface OSETSplashAdLoadListener {
    void onLoadSuccess(OSETSplashAd osetSplashAd);

    void onLoadFail(String code, String message);
}
