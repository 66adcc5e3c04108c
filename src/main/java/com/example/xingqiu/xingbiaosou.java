package com.example.xingqiu;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Search results over the stars (xb.json): web_sou_sc_Adapter's rows, with the stars' sheet on a
 * long press. Each sheet action locates the stored entry again by its content.
 */
public class xingbiaosou extends web_sou_sc_Adapter {
    private final Context context;

    public xingbiaosou(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.context = context;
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

    /**
     * Rebuilds the results from xb.json, newest first: the stars whose name or txt contains
     * sou_text.
     */
    @Override
    public void get_itme(String sou_text){
        delete();
        String json_ = MainActivity.readFileFromInternalStorage(context, "xb.json");
        try {
            JSONArray jsonArray_ = new JSONArray(json_);
            for (int i_ = jsonArray_.length() - 1; i_ >= 0; i_--) {
                String name = jsonArray_.getJSONObject(i_).getString("name");
                String txt = jsonArray_.getJSONObject(i_).getString("txt");
                String url = jsonArray_.getJSONObject(i_).getString("url");
                if (name.contains(sou_text)||txt.contains(sou_text)){
                    add_itme(name,txt,url);
                }
            }
        } catch (JSONException ignored) {}
        notifyDataSetChanged();
    }
}
