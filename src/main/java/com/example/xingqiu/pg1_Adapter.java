/*
 * Supplies four fixed pages for a ViewPager2, each inflated from its own layout, and hands all
 * binding of the page views to the AddCallback given at construction.
 */
package com.example.xingqiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

public class pg1_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    public ViewPager2 viewPager;

    /**
     * The page order is fixed here: position 0 shows pg1_layout4, followed by layouts 1, 2 and 3.
     * The id_data field initializer has already run, so the list exists.
     */
    public pg1_Adapter(Context context, ViewPager2 viewPager,AddCallback addCallback) {
        id_data.add(R.layout.pg1_layout4);
        id_data.add(R.layout.pg1_layout1);
        id_data.add(R.layout.pg1_layout2);
        id_data.add(R.layout.pg1_layout3);
        this.notifyDataSetChanged();
        callback = addCallback;
        this.context = context;
        this.viewPager = viewPager;
    }
    public ArrayList<Integer> id_data = new ArrayList<>();
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals position (see getItemViewType), so it indexes id_data to pick that
        // page's layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(id_data.get(viewType) , parent,  false);
        return new RecyclerView.ViewHolder(view) {};
    }
    public AddCallback callback;
    public interface AddCallback {
        void on_ok(RecyclerView.ViewHolder holder, int i);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The callback must be non-null, since it alone fills in each page.
        callback.on_ok(holder,i);
    }

    @Override
    public int getItemCount() {
        return id_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }




}
