/*
 * Shows an in-memory list of name and url pairs supplied through add_itme, in insertion order, and
 * reads or writes no file. A tap on the card opens the url in webActivity. A long press on the row
 * removes it from the lists at once with a short toast.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class web_time_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public RecyclerView recyclerView;

    public web_time_Adapter(Context context,RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_time_name_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Parallel lists, one row per index; getItemCount reads name_data, so both must change
     * together.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.time_name)).setText(name_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.txt_itme)).setText(url_data.get(position));
        holder.itemView.findViewById(R.id.itme_cardView).setOnClickListener((v) -> {
            Intent intent = new Intent(context, webActivity.class);
            intent.putExtra("url", url_data.get(position)); // 传递参数
            context.startActivity(intent);
        });
        // The position captured here stays correct after deletions because deleteItem rebinds
        // every row that follows.
        holder.itemView.setOnLongClickListener((v) -> {
            deleteItem(position);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return name_data.size();
    }

    /**
     * Empties both lists before the redraw.
     */
    public void delete() {
        name_data.clear();
        url_data.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Appends a row and redraws the whole list.
     */
    public void add_itme(String name,String url) {
        name_data.add(name);
        url_data.add(url);
        notifyDataSetChanged();
    }
    /**
     * Out-of-range positions do nothing and show no toast. With five rows, deleting position 1
     * leaves four and rebinds positions 1 to 3, a count of 4 minus 1.
     */
    public void deleteItem(int position) {
        if (position >= 0 && position < name_data.size()) {
            name_data.remove(position);
            url_data.remove(position);
            notifyItemRemoved(position);
            // Rebind the following items so their listeners use the shifted positions
            notifyItemRangeChanged(position, name_data.size() - position);
            Toast.makeText(context,"已删除",Toast.LENGTH_SHORT).show();
        }
    }
}
