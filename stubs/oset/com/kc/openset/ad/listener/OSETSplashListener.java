// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.kc.openset.ad.listener;

public interface OSETSplashListener {
    void onShow();

    void onClick();

    void onError(String code, String message);

    void onClose();
}
