/*
 * Fetches the comments of one post and shows each as a row with its text, the poster's IP and a
 * formatted time. get_itme clears the rows and posts the id as a form to get_pl.php on OkHttp's
 * thread. It hands the parsed rows to the main thread, where add_itme fills the three lists and
 * the adapter is notified. Binding and getItemCount read those same lists, and the response side
 * changes them only inside a main-thread post.
 */
package com.example.xingqiu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one post, from get_pl.php. The three lists are parallel: index i of each
 * belongs to the same row.
 */
public class pl_itme_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public RecyclerView recyclerView;

    public pl_itme_Adapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Row position is the index into all three lists; add_itme and delete keep their lengths
     * equal, and getItemCount trusts txt_data's.
     */
    public ArrayList<String> ip_data = new ArrayList<>();
    public ArrayList<String> time_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.time_text)).setText(txt_data.get(position));
        ((TextView) holder.itemView.findViewById(R.id.time_time)).setText(ip_data.get(position) + "网友    " + ly_itme_Adapter.formatTime(time_data.get(position)));
    }

    /**
     * Every position is its own view type, so a recycled holder comes back only for the row it was
     * made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return txt_data.size();
    }

    /**
     * Clears and notifies at once, so the list is empty on screen while a reload is in flight.
     */
    public void delete() {
        ip_data.clear();
        time_data.clear();
        txt_data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying; callers notify once after a batch, as get_itme's loop does.
     */
    public void add_itme(String ip, String time, String txt) {
        ip_data.add(ip);
        time_data.add(time);
        txt_data.add(txt);
    }

    /**
     * Reloads the comments of post id. Any respond other than 200 leaves the list empty.
     */
    public void get_itme(String id) {
        // Clearing first means a failed or rejected request ends with an empty list rather than
        // stale rows.
        delete();
        RequestBody formBody = new FormBody.Builder().add("id", id).build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url + "xingqiu/get_pl.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx HTTP status is dropped silently, as is a respond field other than 200.
                if (response.isSuccessful()) {
                    // Read here on OkHttp's thread; string() consumes the body, so it can be read
                    // only once.
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getInt("respond") != 200) return;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                // A malformed entry or a missing ip, time or txt key stops the
                                // loop but keeps the rows before it, and notify still runs.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject pl = jsonArray.getJSONObject(i);
                                    add_itme(pl.getString("ip"), pl.getString("time"), pl.getString("txt"));
                                }
                            } catch (JSONException ignored) {
                            }
                            notifyDataSetChanged();
                        });
                    } catch (JSONException ignored) {
                        // An unreadable answer leaves the list empty.
                    }
                }
            }
        });
    }
}
