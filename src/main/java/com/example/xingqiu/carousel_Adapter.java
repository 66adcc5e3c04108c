/*
 * Shows cards built from four parallel string lists, where one index gives a card's name, text,
 * image URL and link. add_itme appends to all four together and shuffleItems reorders them with
 * one shared permutation, so the lists must keep equal length and alignment; the item count comes
 * from icon_data alone. Binding fills the card's two texts, loads the image with Glide and makes a
 * tap open webActivity with that card's URL.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class carousel_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * These lists are public and are replaced by shuffleItems, so a reference taken earlier keeps
     * the old order; adding to one list alone breaks alignment.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> icon_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    public RecyclerView recyclerView;

    public  carousel_Adapter(Context context, RecyclerView recyclerView, ImageView imageView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.carousel_itme, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TextView textView = holder.itemView.findViewById(R.id.name_itme);
        textView.setText(name_data.get(position));

        TextView txt = holder.itemView.findViewById(R.id.txt_itme);
        txt.setText(txt_data.get(position));


        // 使用 Glide 加载卡片图片
        ImageView carousel_image_view = holder.itemView.findViewById(R.id.carousel_image_view);
        Glide.with(context)
                .load(icon_data.get(position))
                .into(carousel_image_view);


        // 设置单击事件
        holder.itemView.findViewById(R.id.carousel_item_container).setOnClickListener(v -> {
            // 打开 webActivity 并传递 URL
            Intent intent = new Intent(context, webActivity.class);
            // Uses the position captured at bind time; each bind sets a fresh listener.
            intent.putExtra("url", url_data.get(position)); // 传递点击项的 URL
            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        // If another list is shorter than icon_data, binding that position throws
        // IndexOutOfBoundsException.
        return icon_data.size(); // 返回数据的大小
    }

    public void add_itme(String name, String txt, String icon, String url) {
        name_data.add(name);
        txt_data.add(txt);
        icon_data.add(icon);
        url_data.add(url);
    }

    /**
     * Builds the identity order 0 to size-1, shuffles it, and takes each list's items in that
     * order: for size 3 and shuffled [2, 0, 1], every list becomes items 2, 0, 1. An empty adapter
     * yields four empty lists.
     */
    public void shuffleItems() {
        int size = icon_data.size();
        Integer[] randomIndexes = new Integer[size];
        for (int i = 0; i < size; i++) {
            randomIndexes[i] = i;
        }

        // 打乱索引
        Collections.shuffle(Arrays.asList(randomIndexes));

        ArrayList<String> newIconData = new ArrayList<>();
        ArrayList<String> newNameData = new ArrayList<>();
        ArrayList<String> newTxtData = new ArrayList<>();
        ArrayList<String> newUrlData = new ArrayList<>();

        // 根据打乱后的索引重新组织数据
        for (int i = 0; i < size; i++) {
            int index = randomIndexes[i];
            newIconData.add(icon_data.get(index));
            newNameData.add(name_data.get(index));
            newTxtData.add(txt_data.get(index));
            newUrlData.add(url_data.get(index));
        }

        // 更新原始数据
        icon_data = newIconData;
        name_data = newNameData;
        txt_data = newTxtData;
        url_data = newUrlData;

        // 通知适配器数据已更改
        notifyDataSetChanged();
    }


    // 每个位置使用独立的视图类型
    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is only reused for the same
        // position, so RecyclerView creates a separate holder for every card.
        return position;
    }


}
