/*
 * Shows the details of one resource selected by the "id" intent extra. It fetches the resource's
 * name and address from the server, lists and posts comments for that id, and shows a banner ad.
 * When the "txt" extra is an http(s) URL, it also loads that page in a WebView. After a page
 * finishes loading, injected JavaScript reports through the androidInterface bridge whether the
 * page text contains "ICP", and the verdict is written into time_text2. Network callbacks run off
 * the main thread and post UI work through a main-looper Handler; bridge calls use runOnUiThread.
 */
package com.example.xingqiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kc.openset.ad.banner.OSETBanner;
import com.kc.openset.ad.banner.OSETBannerAd;
import com.kc.openset.ad.listener.OSETBannerAdLoadListener;
import com.kc.openset.ad.listener.OSETBannerListener;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ly_Activity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before the ad request, because the banner callback casts it
     * to Activity in order to render.
     */
    public Context context;
    /**
     * After a successful load, the banner is rendered into this activity, and its view is added to
     * the R.id.gg frame once rendering succeeds. On a load or render failure the frame stays
     * empty.
     */
    private final OSETBannerAdLoadListener osetBannerAdLoadListener = new OSETBannerAdLoadListener() {
        @Override
        public void onLoadSuccess(OSETBannerAd osetBannerAd) {
            FrameLayout gg = findViewById(R.id.gg);
            osetBannerAd.render((Activity) context, new OSETBannerListener() {
                @Override
                public void onShow(View view) {

                }

                @Override
                public void onClick(View view) {

                }

                @Override
                public void onClose(View view) {

                }

                @Override
                public void onError(@Nullable String code, @Nullable String message) {

                }

                @Override
                public void onRenderSuccess(@Nullable View view) {
                    gg.addView(view);
                }
            });
        }

        @Override
        public void onLoadFail(@Nullable String code, @Nullable String message) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly);
        Intent intent = getIntent();
        // The id is required: requireNonNull on it while building the request bodies throws if the
        // extra is missing.
        String id = intent.getStringExtra("id");
        context = this;

        WebView webView = findViewById(R.id.web);
        // Registered under the name androidInterface, which is the object the script in
        // detectKeywordInPage calls. Creating WebAppInterface here also looks up time_text2, so
        // this must come after setContentView.
        webView.addJavascriptInterface(new WebAppInterface(this), "androidInterface");
        // 使用最简单的回调方式加载广告
        OSETBanner.getInstance().setContext(this).setPosId(MyApplication.item_id).loadAd(osetBannerAdLoadListener);


        TextView time_title = findViewById(R.id.time_title);
        TextView time_text = findViewById(R.id.time_text);
        MaterialButton back6 = findViewById(R.id.back6);
        back6.setOnClickListener(v -> finish());
        RecyclerView ly_pl_recycler = findViewById(R.id.ly_pl_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context); // 创建垂直LinearLayoutManager
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL); // 设置为垂直方向
        ly_pl_recycler.setLayoutManager(linearLayoutManager); // 设置 LayoutManager
        pl_itme_Adapter itmeAdapter = new pl_itme_Adapter(context, ly_pl_recycler); // 创建自定义Adapter
        ly_pl_recycler.setAdapter(itmeAdapter); // 设置 Adapter
        // Loads this id's comments at start; they are fetched again after each successful post.
        itmeAdapter.get_itme(id);
        MaterialButton pl = findViewById(R.id.pl);
        pl.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle("发布评论");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_addpl, null);
            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);
            builder.setView(dialogView);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", (dialog, which) -> {
                if (Objects.requireNonNull(txt_text.getText()).toString().isEmpty()) {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                    return;
                }
                // Posts the form fields id and txt. The server's answer must be JSON with
                // "respond" equal to 200 to count as published.
                RequestBody requestBody = new FormBody.Builder().add("id", Objects.requireNonNull(id)).add("txt", txt_text.getText().toString()).build();
                OkHttpClient okHttpClient1 = new OkHttpClient();
                Request request1 = new Request.Builder().url(MainActivity.main_url + "xingqiu/add_pl.php").post(requestBody).build();
                Call call1 = okHttpClient1.newCall(request1);
                // OkHttp runs these callbacks on a background thread, so every view change is
                // posted to the main looper.
                call1.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        new Handler(Looper.getMainLooper()).post(() -> Snackbar.make(findViewById(R.id.main), "发布失败", Snackbar.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String resStr = response.body().string();
                            int respond = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(resStr);
                                respond = jsonObject.getInt("respond");
                            } catch (JSONException ignored) {
                                // An unreadable answer is a failed post.
                            }
                            if (respond == 200) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // Fetches the comments again so the new one appears.
                                    itmeAdapter.get_itme(id);
                                    Snackbar.make(findViewById(R.id.main), "发布成功", Snackbar.LENGTH_SHORT).show();
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(() -> Snackbar.make(findViewById(R.id.main), "发布失败", Snackbar.LENGTH_SHORT).show());
                            }
                        } else {
                            // A non-2xx answer closes the body and falls through to the same
                            // failure snackbar as a network error.
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
            });
            builder.show();

        });
        // Placeholder title shown until the details request succeeds or fails.
        time_title.setText("正在加载.....");
        MaterialButton back = findViewById(R.id.fh);
        back.setOnClickListener(v -> {
            finish();
        });
        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        // Details request. A successful answer must hold a "data" object with string fields ip,
        // time, name and txt. Otherwise the JSONException is routed to onFailure and the title
        // shows the load-failed text.
        RequestBody requestBody = new FormBody.Builder().add("id", Objects.requireNonNull(id)).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(MainActivity.main_url + "xingqiu/get_ly_id.php").post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> time_title.setText("加载失败"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resStr = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(resStr);
                        JSONObject data = jsonObject.getJSONObject("data");
                        data.getString("ip");
                        data.getString("time");
                        String name = data.getString("name");
                        String txt = data.getString("txt");
                        // The floating text and the extended button both open webActivity with the
                        // server's txt value, which can differ from the "txt" intent extra loaded
                        // in the WebView.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            toolbar.setTitle("资源详情");
                            time_title.setText("名称：" + name);
                            time_text.setText("地址：" + txt);
                            TextView floatingtext = findViewById(R.id.floatingtext);
                            floatingtext.setOnClickListener(v -> {
                                Intent intent1 = new Intent(context, webActivity.class);
                                intent1.putExtra("url", txt);
                                context.startActivity(intent1);
                            });
                            ExtendedFloatingActionButton floating_action_button = findViewById(R.id.floating_action_button);
                            floating_action_button.setOnClickListener(v -> {
                                Intent intent12 = new Intent(context, webActivity.class);
                                intent12.putExtra("url", txt);
                                context.startActivity(intent12);
                            });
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

        // Cookies, including third-party cookies for this WebView, are accepted before any page
        // loads.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setTextZoom(100);// 禁止文字自动缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 使用普通布局算法
        webView.requestFocusFromTouch();// 触摸聚焦。
        webView.getSettings().setJavaScriptEnabled(true); // 保持和启用JS
        webView.getSettings().setSupportZoom(true);// 设置支持缩放,并且生效。
        webView.getSettings().setLoadsImagesAutomatically(true);// 自动加载图片。
        webView.getSettings().supportMultipleWindows();// 仅查询是否支持多窗口，不改变设置。
        webView.getSettings().setBuiltInZoomControls(false);// 禁用内置缩放控件。
        webView.getSettings().setDisplayZoomControls(false);// 不显示缩放控件。
        webView.getSettings().setUseWideViewPort(true);// 支持 viewport 元标签。
        webView.getSettings().setLoadWithOverviewMode(true);// 缩小内容以适应屏幕宽度。
        webView.getSettings().setDomStorageEnabled(true); // 启用 DOM 存储。
        webView.getSettings().setAllowFileAccess(true);// 允许文件访问。

        // 设置 Web 视图
        TextView ingwenzi = findViewById(R.id.ingwenzi);


        // The client is set before loadUrl, so onPageFinished for the first page already hides the
        // loading text and runs the keyword check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后的处理
                ingwenzi.setVisibility(View.GONE);
                // 在页面加载完成后执行JavaScript代码
                detectKeywordInPage(view);
            }

            // Shows the failure text in ingwenzi; the WebView itself stays visible.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ingwenzi.setVisibility(View.VISIBLE);
                ingwenzi.setText("页面加载失败");
            }
        });
        // 确保默认状态为隐藏
        webView.setVisibility(View.GONE);
        String txt = intent.getStringExtra("txt");
        if (txt != null) {
            if (txt.startsWith("http://") || txt.startsWith("https://")) {
                // Pages see this fixed Android mobile Chrome user-agent string instead of the
                // WebView default.
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; SM-G975F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.162 Mobile Safari/537.36");
                webView.loadUrl(txt);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
                ingwenzi.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.GONE);
            ingwenzi.setVisibility(View.GONE);
        }
    }

    // 在页面文本中查找关键字 ICP，并通过 JS 接口回调结果
    private void detectKeywordInPage(WebView webView) {
        // Runs after each finished page. The script reads the body's text and calls exactly one of
        // the two bridge methods, depending on whether "ICP" occurs anywhere in it, using a
        // case-sensitive indexOf. The result callback is null because the answer comes back
        // through the bridge instead.
        webView.evaluateJavascript("javascript: (function() {" +
                        "var bodyText = document.body.innerText || document.body.textContent;" +
                        "var keyword = 'ICP';" +
                        "if (bodyText.indexOf(keyword) !== -1) {" +
                        "   window.androidInterface.onKeywordFound(keyword);" +
                        "} else {" +
                        "   window.androidInterface.onKeywordNotFound();" +
                        "}" +
                        "})()",
                null);
    }

    // JS接口类
    class WebAppInterface {
        Context mContext;
        /**
         * Looked up from the activity's layout when the interface is constructed in onCreate.
         */
        TextView time_text2 = findViewById(R.id.time_text2);

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by page JavaScript on a WebView thread, not on the UI thread, hence
         * runOnUiThread. The green verdict rests only on the substring match in the page text.
         */
        @JavascriptInterface
        public void onKeywordFound(String keyword) {
            runOnUiThread(() -> {
                // 在UI线程更新界面
                time_text2.setText("☺该网站已在国家工信部完成网站合规备案。");
                time_text2.setTextColor(Color.parseColor("#388E3C"));
            });
        }

        /**
         * The counterpart for pages whose text lacks the keyword. It is also posted to the UI
         * thread and shows the red warning.
         */
        @JavascriptInterface
        public void onKeywordNotFound() {
            runOnUiThread(() -> {
                // 在UI线程更新界面
                time_text2.setText("该网站未公示备案信息，不推荐使用。");
                time_text2.setTextColor(Color.parseColor("#E53935"));

            });
        }
    }
}
