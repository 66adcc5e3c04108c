/*
 * Shows a ranked list of message rows, each with a name, a site text, a time and like/dislike
 * counts, fed from the server's get_ly.php or get_ly_top.php. The rows live in eight public
 * parallel lists that onBindViewHolder reads by index, so add_itme, delete and sortByTime touch
 * every list together to keep them the same length and aligned. Each load clears the lists, posts
 * its OkHttp result to the main thread, rebuilds the rows there and then notifies the
 * RecyclerView. Liking or disliking a row posts to zan_ly.php or cai_ly.php and, on success,
 * reloads the ranking named by top. Long-pressing a row appends it as a bookmark to the local
 * sc.json array.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.loadingindicator.LoadingIndicator;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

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

public class ly_itme_zhan_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads, toasts, the bookmark dialog and starting ly_Activity.
     */
    private final Context context;
    public RecyclerView recyclerView;
    /**
     * Shown by get_itme_top while its request runs and hidden on every outcome of that request;
     * get_itme leaves it alone.
     */
    public LoadingIndicator loads;

    public ly_itme_zhan_Adapter(Context context, RecyclerView recyclerView, LoadingIndicator loads) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.loads = loads;
    }
    /**
     * Parallel row lists: index i in each describes row i, and getItemCount uses id_data's size,
     * so every list must hold the same number of entries. number_data holds the 1-based rank shown
     * in each row.
     */
    public ArrayList<String> id_data = new ArrayList<>();
    public ArrayList<String> time_data = new ArrayList<>();
    public ArrayList<String> ip_data = new ArrayList<>();
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> zan_data = new ArrayList<>();
    public ArrayList<String> cai_data = new ArrayList<>();
    public ArrayList<Integer> number_data = new ArrayList<>();



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses ly_item2 whatever the view type. The anonymous ViewHolder only carries
        // the inflated view, and binding looks its children up by id each time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item2 , parent,  false);
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Turns a UTC timestamp of the form yyyy-MM-dd'T'HH:mm:ss'Z' into a label in device time. Days
     * are whole 24-hour spans elapsed, not calendar days: 23 hours ago gives days 0 and "今天 HH:mm"
     * even if that was the previous date, 30 hours ago gives 1 and "昨天", and 50 hours ago gives
     * the full date. Text that does not parse is returned unchanged.
     */
    private String formatTime(String isoTime) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            // The 'Z' in the pattern is a quoted literal, so the zone has to be set here for the
            // input to be read as UTC; the output formatters below use the default zone.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(isoTime);

            long now = System.currentTimeMillis();
            long diff = now - date.getTime();
            // Integer division truncates toward zero, so a time up to a day in the future also
            // yields 0, and one further ahead gives a negative count that falls to the full-date
            // branch.
            long days = diff / (1000 * 60 * 60 * 24);

            if (days == 0) {
                return "今天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            } else {
                return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(date);
            }
        } catch (ParseException e) {
            return isoTime;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TextView item_number = holder.itemView.findViewById(R.id.item_number);
        // The first three positions get a "NO." prefix in red, so position 0 with rank 1 shows
        // "NO.1"; the others show the bare rank in grey.
        if (i<3){
            item_number.setText("NO."+number_data.get(i));
            item_number.setTextColor(Color.RED);
        }else{
            item_number.setText(String.valueOf(number_data.get(i)));
            item_number.setTextColor(Color.parseColor("#707070"));
        }


        TextView time_ip = holder.itemView.findViewById(R.id.time_ip);
        // The view with id time_ip shows the row's name, not its time or ip.
        time_ip.setText(name_data.get(i));

        ImageView imageView = holder.itemView.findViewById(R.id.icon_src);
        // The icon is favicon.ico appended to whatever web_sc_Adapter.getBaseDomainUrl returns for
        // the row's txt; if Glide cannot load it, the auynew drawable is shown.
        Glide.with(context)
                .load(web_sc_Adapter.getBaseDomainUrl(txt_data.get(i))+"favicon.ico")
                .error(R.drawable.auynew)
                .into(imageView);

        TextView time_time = holder.itemView.findViewById(R.id.time_time);

        time_time.setText(formatTime(time_data.get(i)));
        TextView time_text = holder.itemView.findViewById(R.id.time_text);
        time_text.setText(txt_data.get(i));
        MaterialButton zan_button = holder.itemView.findViewById(R.id.zan_button);
        // The count strings are shown as received; the dislike text gets two leading spaces.
        zan_button.setText(""+zan_data.get(i));
        MaterialButton cai_button = holder.itemView.findViewById(R.id.cai_button);
        cai_button.setText("  "+cai_data.get(i));

        // The listeners capture the bind-time position i, so they act on the id that was at that
        // position when the row was last bound.
        zan_button.setOnClickListener(view -> zan_ly(id_data.get(i)));
        cai_button.setOnClickListener(view -> cai_ly(id_data.get(i)));


        // The comment button opens ly_Activity with only the id, while tapping the card also
        // passes txt.
        View pl_button = holder.itemView.findViewById(R.id.pl_button);
        pl_button.setOnClickListener(view -> {
            Intent intent = new Intent(context, ly_Activity.class);
            intent.putExtra("id", id_data.get(i));
            context.startActivity(intent);
        });

        View itme_cardView = holder.itemView.findViewById(R.id.itme_cardView);
        itme_cardView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ly_Activity.class);
            intent.putExtra("id", id_data.get(i));
            intent.putExtra("txt", txt_data.get(i));
            context.startActivity(intent);
        });
        // Long-press opens a dialog pre-filled from the row (its name, "/" as txt, its txt as url)
        // so it can be saved as a bookmark. Returning true consumes the long-press, so the card's
        // click listener does not also fire.
        itme_cardView.setOnLongClickListener(view -> {
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);
            materialAlertDialogBuilder.setTitle("收藏网址");
            // 从XML中获取自定义布局
            LayoutInflater inflater1 = LayoutInflater.from(context);
            // Inflated with a null parent because setView places it inside the dialog's own
            // container.
            View dialogView = inflater1.inflate(R.layout.pop_addurl, null);
            TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
            name_text.setText(name_data.get(i));
            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);
            txt_text.setText("/");
            TextInputEditText url_text = dialogView.findViewById(R.id.url_text);
            url_text.setText(txt_data.get(i));
            // 设置自定义布局
            materialAlertDialogBuilder.setView(dialogView);
            // Not cancelable, so back and outside touches do nothing; the dialog closes only
            // through its two buttons.
            materialAlertDialogBuilder.setCancelable(false);

            materialAlertDialogBuilder.setPositiveButton("确定", (dialogInterface, i1) ->{
                // All three fields must be non-empty; if any is empty a "请填写完整" toast is shown and
                // nothing is saved.
                if (!Objects.requireNonNull(name_text.getText()).toString().isEmpty() && !Objects.requireNonNull(txt_text.getText()).toString().isEmpty() && !Objects.requireNonNull(url_text.getText()).toString().isEmpty()){
                    // The stored text is parsed as a JSON array, the new {name, txt, url} object
                    // is appended at its end and the whole array is written back, so earlier
                    // bookmarks are kept.
                    String jsonString = MainActivity.readFileFromInternalStorage(context,"sc.json");
                    try {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name",Objects.requireNonNull(name_text.getText()).toString());
                        jsonObject.put("txt",Objects.requireNonNull(txt_text.getText()).toString());
                        jsonObject.put("url",Objects.requireNonNull(url_text.getText()).toString());
                        jsonArray.put(jsonObject);
                        MainActivity.writeFileToInternalStorage(context,"sc.json",jsonArray.toString());
                        Toast.makeText(context,"添加成功",Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        // A JSONException here, such as sc.json not holding a JSON array, is
                        // rethrown unchecked and nothing is written.
                        throw new RuntimeException(e);
                    }
                }else{
                    Toast.makeText(context,"请填写完整",Toast.LENGTH_LONG).show();
                }
            });

            materialAlertDialogBuilder.setNegativeButton("取消", (dialogInterface, i12) -> {});
            // 显示对话框
            materialAlertDialogBuilder.show();

            return true;
        });
    }

    @Override
    public int getItemCount() {
        // The row count is taken from id_data alone.
        return id_data.size();
    }

    /**
     * Last type_id passed to get_itme. Being static, it is shared by all instances of this
     * adapter.
     */
    public static String min_type_id = "";
    /**
     * Clears all eight lists and notifies the adapter, so no row is bound from the cleared lists.
     */
    public void delete(){
        id_data.clear();
        ip_data.clear();
        time_data.clear();
        name_data.clear();
        txt_data.clear();
        zan_data.clear();
        cai_data.clear();
        number_data.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends one row to all eight lists. The rank is the list's size before adding plus one, so
     * rows arriving in order get 1, 2, 3. It does not notify, so callers notify once after a
     * batch. The parameters take time before ip.
     */
    public void add_itme(String id,String time,String ip,String name,String txt,String zan,String cai) {
        number_data.add(number_data.size()+1);
        id_data.add(id);
        ip_data.add(ip);
        time_data.add(time);
        name_data.add(name);
        txt_data.add(txt);
        zan_data.add(zan);
        cai_data.add(cai);

    }
    /**
     * Set to empty by get_itme and read by zan_ly and cai_ly after a successful vote.
     */
    public String search_name = "";
    /**
     * Loads the rows for type_id from get_ly.php. Rows are appended on the main thread and shown
     * newest first.
     */
    public void get_itme(String type_id) {
        // The rows are cleared at once so the old list disappears while the request runs; they are
        // cleared again when the answer arrives.
        search_name = "";
        min_type_id = type_id;
        delete();
        // 构建请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("type_id", type_id)
                .build();

        // 构建请求对象
        Request request = new Request.Builder()
                .url(MainActivity.main_url+"xingqiu/get_ly.php")
                .post(requestBody) // 使用 POST 方法
                .build();

        // 发起异步请求
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // OkHttp calls this on a background thread, so the toast is posted to the main
                // looper. The handlers below also call it for bad JSON and non-2xx statuses.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show());
            }
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this path needs no separate
                    // close.
                    String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // Only respond == 200 adds rows; any other value leaves the lists empty.
                        // Every entry must carry all seven string fields.
                        int respond = jsonObject.getInt("respond");
                        if (respond==200){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // The rows are replaced here, on the main thread, so that a load
                                // landing after another one does not add to its rows.
                                delete();
                                try {
                                    for(int i = 0; i< jsonArray.length(); i++){
                                        String id = jsonArray.getJSONObject(i).getString("id");
                                        String ip = jsonArray.getJSONObject(i).getString("ip");
                                        String time = jsonArray.getJSONObject(i).getString("time");
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        String txt = jsonArray.getJSONObject(i).getString("txt");
                                        String zan = jsonArray.getJSONObject(i).getString("zan");
                                        String cai = jsonArray.getJSONObject(i).getString("cai");

                                        add_itme(id,time,ip,name,txt,zan,cai);
                                    }
                                } catch (JSONException ignored) {
                                    // An entry missing a field ends the list there.
                                }
                                // Notifies before sorting; sortByTime then reorders, renumbers and
                                // notifies again.
                                notifyDataSetChanged();
                                sortByTime();
                            });

                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks respond, or lacks a data array when
                        // respond is 200, is reported the same way as a network failure.
                        onFailure(call, new IOException(e));
                    }
                } else {
                    // Closed here because the body is not read on this path.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * Ranking name last passed to get_itme_top, reused by the vote handlers to reload; starts as
     * "zan".
     */
    public String top = "zan";
    /**
     * Loads a ranking from get_ly_top.php by name. The server order is kept (no sort), and numbers
     * follow arrival order. The loading indicator is hidden when the load ends, also when it fails.
     */
    public void  get_itme_top(String names) {
        // Stored before the request, so a vote made while this load runs reloads the same ranking.
        top = names;
        delete();
        loads.setVisibility(View.VISIBLE);
        RequestBody requestBody = new FormBody.Builder()
                .add("name", names)
                .build();

        // 构建请求对象
        Request request = new Request.Builder()
                .url(MainActivity.main_url+"xingqiu/get_ly_top.php")
                .post(requestBody) // 使用 POST 方法
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                new Handler(Looper.getMainLooper()).post(() -> {
                    loads.setVisibility(View.GONE);
                    Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
                });
            }
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // Unlike get_itme, a respond other than 200 still has to hide the
                        // indicator, which the else branch does.
                        int respond = jsonObject.getInt("respond");
                        if (respond==200){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // The rows are replaced here, on the main thread, so that a load
                                // landing after another one does not add to its rows.
                                delete();
                                try {
                                    for(int i = 0; i< jsonArray.length(); i++){
                                        String id = jsonArray.getJSONObject(i).getString("id");
                                        String ip = jsonArray.getJSONObject(i).getString("ip");
                                        String time = jsonArray.getJSONObject(i).getString("time");
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        String txt = jsonArray.getJSONObject(i).getString("txt");
                                        String zan = jsonArray.getJSONObject(i).getString("zan");
                                        String cai = jsonArray.getJSONObject(i).getString("cai");

                                        add_itme(id,time,ip,name,txt,zan,cai);
                                    }
                                } catch (JSONException ignored) {
                                    // An entry missing a field ends the list there.
                                }
                              // Hidden inside the same posted task, so the indicator disappears
                              // only once the rows are in place. The rows keep server order, so
                              // each rank is the row's arrival position.
                              loads.setVisibility(View.GONE);
                                notifyDataSetChanged();
                            });

                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> loads.setVisibility(View.GONE));
                        }
                    } catch (JSONException e) {
                        // Routed through onFailure, which also hides the indicator.
                        onFailure(call, new IOException(e));
                    }
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * Orders rows newest first by comparing the raw time strings. For the fixed-width UTC form
     * that formatTime parses, string order is time order, so "…T10:00:00Z" sorts before
     * "…T09:05:00Z". Then every rank is rewritten from the new position.
     */
    public void sortByTime() {
        int size = time_data.size();

        // 创建索引数组
        Integer[] indices = new Integer[size];
        // The indices 0..size-1 are sorted instead of the rows, so one permutation can be applied
        // to all eight lists and keep them aligned.
        for (int i = 0; i < size; i++) {
            indices[i] = i;
        }

        // 对索引进行排序（从新到旧）
        Arrays.sort(indices, new Comparator<Integer>() {
            @Override
            public int compare(Integer i1, Integer i2) {
                String time1 = time_data.get(i1);
                String time2 = time_data.get(i2);
                return time2.compareTo(time1); // 降序排列
            }
        });

        // 根据排序后的索引重新排列数据
        ArrayList<Integer> numberTemp = new ArrayList<>();
        ArrayList<String> idTemp = new ArrayList<>();
        ArrayList<String> timeTemp = new ArrayList<>();
        ArrayList<String> ipTemp = new ArrayList<>();
        ArrayList<String> nameTemp = new ArrayList<>();
        ArrayList<String> txtTemp = new ArrayList<>();
        ArrayList<String> zanTemp = new ArrayList<>();
        ArrayList<String> caiTemp = new ArrayList<>();

        // Builds new lists in sorted order. For example, with times A < B < C at indices 0, 1 and
        // 2 the sorted indices are 2, 1, 0, so row C moves to the front.
        for (int i = 0; i < size; i++) {
            int index = indices[i];
            numberTemp.add(number_data.get(index));
            idTemp.add(id_data.get(index));
            timeTemp.add(time_data.get(index));
            ipTemp.add(ip_data.get(index));
            nameTemp.add(name_data.get(index));
            txtTemp.add(txt_data.get(index));
            zanTemp.add(zan_data.get(index));
            caiTemp.add(cai_data.get(index));
        }

        // 替换原始数据
        number_data = numberTemp;
        id_data = idTemp;
        time_data = timeTemp;
        ip_data = ipTemp;
        name_data = nameTemp;
        txt_data = txtTemp;
        zan_data = zanTemp;
        cai_data = caiTemp;

        // 重新分配编号
        resetItemNumbers();

        // 通知RecyclerView数据已更改
        notifyDataSetChanged();
    }

    // 重新分配项目编号
    private void resetItemNumbers() {

        // After sorting, the rank follows position: position i gets i+1, so the newest row is 1
        // and shows as "NO.1".
        for (int i = 0; i < number_data.size(); i++) {
            number_data.set(i, i + 1);
        }
    }
    /**
     * Each position gets its own view type, so RecyclerView does not reuse a holder made for one
     * position at another; onCreateViewHolder ignores the type and always inflates ly_item2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sends a like for id to zan_ly.php. On 200 the ranking is reloaded with the current top,
     * whatever list was showing. A non-2xx HTTP status or an unreadable answer shows the failure
     * toast.
     */
    public void zan_ly(String id){
        // 构建请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .build();

        // 构建请求对象
        Request request = new Request.Builder()
                .url(MainActivity.main_url+"xingqiu/zan_ly.php")
                .post(requestBody) // 使用 POST 方法
                .build();

        // 发起异步请求
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,"点赞失败",Toast.LENGTH_LONG).show());
            }
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // Only a parsed value of 200 counts as success; the 0 default covers a body
                    // that fails to parse.
                    int respond = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        respond = jsonObject.getInt("respond");
                    } catch (JSONException ignored) {
                        // An unreadable answer is a failed vote.
                    }
                    if (respond==200) {
                        // The reload runs on the main thread because get_itme_top shows the
                        // indicator and clears the rows at once, so the list is empty until the
                        // ranking returns.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!search_name.isEmpty()){
                                get_itme_top(top);
                            }else{
                                get_itme_top(top);
                            }
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
                        });
                    }else{
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show());
                    }
                } else {
                    response.close();
                    // A non-2xx status reuses onFailure for the "点赞失败" toast.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * Same flow as zan_ly against cai_ly.php with the dislike messages. Only a parsed respond of
     * 200 reloads the ranking named by top; network errors, non-2xx statuses, unreadable bodies
     * and any other respond show "踩踏失败".
     */
    public void cai_ly(String id){
        // 构建请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .build();

        // 构建请求对象
        Request request = new Request.Builder()
                .url(MainActivity.main_url+"xingqiu/cai_ly.php")
                .post(requestBody) // 使用 POST 方法
                .build();

        // 发起异步请求
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,"踩踏失败",Toast.LENGTH_LONG).show());
            }
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    int respond = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        respond = jsonObject.getInt("respond");
                    } catch (JSONException ignored) {
                        // An unreadable answer is a failed vote.
                    }
                    if (respond==200) {
                        // Posted to the main thread for the same reason as in zan_ly, since
                        // get_itme_top changes the indicator and the lists.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!search_name.isEmpty()){
                                get_itme_top(top);
                            }else{
                                get_itme_top(top);
                            }
                            Toast.makeText(context, "踩踏成功", Toast.LENGTH_LONG).show();
                        });
                    }else{
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "踩踏失败", Toast.LENGTH_LONG).show());
                    }
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
