/*
 * Lists the saved site entries kept as a JSON array in app storage, newest first. Each row shows a
 * favicon, and a tap opens its url in webActivity. A long press opens a bottom sheet that shares,
 * deletes, moves to the top or stars the entry. Four parallel lists hold each row's name, text,
 * url and index in the stored array, and get_itme rebuilds them from list_file. Delete and move
 * rewrite sc.json and then call get_itme, so the rows and stored indexes match the file again,
 * while star only appends a copy to xb.json.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class web_sc_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public RecyclerView recyclerView;
    public ImageView image_kons;
    /**
     * Parallel lists indexed by row, where one position across all of them is one entry;
     * getItemCount reads only name_data, so every add or clear must touch each list.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    /**
     * Index of the row's entry in the stored array; rows run in reverse file order, so with three
     * entries row 0 holds index 2 and row 2 holds index 0, and the sheet actions use this to reach
     * the right element.
     */
    public ArrayList<Integer> int_data = new ArrayList<>();
    /** The file that get_itme lists: sc.json, or xb.json for the stars. */
    String list_file = "sc.json";

    public web_sc_Adapter(Context context,RecyclerView recyclerView,ImageView image_kons) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.image_kons = image_kons;
    }
    /**
     * Picks one of two entries at random, but both parse from the same string, so every call
     * returns the same opaque white.
     */
    public static int getRandomDarkColor() {
        Random random = new Random();
        int[] red = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
        return red[random.nextInt(red.length)];
    }
    /**
     * Input made only of ASCII letters returns its lowercase first letter, so "Hello" gives "h".
     * On Android Q or later other input is transliterated from Han to Latin, decomposed and
     * stripped of every character outside a to z, so tone marks, spaces, digits and capitals drop
     * out and "Ab1" gives "b". Below Q the input comes back unchanged, and an empty string fails
     * the letter test and takes this second path.
     */
    public static String getPinyin(String chinese) {
        if (chinese.matches("[a-zA-Z]+")) {
            return chinese.substring(0, 1).toLowerCase();
        }
        Transliterator pinyinToAbc = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            pinyinToAbc = Transliterator.getInstance("Han-Latin; nfd; [^a-z] remove");
        }
        // pinyinToAbc is only set under this same version test, so the transliterate call never
        // runs on a null instance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return pinyinToAbc.transliterate(chinese).replaceAll(" ","");
        }else {
            return chinese;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_web_time_name_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }
    /**
     * Cuts a url down to protocol, host and any non-default port, ending in a slash so that
     * "favicon.ico" can be appended. An https url on port 8443 keeps ":8443/", while port 443 is
     * dropped as the https default, and a url the URL class rejects returns null.
     */
    public static String getBaseDomainUrl(String originalUrl) {
        try {
            URL url = new URL(originalUrl);
            int port = url.getPort();
            String baseDomainUrl = url.getProtocol() + "://" + url.getHost();
            // getPort returns -1 when the url names no port, so only an explicit, non-default port
            // is kept.
            if (port != -1 && port != url.getDefaultPort()) {
                baseDomainUrl += ":" + port;
            }
            if (!baseDomainUrl.endsWith("/")) {
                baseDomainUrl += "/";
            }
            return baseDomainUrl;
        } catch (MalformedURLException e) {
            return null;
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView icon_src = holder.itemView.findViewById(R.id.icon_src);
        // The favicon is requested from the site root, and Glide shows auynew if the load fails; a
        // null base url is concatenated as the text "null".
        Glide.with(context).load(getBaseDomainUrl(url_data.get(position))+"favicon.ico").error(R.drawable.auynew).into(icon_src);
        ((TextView) holder.itemView.findViewById(R.id.time_name)).setText(name_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.txt_itme)).setText(txt_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.url_itme)).setText(url_data.get(position));
        // A tap opens webActivity with this row's url under the "url" extra.
        holder.itemView.findViewById(R.id.itme_cardView).setOnClickListener((v) -> {
            Intent intent = new Intent(context, webActivity.class);
            intent.putExtra("url", url_data.get(position)); // 传递参数
            context.startActivity(intent);
        });
        // Every bind inflates its own sheet and dialog, so the listeners below capture this row's
        // position and act only on its entry.
        View view = LayoutInflater.from(context).inflate(R.layout.sc_time_pop, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);

        ((TextView) view.findViewById(R.id.time_name)).setText(name_data.get(position));
        ((TextView) view.findViewById(R.id.txt_itme)).setText(txt_data.get(position));
        ((TextView) view.findViewById(R.id.url_itme)).setText(url_data.get(position));
        view.findViewById(R.id.fx).setOnClickListener((fx) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "嗨喽朋友，我在星球App中分享给你一个优质网站资源:\n"+"网站地址:"+url_data.get(position));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "分享到:"));

        });
        // Delete re-reads sc.json rather than trusting the lists, removes the element at the
        // stored index, writes the array back and reloads; a JSONException only shows the failure
        // toast and leaves the file unwritten.
        view.findViewById(R.id.sc).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                jsonArray.remove(int_data.get(position));
                MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                // The reload is needed because removal shifts later elements down, leaving the
                // int_data of the remaining rows stale until get_itme rebuilds them.
                get_itme();
                Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
            }
        });
        // Move appends the entry at the end of the array, and since get_itme lists from the end it
        // becomes the first row; with A, B, C and B chosen, the file becomes A, C, B.
        view.findViewById(R.id.yd).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                JSONObject jsonObject = jsonArray.getJSONObject(int_data.get(position));
                // The object was read first because after this removal the stored index points at
                // the following entry.
                jsonArray.remove(int_data.get(position));
                jsonArray.put(jsonObject);
                MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                get_itme();
                Toast.makeText(context,"移动成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"移动失败",Toast.LENGTH_LONG).show();
            }
        });
        // Star copies the entry from sc.json onto the end of xb.json, leaving sc.json and this
        // list as they are; starring twice stores two copies.
        view.findViewById(R.id.xb).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                Toast.makeText(context,"星标失败",Toast.LENGTH_LONG).show();
                // Returning here means xb.json is neither read nor written when sc.json fails to
                // parse.
                return;
            }
            String json_x = MainActivity.readFileFromInternalStorage(context, "xb.json");
            try {
                JSONArray jsonArray_x = new JSONArray(json_x);
                jsonArray_x.put(jsonArray.getJSONObject(int_data.get(position)));
                MainActivity.writeFileToInternalStorage(context, "xb.json", jsonArray_x.toString());
                bottomSheetDialog.cancel();
                Toast.makeText(context,"星标成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"星标失败",Toast.LENGTH_LONG).show();
            }
        });

        // Long press opens this row's sheet, and returning true consumes the event so the tap
        // listener does not also fire.
        holder.itemView.findViewById(R.id.itme_cardView).setOnLongClickListener((v) -> {
            bottomSheetDialog.show();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return name_data.size();
    }

    /**
     * Clears all four lists together before the redraw, so getItemCount falls to zero with them.
     */
    public void delete() {
        name_data.clear();
        txt_data.clear();
        url_data.clear();
        int_data.clear();
        notifyDataSetChanged();
    }
    /**
     * Each position is its own view type, so a holder bound at one position is not recycled into
     * another and every row inflates its own layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Appends one row across all four lists; because each call redraws the whole list, get_itme
     * redraws once per entry.
     */
    public void add_itme(String name,String txt,String url,int i) {
        name_data.add(name);
        txt_data.add(txt);
        url_data.add(url);
        int_data.add(i);
        notifyDataSetChanged();
    }
    /**
     * Reloads the list from list_file, walking from the last entry so the newest appears first. An
     * empty array shows image_kons. If the file does not parse, the list stays empty and
     * image_kons keeps its previous state. An entry missing a field stops the loop, keeping the
     * rows added so far.
     */
    public void get_itme(){
        // Clearing first makes the reload replace the rows rather than add to them.
        delete();
        String json = MainActivity.readFileFromInternalStorage(context, list_file);
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() == 0){
                image_kons.setVisibility(View.VISIBLE);
            } else {
                image_kons.setVisibility(View.GONE);
            }
            // Counting i down from the end adds rows in reverse file order and stores i, so row k
            // pairs with element length minus 1 minus k.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                add_itme(jsonArray.getJSONObject(i).getString("name"),jsonArray.getJSONObject(i).getString("txt"),jsonArray.getJSONObject(i).getString("url"),i);
            }
        } catch (JSONException ignored) {}
        // Runs even after a parse failure, so the cleared list is drawn empty.
        notifyDataSetChanged();
    }
}
