// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.kc.openset.ad.listener;

import com.kc.openset.ad.banner.OSETBannerAd;

public interface OSETBannerAdLoadListener {
    void onLoadSuccess(OSETBannerAd osetBannerAd);

    void onLoadFail(String code, String message);
}
