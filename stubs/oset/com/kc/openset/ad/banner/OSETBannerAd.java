// Stand-in for the OSET ad SDK (an ad service, not rebuilt here): renders a blank view that the
// caller adds to its container.
package com.kc.openset.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.ad.listener.OSETBannerListener;

public class OSETBannerAd {
    public void render(Activity activity, OSETBannerListener listener) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        listener.onRenderSuccess(view);
        listener.onShow(view);
    }
}
