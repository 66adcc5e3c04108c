/*
 * Lists the bookmarked sites of one group read from the local gz.json, which holds an array of
 * groups, each with a data array of {name, txt, url} entries. get_itme clears the three parallel
 * lists and refills them from the chosen group. onBindViewHolder shows each entry with its favicon
 * and opens webActivity with its url on tap. getRandomDarkColor and getPinyin are static helpers.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class web_gz_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    public RecyclerView recyclerView;

    public web_gz_Adapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }
    /**
     * Parallel lists read by the same index; getItemCount uses name_data's size, so add_itme and
     * delete change all three together.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    /**
     * Picks an array entry with a fresh Random each call. Both entries as written are white, so
     * the result is white whatever index comes out.
     */
    public static int getRandomDarkColor() {
        // 预定义的颜色数组
        int[] darkColors = {
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF")
        };

        // 随机选择一种颜色
        Random random = new Random();
        int randomIndex = random.nextInt(darkColors.length);
        return darkColors[randomIndex];
    }
    /**
     * A string made only of ASCII letters returns its first letter in lower case ("Abc" gives
     * "a"). Anything else, including the empty string (the + needs a letter), goes through ICU on
     * API 29 and up: Han becomes Latin, nfd splits off accents and every char outside a-z is
     * removed. So "中" gives "zhong", and digits, spaces and capitals vanish. Below API 29 the
     * input is returned unchanged.
     */
    public static String getPinyin(String chinese) {
        if (chinese.matches("[a-zA-Z]+")) {
            // 如果是英文字符串，则取第一位字母
            return chinese.substring(0, 1).toLowerCase();
        } else {
            Transliterator transliterator = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                transliterator = Transliterator.getInstance("Han-Latin; nfd; [^a-z] remove");
            }
            String pinyin = chinese;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pinyin = transliterator.transliterate(chinese);
                // 去掉拼音中的空格
                pinyin = pinyin.replaceAll(" ", "");
            }
            return pinyin;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_web_time_name_item , parent,  false);
        return new RecyclerView.ViewHolder(view) {};
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MaterialCardView icon_back = holder.itemView.findViewById(R.id.icon_back);
        // The colour is set on every bind.
        icon_back.setCardBackgroundColor(getRandomDarkColor());
        ImageView imageView =holder.itemView.findViewById(R.id.icon_src);
        // The icon is favicon.ico appended to web_sc_Adapter.getBaseDomainUrl of the row's url;
        // auynew is shown if the load fails.
        Glide.with(context)
                .load(web_sc_Adapter.getBaseDomainUrl(url_data.get(i))+"favicon.ico")
                .error(R.drawable.auynew)
                .into(imageView);
        TextView time_name = holder.itemView.findViewById(R.id.time_name);
        time_name.setText(name_data.get(i));
        TextView txt_itme = holder.itemView.findViewById(R.id.txt_itme);
        txt_itme.setText(txt_data.get(i));
        TextView url_itme = holder.itemView.findViewById(R.id.url_itme);
        url_itme.setText(url_data.get(i));

        // Captures the bind-time position i and opens webActivity with that row's url.
        holder.itemView.findViewById(R.id.itme_cardView).setOnClickListener(view -> {
            Intent intent = new Intent(context, webActivity.class);
            intent.putExtra("url",url_data.get(i));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return name_data.size();
    }

    public void delete(){
        name_data.clear();
        txt_data.clear();
        url_data.clear();
        notifyDataSetChanged();
    }
    /**
     * Notifies after every row, so get_itme's loop notifies once per entry plus once at the end.
     */
    public void add_itme(String name ,String txt ,String url){
        name_data.add(name);
        txt_data.add(txt);
        url_data.add(url);
        notifyDataSetChanged();
    }
    /**
     * pg indexes gz.json's top-level array. A JSONException, such as pg out of range, a missing
     * data array or an entry missing a field, is swallowed: entries added before it stay and the
     * rest are skipped.
     */
    public void get_itme(int pg){
        delete();
        String jsonString = MainActivity.readFileFromInternalStorage(context,"gz.json");
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONArray data = jsonArray.getJSONObject(pg).getJSONArray("data");
            for (int i = 0 ; i < data.length();i++){
                add_itme(data.getJSONObject(i).getString("name"),data.getJSONObject(i).getString("txt"),data.getJSONObject(i).getString("url"));
            }
        } catch (JSONException ignored) {

        }
        notifyDataSetChanged();
    }

    /**
     * Gives every position its own view type, so holders are not reused across positions;
     * onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
