package com.example.xingqiu;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The main pager under the bottom navigation: pg1_Adapter's pattern over the pages pager_layout1,
 * pager_layout2 and pager_layout3, each its own view type, filled by the callback.
 */
public class ViewPager2_Adapter extends pg1_Adapter {

    public ViewPager2_Adapter(Context context, ViewPager2 viewPager, AddCallback addCallback) {
        super(context, viewPager, addCallback);
        id_data.clear();
        id_data.add(R.layout.pager_layout1);
        id_data.add(R.layout.pager_layout2);
        id_data.add(R.layout.pager_layout3);
    }
}
