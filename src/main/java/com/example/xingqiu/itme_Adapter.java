/*
 * Lists web resources as cards showing a name, a type chip, a description and the site's favicon,
 * and opens the card's URL in webActivity when the card is clicked. The data lives in four
 * parallel lists filled by add_itme and emptied by delete, so index i in each list describes the
 * same card.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public class itme_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four lists must stay the same length. getItemCount counts name_data alone, while bind
     * reads index position from all four.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> type_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    public RecyclerView recyclerView;
    private final Context context;

    public itme_Adapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.name_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TextView time_name = holder.itemView.findViewById(R.id.time_name);
        time_name.setText(name_data.get(position));
        Chip type_itme = holder.itemView.findViewById(R.id.type_itme);
        type_itme.setText(type_data.get(position));
        // The icon URL is the result of web_sc_Adapter.getBaseDomainUrl with "favicon.ico"
        // appended. If loading fails, Glide shows R.drawable.auynew.
        Glide.with(context).load(web_sc_Adapter.getBaseDomainUrl(url_data.get(position)) + "favicon.ico").error(R.drawable.auynew).into((ImageView) holder.itemView.findViewById(R.id.carousel_image_view2));
        TextView txt_itme = holder.itemView.findViewById(R.id.txt_itme);
        txt_itme.setText(txt_data.get(position));
        View view = holder.itemView.findViewById(R.id.itme_cardView);

        // The click opens webActivity with the full stored URL as the "url" extra, not the base
        // domain used for the icon.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, webActivity.class);
            intent.putExtra("url", url_data.get(position));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return name_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so holders are not shared between positions.
        return position;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must notify after clearing or refilling.
     */
    public void delete() {
        name_data.clear();
        txt_data.clear();
        type_data.clear();
        url_data.clear();
    }

    /**
     * Appends one value to each list in a single call, which keeps index i aligned across all
     * four.
     */
    public void add_itme(String name, String txt, String type, String url) {
        name_data.add(name);
        txt_data.add(txt);
        type_data.add(type);
        url_data.add(url);
    }
}
