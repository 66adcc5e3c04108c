/*
 * Shows entries fetched from a server in a RecyclerView and lets the user vote on them, open them
 * in ly_Activity, or save one as a bookmark in the local sc.json file. Each row's fields sit at
 * the same index in seven parallel string lists. Each of the three loaders POSTs to a server
 * endpoint and then, on the main thread, clears the lists, refills them from the JSON data array
 * through add_itme and notifies the adapter. A vote sends the row id to a vote endpoint and, on
 * success, reloads whichever listing search_name and the static min_type_id point at. Times are
 * shown relative to now by formatTime, and sortByTime can reorder rows newest first.
 */
package com.example.xingqiu;

import android.content.Context;
import android.content.Intent;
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
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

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

public class ly_itme_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate the bookmark dialog, load row icons with Glide, show toasts, read and write
     * sc.json, and start ly_Activity.
     */
    private final Context context;
    public RecyclerView recyclerView;
    /**
     * Shown by get_itme before its request and hidden on every outcome of that request; the name
     * and top loaders never touch it.
     */
    public LoadingIndicator loads;

    public ly_itme_Adapter(Context context, RecyclerView recyclerView, LoadingIndicator loads) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.loads = loads;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // holder is an empty anonymous subclass, so onBindViewHolder looks up every child view
        // again on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item, parent, false);
        // ViewHolder implementation
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The seven lists are parallel: index i in each belongs to the same row. add_itme appends to
     * all of them, delete clears all of them, and sortByTime reorders them together, so their
     * lengths stay equal.
     */
    public ArrayList<String> id_data = new ArrayList<>();
    public ArrayList<String> time_data = new ArrayList<>();
    public ArrayList<String> ip_data = new ArrayList<>();
    public ArrayList<String> name_data = new ArrayList<>();
    public ArrayList<String> txt_data = new ArrayList<>();
    public ArrayList<String> zan_data = new ArrayList<>();
    public ArrayList<String> cai_data = new ArrayList<>();

    // 解析时间格式的方法
    static String formatTime(String time) {
        // 输入格式
        String inputFormat = "yyyy-MM-dd HH:mm:ss";
        // 输出格式
        String outputFormat = "yyyy年MM月dd日";
        // Parsing uses the default locale. Text that does not start in the yyyy-MM-dd HH:mm:ss
        // shape throws ParseException and is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time; // 如果解析失败，返回原始时间
        }
        if (date == null) return time;

        // 计算时间差
        Calendar now = Calendar.getInstance();
        Calendar postTime = Calendar.getInstance();
        postTime.setTime(date);
        // The elapsed time in milliseconds from the post to this moment. A post time later than
        // now gives a negative value and is shown raw.
        long timeDiff = now.getTimeInMillis() - postTime.getTimeInMillis();
        if (timeDiff < 0) return time; // 未来时间不处理

        // 转换为小时和天
        long hours = timeDiff / (1000 * 60 * 60);
        // Both values are truncated, so days counts whole 24-hour spans and not calendar days. For
        // example, 30 hours gives hours 30 and days 1, shown as 昨天. 50 hours gives days 2, shown
        // as 前天. 72 hours or more falls through to the dated form.
        long days = hours / 24;

        // Minutes are truncated as well. An age of 59 minutes 59 seconds shows 59分钟前, and anything
        // under a minute shows 0分钟前.
        if (hours < 1) {
            long minutes = timeDiff / (1000 * 60);
            return minutes + "分钟前";
        } else if (hours < 24) {
            return hours + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else {
            // The absolute form is built from the parsed Date, so the time of day in the input is
            // dropped and only year, month and day remain.
            SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat, Locale.getDefault());
            return outputSdf.format(date);
        }
    }

    /**
     * Reads every list at position, so each list must hold more than position entries. The click
     * listeners capture position and read the lists again only when tapped, so they use whatever
     * those indices hold at tap time.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.time_ip)).setText(name_data.get(position));
        ImageView icon=holder.itemView.findViewById(R.id.icon_src);
        // Loads favicon.ico from the base URL that web_sc_Adapter.getBaseDomainUrl derives from
        // the row's txt, falling back to the auynew drawable when the load fails.
        Glide.with(context).load(web_sc_Adapter.getBaseDomainUrl(txt_data.get(position))+"favicon.ico").error(R.drawable.auynew).into(icon);
        TextView timeView = holder.itemView.findViewById(R.id.time_time);
        String formattedTime = formatTime(time_data.get(position)); // 格式化时间
        // The ip value leads the line, followed by the relative time from formatTime, for example
        // an ip prefix then 网友 then 3小时前.
        timeView.setText(ip_data.get(position)+"网友    " + formattedTime);
        ((TextView) holder.itemView.findViewById(R.id.time_text)).setText(txt_data.get(position));
        MaterialButton zanButton=holder.itemView.findViewById(R.id.zan_button);
        zanButton.setText(" "+zan_data.get(position));
        MaterialButton caiButton=holder.itemView.findViewById(R.id.cai_button);
        caiButton.setText("  "+cai_data.get(position));
        // Vote buttons send only the row id. The counts on them change only when the vote succeeds
        // and the whole listing is reloaded.
        zanButton.setOnClickListener(v -> {
            zan_ly(id_data.get(position));
        });
        caiButton.setOnClickListener(v -> {
            cai_ly(id_data.get(position));
        });
        // The comment button passes only the id, while a tap on the card below also passes the
        // row's txt to ly_Activity.
        holder.itemView.findViewById(R.id.pl_button).setOnClickListener(view -> {
            Intent intent = new Intent(context, ly_Activity.class);
            intent.putExtra("id",id_data.get(position));
            context.startActivity(intent);
        });
        holder.itemView.findViewById(R.id.itme_cardView).setOnClickListener(view -> {
            Intent intent = new Intent(context, ly_Activity.class);
            intent.putExtra("id",id_data.get(position));
            intent.putExtra("txt",txt_data.get(position));
            context.startActivity(intent);
        });
        // A long press opens a non-cancelable dialog for saving the row as a bookmark. Returning
        // true consumes the long press, so the card's click listener does not also fire.
        holder.itemView.findViewById(R.id.itme_cardView).setOnLongClickListener(view -> {
            // 创建 MaterialAlertDialogBuilder 构建对话框
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            // 设置对话框标题
            builder.setTitle("收藏网址");
            // 加载自定义布局
            View customLayout = LayoutInflater.from(context).inflate(R.layout.pop_addurl, null);
            // 查找布局中的输入框和其他视图组件
            TextInputEditText name_text = customLayout.findViewById(R.id.name_text);
            name_text.setText(name_data.get(position));
            TextInputEditText txt_text = customLayout.findViewById(R.id.txt_text);
            // The middle field is prefilled with "/" so that all three fields start non-empty.
            txt_text.setText("/");
            TextInputEditText url_text = customLayout.findViewById(R.id.url_text);
            url_text.setText(txt_data.get(position));
            // 为对话框设置自定义视图
            builder.setView(customLayout);
            // 设置按钮点击事件
            builder.setCancelable(false);
            // Saving needs all three fields to be non-empty. If any field is empty, only the 请填写完整
            // toast is shown and nothing is written.
            builder.setPositiveButton("确定", (dialog, which) -> {
                // 确定按钮点击事件处理逻辑
                if (!Objects.requireNonNull(name_text.getText()).toString().isEmpty() && !Objects.requireNonNull(txt_text.getText()).toString().isEmpty() && !Objects.requireNonNull(url_text.getText()).toString().isEmpty()) {
                    // The whole file is read and parsed as a JSON array. The new object is
                    // appended to it, and the array is written back in full. Contents that do not
                    // parse as an array end in a JSONException, which is rethrown unchecked.
                    String json_data = MainActivity.readFileFromInternalStorage(context, "sc.json");
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(json_data);
                        // 创建一个新的 JSONObject
                        JSONObject jsonObject = new JSONObject();
                        // 将新的 name、txt 和 url 添加到 JSONObject 中
                        jsonObject.put("name", Objects.requireNonNull(name_text.getText()).toString());
                        jsonObject.put("txt", Objects.requireNonNull(txt_text.getText()).toString());
                        jsonObject.put("url", Objects.requireNonNull(url_text.getText()).toString());
                        // 将新的 JSONObject 添加到 JSONArray 中
                        jsonArray.put(jsonObject);
                        // Overwrites sc.json with the full array, old entries plus the new one,
                        // before the success toast is shown.
                        MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                }
            });
            // The cancel button has an empty handler, so the dialog simply closes.
            builder.setNegativeButton("取消", (dialog, which) -> {
            });
            // 显示对话框
            builder.show();
            return true;
        });
    }

    /**
     * Every position gets its own view type. A recycled holder can then only be reused for the
     * same position, so onCreateViewHolder runs for each distinct position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count comes from id_data alone, which relies on the seven lists keeping equal
        // lengths.
        return id_data.size();
    }

    /**
     * Clears all seven lists together and notifies the adapter, so no row is bound from the
     * cleared lists.
     */
    public void delete() {
        id_data.clear();
        ip_data.clear();
        time_data.clear();
        name_data.clear();
        txt_data.clear();
        zan_data.clear();
        cai_data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends one row across all seven lists without notifying the adapter. Callers call
     * notifyDataSetChanged once the whole batch has been added.
     */
    public void add_itme(String id, String time, String ip, String name, String txt, String zan, String cai) {
        id_data.add(id);
        ip_data.add(ip);
        time_data.add(time);
        name_data.add(name);
        txt_data.add(txt);
        zan_data.add(zan);
        cai_data.add(cai);
    }

    /**
     * Static, so it is shared by every instance of this adapter. Vote reloads pass it back to
     * get_itme.
     */
    public static String min_type_id = "";
    /**
     * Starts as an empty string rather than null, so a vote made before any loader has run reloads
     * through get_itme_name with an empty name.
     */
    public String search_name = "";

    public void get_itme(String min_type_id) {
        // A null search_name makes zan_ly and cai_ly reload through this type listing instead of
        // the name search.
        search_name = null;
        ly_itme_Adapter.min_type_id = min_type_id;
        // The old rows disappear at once, and the indicator stays visible until this request
        // either fails or answers.
        delete();
        loads.setVisibility(View.VISIBLE);
        // 构建上传的数据
        RequestBody formBody = new FormBody.Builder().add("type_id", min_type_id).build();
        // Each call builds its own OkHttpClient. enqueue runs the callbacks off the main thread,
        // which is why every UI change below is posted to the main looper.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url+"xingqiu/get_ly.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            // Reached on a network error, and also by hand for an unsuccessful HTTP status or an
            // unreadable body. In every case it hides the indicator and toasts 加载失败.
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    loads.setVisibility(View.GONE);
                    Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
                });
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Any respond other than 200 leaves the list empty and hides the indicator.
                        if (jsonObject.getInt("respond") != 200) {
                            new Handler(Looper.getMainLooper()).post(() -> loads.setVisibility(View.GONE));
                            return;
                        }
                        // A missing or non-array data field throws here, and the outer catch
                        // routes that to onFailure.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The rows are replaced here, on the main thread, so that a load landing
                            // after another one does not add to its rows.
                            delete();
                            try {
                                // Rows are added in server order. A missing key in entry i keeps
                                // entries 0 to i-1 and stops there.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).getString("id");
                                    String ip = jsonArray.getJSONObject(i).getString("ip");
                                    String time = jsonArray.getJSONObject(i).getString("time");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String txt = jsonArray.getJSONObject(i).getString("txt");
                                    String zan = jsonArray.getJSONObject(i).getString("zan");
                                    String cai = jsonArray.getJSONObject(i).getString("cai");
                                    add_itme(id, time, ip, name, txt, zan, cai);
                                }
                            } catch (JSONException ignored) {
                                // An entry missing a key ends the list there.
                            }
                            notifyDataSetChanged();
                            loads.setVisibility(View.GONE);
                            // Rows are reordered newest first only when MainActivity.item_iftop is
                            // false. sortByTime notifies the adapter again after the reorder.
                            if(!MainActivity.item_iftop)sortByTime();
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks respond, is reported through
                        // onFailure with the parse error wrapped.
                        onFailure(call, new IOException(e));
                    }
                } else {
                    // The unread body is closed before reporting. For example, a 500 answer
                    // reaches onFailure as "HTTP 500".
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    public void get_itme_name(String name) {
        // A non-null search_name makes later vote reloads repeat this search. This path does not
        // show the loading indicator.
        this.search_name = name;
        // Clears the rows before the request, so they stay empty until the answer arrives, or for
        // good if it fails.
        delete();
        // 构建上传的数据
        RequestBody formBody = new FormBody.Builder().add("name", name).build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url+"xingqiu/get_ly_name.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // This failure path only toasts, because this loader never showed the indicator.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show());
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A respond other than 200 returns with no toast and leaves the rows
                        // empty, since delete() already cleared them.
                        if (jsonObject.getInt("respond") != 200) return;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The rows are replaced here, on the main thread, so that a load landing
                            // after another one does not add to its rows.
                            delete();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).getString("id");
                                    String ip = jsonArray.getJSONObject(i).getString("ip");
                                    String time = jsonArray.getJSONObject(i).getString("time");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String txt = jsonArray.getJSONObject(i).getString("txt");
                                    String zan = jsonArray.getJSONObject(i).getString("zan");
                                    String cai = jsonArray.getJSONObject(i).getString("cai");
                                    add_itme(id, time, ip, name, txt, zan, cai);
                                }
                            } catch (JSONException ignored) {
                                // An entry missing a key ends the list there.
                            }
                            notifyDataSetChanged();
                            // The search results are always reordered newest first, with no
                            // item_iftop check.
                            sortByTime();//排序
                        });
                    } catch (JSONException e) {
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
     * Leaves search_name and min_type_id as they were, so a vote reload after this returns to
     * whichever listing set them last. Rows are shown in server order.
     */
    public void get_itme_top(String name) {
        // Rows are cleared before the request, as in the other loaders.
        delete();
        // 构建上传的数据
        RequestBody formBody = new FormBody.Builder().add("name", name).build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url+"xingqiu/get_ly_top.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // Failure only toasts, because no indicator is involved here.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show());
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A respond other than 200 returns silently, leaving the list empty.
                        if (jsonObject.getInt("respond") != 200) return;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The rows are replaced here, on the main thread, so that a load landing
                            // after another one does not add to its rows.
                            delete();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).getString("id");
                                    String ip = jsonArray.getJSONObject(i).getString("ip");
                                    String time = jsonArray.getJSONObject(i).getString("time");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String txt = jsonArray.getJSONObject(i).getString("txt");
                                    String zan = jsonArray.getJSONObject(i).getString("zan");
                                    String cai = jsonArray.getJSONObject(i).getString("cai");
                                    add_itme(id, time, ip, name, txt, zan, cai);
                                }
                            } catch (JSONException ignored) {
                                // An entry missing a key ends the list there.
                            }
                            notifyDataSetChanged();
                        });
                    } catch (JSONException e) {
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
     * Sorts an array of indices by comparing their time strings, then rebuilds all seven lists in
     * that index order. Rows therefore move as whole units and the parallel lists stay aligned.
     */
    public void sortByTime() {
        int size = time_data.size();// 创建索引数组
        Integer[] indices = new Integer[size];
        for (int i = 0; i < size; i++) {
            indices[i] = i;
        }// 按照时间字段对索引数组进行排序
        // The comparison is on the strings, newest first. For zero-padded yyyy-MM-dd HH:mm:ss
        // text, string order matches time order. Arrays.sort on objects is stable, so rows with
        // equal times keep their earlier order.
        Arrays.sort(indices, new Comparator<Integer>() {
            @Override
            public int compare(Integer i1, Integer i2) {
                String time1 = time_data.get(i1);
                String time2 = time_data.get(i2);
                return time2.compareTo(time1); // 降序排序
            }
        });// 创建新的数据列表
        ArrayList<String> sortedIdData = new ArrayList<>();
        ArrayList<String> sortedTimeData = new ArrayList<>();
        ArrayList<String> sortedIPData = new ArrayList<>();
        ArrayList<String> sortedNameData = new ArrayList<>();
        ArrayList<String> sortedTXTData = new ArrayList<>();
        ArrayList<String> sortedZANData = new ArrayList<>();
        ArrayList<String> sortedCAIData = new ArrayList<>(); // 按照排序后的索引数组重新排列数据
        // indices[i] is the old index of the row that now belongs at position i. Each list copies
        // from that same old index.
        for (int i = 0; i < size; i++) {
            int index = indices[i];
            sortedIdData.add(id_data.get(index));
            sortedTimeData.add(time_data.get(index));
            sortedIPData.add(ip_data.get(index));
            sortedNameData.add(name_data.get(index));
            sortedTXTData.add(txt_data.get(index));
            sortedZANData.add(zan_data.get(index));
            sortedCAIData.add(cai_data.get(index));
        }// 更新数据列表
        // The fields are pointed at new list objects rather than refilled in place, so any
        // reference taken earlier to the old lists no longer sees the adapter's rows.
        id_data = sortedIdData;
        time_data = sortedTimeData;
        ip_data = sortedIPData;
        name_data = sortedNameData;
        txt_data = sortedTXTData;
        zan_data = sortedZANData;
        cai_data = sortedCAIData;// 通知适配器数据已更改
        notifyDataSetChanged();
    }

    /**
     * On respond 200 the whole current listing is fetched again to show the new counts. An
     * unsuccessful HTTP status or an unreadable answer shows the failure toast.
     */
    public void zan_ly(String id) {
        // Sends the row id to the vote endpoint. The new counts are not applied locally; they
        // appear only through the reload that follows a 200 answer.
        RequestBody formBody = new FormBody.Builder().add("id", id).build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url+"xingqiu/zan_ly.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
                });
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    // respond starts at 0, so an unreadable or incomplete answer never equals 200
                    // and leads to the failure toast.
                    int respond = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        respond = jsonObject.getInt("respond");
                    } catch (JSONException ignored) {
                        // An unreadable answer is a failed vote.
                    }
                    if (respond == 200) {
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // search_name picks the listing to reload: the type listing when null,
                            // the name search otherwise.
                            if (search_name == null) {
                                // The reload clears the list, and for the type listing it shows
                                // the indicator, before the new rows arrive.
                                get_itme(min_type_id);// 刷新列表
                            } else {
                                get_itme_name(search_name);
                            }
                            // The toast appears as soon as the reload starts, before its rows have
                            // arrived.
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
                        });
                    } else {
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
                        });
                    }
                } else {
                    response.close();
                    // A non-2xx status is reported through onFailure, which shows the same failure
                    // toast as a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * Works like zan_ly, but against the cai_ly endpoint and with the 踩踏 toasts. A 200 answer
     * reloads the current listing, and any other outcome toasts failure.
     */
    public void cai_ly(String id) {
        RequestBody formBody = new FormBody.Builder().add("id", id).build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url+"xingqiu/cai_ly.php").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(context, "踩踏失败", Toast.LENGTH_LONG).show();
                });
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    // As in zan_ly, the default 0 turns an unreadable answer into a failed vote.
                    int respond = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        respond = jsonObject.getInt("respond");
                    } catch (JSONException ignored) {
                        // An unreadable answer is a failed vote.
                    }
                    if (respond == 200) {
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // A null search_name reloads the type listing with the shared
                            // min_type_id; otherwise the last name search runs again.
                            if (search_name == null) {
                                get_itme(min_type_id);// 刷新列表
                            } else {
                                get_itme_name(search_name);
                            }
                            Toast.makeText(context, "踩踏成功", Toast.LENGTH_LONG).show();
                        });
                    } else {
                        // 在主线程中更新UI
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(context, "踩踏失败", Toast.LENGTH_LONG).show();
                        });
                    }
                } else {
                    // The unread body is closed before the HTTP status is passed on as the failure
                    // reason.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
