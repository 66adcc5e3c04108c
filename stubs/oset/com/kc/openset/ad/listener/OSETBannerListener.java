// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.kc.openset.ad.listener;

import android.view.View;

public interface OSETBannerListener {
    void onShow(View view);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String message);

    void onRenderSuccess(View view);
}
