/*
 * Shows search results over the saved site entries, newest first, with the saved list's row
 * layout, tap to open and long-press sheet. get_itme rebuilds three parallel lists of name, text
 * and url from list_file, keeping only entries that match the search text. A result row's position
 * says nothing about where its entry sits in the file, so delete, move and star re-read sc.json
 * and locate the entry with findIndex by comparing all three fields. None of these actions reloads
 * the results, so the shown rows stay as they were until get_itme runs again.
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
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class web_sou_sc_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public RecyclerView recyclerView;
    /**
     * Parallel lists indexed by row; getItemCount reads only name_data, so all three must grow and
     * clear together.
     */
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> url_data = new ArrayList<>();
    /** The file that get_itme searches: sc.json, or xb.json for the stars. */
    String list_file = "sc.json";
    public web_sou_sc_Adapter(Context context,RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }
    /**
     * Chooses between two entries that parse from the same string, so the card color is the same
     * opaque white on every call.
     */
    public static int getRandomDarkColor() {
        Random random = new Random();
        int[] red = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
        return red[random.nextInt(red.length)];
    }
    /**
     * ASCII-letter input gives its lowercase first letter, such as "b" for "Bank". Other input on
     * Android Q or later is transliterated from Han to Latin with everything outside a to z
     * removed, and below Q it is returned as given.
     */
    public static String getPinyin(String chinese) {
        if (chinese.matches("[a-zA-Z]+")) {
            return chinese.substring(0, 1).toLowerCase();
        }
        Transliterator pinyinToAbc = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            pinyinToAbc = Transliterator.getInstance("Han-Latin; nfd; [^a-z] remove");
        }
        // Only under this same version test is pinyinToAbc assigned, so it is non-null when used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return pinyinToAbc.transliterate(chinese).replaceAll(" ","");
        }else {
            return chinese;
        }
    }
    // The search list is filtered and reversed, so the entry is looked up in sc.json by its content
    static int findIndex(JSONArray jsonArray, String name, String txt, String url) throws JSONException {
        // Scans from the end, so among identical entries the latest one is matched, which is the
        // one shown first in the reversed list. Throws when no entry matches on all three fields,
        // such as one already deleted, so the action reports its failure.
        for (int j = jsonArray.length() - 1; j >= 0; j--) {
            // A non-object element or a missing field makes these calls throw JSONException, which
            // ends the search as a failure of the calling action.
            JSONObject item = jsonArray.getJSONObject(j);
            if (item.getString("name").equals(name) && item.getString("txt").equals(txt) && item.getString("url").equals(url)) {
                return j;
            }
        }
        throw new JSONException("no entry " + name);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_web_time_name_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The card behind the favicon is recolored on every bind.
        MaterialCardView icon_back = holder.itemView.findViewById(R.id.icon_back);
        icon_back.setCardBackgroundColor(getRandomDarkColor());
        ImageView icon_src = holder.itemView.findViewById(R.id.icon_src);
        // Uses web_sc_Adapter's root-url helper; a url it cannot parse puts the text "null" before
        // "favicon.ico", and Glide shows auynew if the load fails.
        Glide.with(context).load(web_sc_Adapter.getBaseDomainUrl(url_data.get(position))+"favicon.ico").error(R.drawable.auynew).into(icon_src);
        ((TextView) holder.itemView.findViewById(R.id.time_name)).setText(name_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.txt_itme)).setText(txt_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.url_itme)).setText(url_data.get(position));
        // A tap opens webActivity with this row's url under the "url" extra.
        holder.itemView.findViewById(R.id.itme_cardView).setOnClickListener((v) -> {
            Intent intent = new Intent(context, webActivity.class);
            intent.putExtra("url", url_data.get(position)); // 传递参数
            context.startActivity(intent);
        });
        // Each bind builds its own sheet, so its listeners capture this row's position and its
        // three field values.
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
        // Delete finds the entry by content in the current sc.json and writes the shortened array
        // back. The row stays listed because no reload follows, and deleting again removes another
        // identical entry if one remains, otherwise findIndex throws and the failure toast shows.
        view.findViewById(R.id.sc).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                jsonArray.remove(findIndex(jsonArray, name_data.get(position), txt_data.get(position), url_data.get(position)));
                MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
            }
        });
        // Move puts the matched entry at the end of sc.json, which the saved list shows first;
        // these results keep their order until the next search.
        view.findViewById(R.id.yd).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                int index = findIndex(jsonArray, name_data.get(position), txt_data.get(position), url_data.get(position));
                // The object is read before removal, since afterwards index points at the
                // following entry.
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                jsonArray.remove(index);
                jsonArray.put(jsonObject);
                MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                Toast.makeText(context,"移动成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"移动失败",Toast.LENGTH_LONG).show();
            }
        });
        // Star appends a copy of the matched sc.json entry to xb.json; sc.json and the results are
        // left unchanged.
        view.findViewById(R.id.xb).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "sc.json");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                Toast.makeText(context,"星标失败",Toast.LENGTH_LONG).show();
                // On a sc.json parse failure this return skips reading and writing xb.json.
                return;
            }
            String json_x = MainActivity.readFileFromInternalStorage(context, "xb.json");
            try {
                JSONArray jsonArray_x = new JSONArray(json_x);
                jsonArray_x.put(jsonArray.getJSONObject(findIndex(jsonArray, name_data.get(position), txt_data.get(position), url_data.get(position))));
                MainActivity.writeFileToInternalStorage(context, "xb.json", jsonArray_x.toString());
                bottomSheetDialog.cancel();
                Toast.makeText(context,"星标成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"星标失败",Toast.LENGTH_LONG).show();
            }
        });

        // Returning true consumes the long press, so only the sheet opens and the tap does not
        // also fire.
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
     * Clears the three lists together and redraws, so getItemCount drops to zero.
     */
    public void delete() {
        name_data.clear();
        txt_data.clear();
        url_data.clear();
        notifyDataSetChanged();
    }
    /**
     * Giving each position its own view type stops holders from being recycled across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Appends one result across the lists with a full redraw, so a search redraws once per match.
     */
    public void add_itme(String name,String txt,String url) {
        name_data.add(name);
        txt_data.add(txt);
        url_data.add(url);
        notifyDataSetChanged();
    }
    /**
     * Rebuilds the results from list_file, newest first. A row matches when name or txt contains
     * sou_text; url is never searched, and the test is case-sensitive. An empty sou_text matches
     * every entry. If the file fails to parse, the list stays empty.
     */
    public void get_itme(String sou_text){
        // Clearing first makes each search replace the previous results.
        delete();
        String json = MainActivity.readFileFromInternalStorage(context, list_file);
        try {
            JSONArray jsonArray = new JSONArray(json);
            // An entry missing a field throws and ends the scan, keeping the matches added before
            // it.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                String name = jsonArray.getJSONObject(i).getString("name");
                String txt = jsonArray.getJSONObject(i).getString("txt");
                String url = jsonArray.getJSONObject(i).getString("url");
                // With names "Maps" and "Mail", sou_text "Ma" matches both, while "ma" matches
                // neither name.
                if (name.contains(sou_text)||txt.contains(sou_text)){
                    add_itme(name,txt,url);
                }
            }
        } catch (JSONException ignored) {}
        // Runs even after a parse failure, so the cleared results are drawn empty.
        notifyDataSetChanged();
    }
}
