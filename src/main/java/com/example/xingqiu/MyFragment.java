package com.example.xingqiu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyFragment extends Fragment {
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * The adapter wraps this same list, so adding items here and then notifying the adapter is
     * what makes them appear.
     */
    private List<DataItem> dataItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 初始化 Adapter 并设置给 RecyclerView
        adapter = new MyAdapter(dataItems);
        recyclerView.setAdapter(adapter);

        // 从 URL 获取数据并更新 RecyclerView
        fetchDataFromUrl();

        return view;
    }

    /**
     * The request runs asynchronously. On failure or a non-success response nothing is added and
     * the list stays as it was.
     */
    private void fetchDataFromUrl() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://www.data-host.example/lua.php")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseData(responseData);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Called on the OkHttp callback thread, so the items are added and the adapter notified
     * through runOnUiThread; once the fragment has left its activity, nothing is shown. Items are
     * appended and never cleared, so each fetch adds to the list. An empty body still yields one
     * empty item.
     */
    private void parseData(String data) {
        // 解析返回的字符串数据
        String[] lines = data.split("\n");
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // 更新 Adapter 数据
        activity.runOnUiThread(() -> {
            for (String line : lines) {
                dataItems.add(new DataItem(line));
            }
            adapter.notifyDataSetChanged();
        });
    }
}
