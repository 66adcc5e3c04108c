package com.example.xingqiu;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Search results over the stars (xb.json): web_sou_sc_Adapter's rows, with the stars' sheet on a
 * long press. Each sheet action locates the stored entry again by its content.
 */
public class xingbiaosou extends web_sou_sc_Adapter {
    private final Context context;

    public xingbiaosou(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.context = context;
        list_file = "xb.json";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String name = name_data.get(position);
        String txt = txt_data.get(position);
        String url = url_data.get(position);
        holder.itemView.findViewById(R.id.itme_cardView).setOnLongClickListener((v) -> {
            web_xb_Adapter.xb_pop(context, name, txt, url, (jsonArray) -> findIndex(jsonArray, name, txt, url), () -> {}).show();
            return true;
        });
    }
}
