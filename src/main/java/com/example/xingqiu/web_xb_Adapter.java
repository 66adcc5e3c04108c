/*
 * Shows the saved stars through the parent adapter's rows and adds a long-press bottom sheet. The
 * sheet can share a star's address, or rewrite xb.json to delete the star or move it to the top.
 * xb_pop is static so other lists over the same file can reuse it. Each caller supplies an Index
 * that locates the entry in a freshly read array, and a callback that runs after the file is
 * written.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stars from xb.json, newest first: web_sc_Adapter's rows over xb.json, with the stars'
 * own sheet (xb_time_pop: share, delete, move to top). int_data holds each row's index in xb.json.
 */
public class web_xb_Adapter extends web_sc_Adapter {
    private final Context context;

    public web_xb_Adapter(Context context, RecyclerView recyclerView, ImageView image_kons) {
        super(context, recyclerView, image_kons);
        this.context = context;
        list_file = "xb.json";
    }

    /** Finds the row's entry in xb.json when a sheet action runs. */
    public interface Index {
        /**
         * Receives the array just read from xb.json, so a lookup may use either a stored position
         * or the entry's content.
         */
        int of(JSONArray jsonArray) throws JSONException;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.itme_cardView).setOnLongClickListener((v) -> {
            // The index lambda ignores the array and returns the position captured from int_data
            // at bind time; done is get_itme, which reloads the list after the file changes.
            xb_pop(context, name_data.get(position), txt_data.get(position), url_data.get(position), (jsonArray) -> int_data.get(position), this::get_itme).show();
            return true;
        });
    }

    /**
     * Builds the stars' sheet for one row. Its actions rewrite xb.json and then run done.
     */
    public static BottomSheetDialog xb_pop(Context context, String name, String txt, String url, Index index, Runnable done) {
        // Inflated without a parent because the sheet's setContentView supplies the container.
        View view = LayoutInflater.from(context).inflate(R.layout.xb_time_pop, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);

        ((TextView) view.findViewById(R.id.time_name)).setText(name);
        ((TextView) view.findViewById(R.id.txt_itme)).setText(txt);
        ((TextView) view.findViewById(R.id.url_itme)).setText(url);
        view.findViewById(R.id.fx).setOnClickListener((fx) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "嗨喽朋友，我在星球App中分享给你一个优质网站资源:\n"+"网站地址:"+url);
            // NEW_TASK lets the chooser start even when context is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "分享到:"));
        });
        view.findViewById(R.id.sc).setOnClickListener((fx) -> {
            // The file is read again on every tap, so the action works on its current contents
            // rather than on the rows' snapshot.
            String json = MainActivity.readFileFromInternalStorage(context, "xb.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                jsonArray.remove(index.of(jsonArray));
                MainActivity.writeFileToInternalStorage(context, "xb.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                done.run();
                Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
            }
        });
        // Moves the entry to the end of xb.json, which the list shows first.
        view.findViewById(R.id.yd).setOnClickListener((fx) -> {
            String json = MainActivity.readFileFromInternalStorage(context, "xb.json");
            try {
                JSONArray jsonArray = new JSONArray(json);
                int i = index.of(jsonArray);
                // Fetched before the removal so it can be re-appended: for [A, B, C] and i = 0 the
                // written array is [B, C, A].
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonArray.remove(i);
                jsonArray.put(jsonObject);
                MainActivity.writeFileToInternalStorage(context, "xb.json", jsonArray.toString());
                bottomSheetDialog.cancel();
                done.run();
                Toast.makeText(context,"移动成功",Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(context,"移动失败",Toast.LENGTH_LONG).show();
            }
        });
        return bottomSheetDialog;
    }
}
