/*
 * Binds a list of DataItem objects to a RecyclerView as platform simple_list_item_1 rows, with
 * each row's text1 showing the item's content.
 */
package com.example.xingqiu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each DataItem's content in one text row. It wraps the caller's list, so the caller adds to
 * that list and notifies.
 */
public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<DataItem> dataItems;

    public MyAdapter(List<DataItem> dataItems) {
        this.dataItems = dataItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract and these rows need no
        // extra fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(dataItems.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // The row count is read from the caller's list at each call.
        return dataItems.size();
    }
}
