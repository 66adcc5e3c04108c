/*
 * Supplies the two pages of a ViewPager2: page 0 is a new MyFragment and page 1 is a new
 * OtherFragment.
 */
package com.example.xingqiu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new MyFragment();
            case 1:
                return new OtherFragment();
            // Unreached while getItemCount returns 2; any other position would also get a
            // MyFragment.
            default:
                return new MyFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
