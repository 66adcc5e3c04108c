/*
 * Hosts a WebView that loads the URL from the launching intent and adds each finished page, as a
 * name and URL pair, to a JSON history kept in SharedPreferences. Downloads, file picking,
 * fullscreen video and links that are not http or https are passed to Android services. In-page
 * search injects helper script after every page load. The search box then calls that script, the
 * page reports its match count through the "Android" interface, and currentIndex and totalMatches
 * drive previous and next scrolling. Two buttons open the same dialog, which appends a bookmark to
 * sc.json through MainActivity's file helpers.
 */
package com.example.xingqiu;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs and toasts use the context field, which onCreate sets to this activity before any
 * listener can fire.
 */
public class webActivity2 extends AppCompatActivity {
    /**
     * Zero-based position of the marked match. onHighlightComplete and clearHighlights reset it to
     * 0, and goToNext and goToPrevious wrap it modulo totalMatches, so it stays in
     * 0..totalMatches-1 whenever totalMatches is positive.
     */
    private int currentIndex = 0; // 当前位置的索引
    /**
     * Match count last reported by the page's highlightKeywords. While it is 0, goToNext and
     * goToPrevious do nothing.
     */
    private int totalMatches = 0; // 总匹配数

    public Context context;

    /**
     * Holds the WebView's file chooser callback from onShowFileChooser until onActivityResult
     * answers it. It is null whenever no chooser is pending.
     */
    public  ValueCallback<Uri[]> mFilePathCallback;

    /**
     * When non-null, a page's fullscreen view is showing. onShowCustomView and onHideCustomView
     * use this as their guard.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mFullscreenContainer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web2);
        context = webActivity2.this;

        WebView webView = findViewById(R.id.web_view);
        LinearProgressIndicator jindutiao = findViewById(R.id.jindutiao);

        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView so embedded logins and iframes keep
        // their sessions.
        manager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.requestFocusFromTouch();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setBuiltInZoomControls(false);
        //设置WebView是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用，默认是false,不使用内置变焦机制。
        webView.getSettings().setDisplayZoomControls(false);
        //是否显示缩放按钮
        webView.getSettings().setUseWideViewPort(true);
        //设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);
        //和setUseWideViewPort(true)一起解决网页自适应问题
        webView.getSettings().setDomStorageEnabled(true);
        //使用localStorage则必须打开
        webView.getSettings().setAllowFileAccess(true); // 文件权限
        // With mixed content never allowed, an https page cannot load http subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Cookies are flushed to persistent storage after every load, so a session set on
                // this page survives if the process is killed.
                CookieManager.getInstance().flush();
                // 当页面加载完成时执行的操作
                TextView biaoti = findViewById(R.id.biaoti);
                biaoti.setText(view.getTitle());
                TextView wangzhi = findViewById(R.id.jiazaiwenzi);
                wangzhi.setText(view.getUrl());

                // 获取当前页面的 URL
                String currentUrl = view.getUrl();
                System.out.println("当前加载的网址是: " + currentUrl);

                //注入js
                injectJavaScript(view);

                jindutiao.setVisibility(View.GONE);
                // 保存浏览记录
                SharedPreferences sharedPreferences = getSharedPreferences("web", MODE_PRIVATE);
                // The history is a JSON array string that defaults to "[]". Every finished load
                // appends an entry without checking for duplicates, so reloads add repeats. A
                // stored value that does not parse as an array makes this throw a
                // RuntimeException.
                String web_time = sharedPreferences.getString("web_time", "[]");
                try {
                    JSONArray jsonArray = new JSONArray(web_time);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", view.getTitle());
                    jsonObject.put("url", view.getUrl());
                    jsonArray.put(jsonObject);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("web_time", jsonArray.toString());
                    editor.apply();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }



            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress indicator is shown here and hidden again in onPageFinished.
                jindutiao.setVisibility(View.VISIBLE);

                MaterialButton tishixiazai = findViewById(R.id.tishixiazai);
                // The listener is replaced on every page start and captures that load's url. As a
                // result, "open in external browser" always opens the page whose load started most
                // recently.
                tishixiazai.setOnClickListener((n)->{
                    MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context);
                    b.setTitle("下载说明：");
                    b.setMessage("内置浏览器仅支持常见apk/图片文件下载，不支持非常规第三方下载协议，如果您打开的网页需要使用下载功能，建议您使用外部浏览带打开");
                    b.setCancelable(false);
                    b.setPositiveButton("确定", (dialogInterface, i) -> {});
                    b.setNegativeButton("外部浏览器打开", (dialogInterface, i2) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    });
                    b.show();
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load with no prompt, so the page just stays
                // blank.
                handler.cancel(); // 证书无效时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 获取请求的 URL
                Uri uri = request.getUrl();
                // http and https return false and stay in the WebView. Every other scheme goes to
                // an app through ACTION_VIEW, or to a toast when no app resolves. Both of those
                // branches return true so the WebView never tries to load the scheme itself.
                String url = uri.toString();

                // 检查 URL 是否包含 http 或 https
                if (url.startsWith("https:") || url.startsWith("http:")) {
                    // 继续在 WebView 中加载
                    return false;
                } else {
                    // 尝试通过外部应用打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        return true; // 返回 true 表示你已经处理了这个 URL
                    } else {
                        // 如果没有找到能处理这个 Intent 的应用，提示用户
                        Toast.makeText(context, "无法打开外部应用", Toast.LENGTH_LONG).show();
                        return true; // 返回 true 表示你已经处理了这个 URL
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

        });


        // The blob script built in handleBlobUrl calls downloadFile on this object under the name
        // "Androidssr".
        webView.addJavascriptInterface(new WebAppInterface(context), "Androidssr");

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // guessFileName derives the name from Content-Disposition, the URL and the MIME type.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            String cookies = CookieManager.getInstance().getCookie(url);

            // 以.bin 结尾时 再试一次
            if (filename.endsWith(".bin")) {
                // A generic MIME type can push the guess to a .bin extension. Guessing again with
                // a null MIME type lets the name come only from the URL and Content-Disposition.
                filename = URLUtil.guessFileName(url, contentDisposition, null);
            }

            // 处理下载逻辑，例如启动一个DownloadManager
            String finalFilename = filename;
            MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context);
            b.setTitle("提示");
            b.setMessage("是否下载此文件？\n注意本软件支持常规下载协议，若出现闪退或无法下载情形，请使用外部浏览器打开本网页重新下载。");
            b.setCancelable(false);
            b.setPositiveButton("确定", (dialog, which)->{
                // A blob: URL only exists inside the page that created it, so DownloadManager
                // cannot fetch it. The page's own script reads it instead.
                if (url.startsWith("blob:")) {
                    handleBlobUrl(webView, url, finalFilename);
                } else {
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setMimeType(mimeType);
                    request.setDescription("正在下载");
                    request.setTitle(finalFilename);

                    // The user agent, cookies and current page as Referer are copied so that
                    // servers which check the session or origin answer DownloadManager the same
                    // way they answered the page.
                    request.addRequestHeader("User-Agent", userAgent);
                    request.addRequestHeader("Cookie", cookies);
                    request.addRequestHeader("Referer", webView.getUrl());

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saved to the public Downloads folder under the guessed name, with a
                    // notification that stays after completion.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFilename);
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    //注册到我的下载中
                    downloadManager.enqueue(request);
                }
            });
            b.setNegativeButton("取消", (dialog, which)->{});
            b.show();
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // 当用户选择文件按钮时调用
                mFilePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 4 must match the check in onActivityResult.
                    startActivityForResult(intent, 4); // 启动文件选择器
                } catch (ActivityNotFoundException e) {
                    mFilePathCallback = null;
                    Toast.makeText(getApplicationContext(), "无法打开文件选择器", Toast.LENGTH_SHORT).show();
                    // The callback is cleared and false is returned, which tells the WebView that
                    // this callback will not be answered.
                    return false;
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // 处理 JS 弹窗
                result.confirm(); // 直接确认弹窗
                return true;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // A second fullscreen request while one is showing is refused at once by hiding it
                // through its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // 横屏播放全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mCustomView = view;
                mCustomViewCallback = callback;

                // The view is wrapped in a full-size container added to the decor view, so it
                // covers the whole window, toolbar included.
                mFullscreenContainer = new FrameLayout(context);
                mFullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mFullscreenContainer.addView(view);
                ((ViewGroup) getWindow().getDecorView()).addView(mFullscreenContainer);
            }

            @Override
            public void onHideCustomView() {
                // Without the guard, a hide with no matching show would touch the null
                // mCustomViewCallback.
                if (mCustomView == null) {
                    return;
                }
                // 回复竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ((ViewGroup) getWindow().getDecorView()).removeView(mFullscreenContainer);
                mCustomView = null;
                // The page is told the view is gone only after it has been removed from the
                // window.
                mCustomViewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                // Cancelling makes the page's prompt() return null without showing any dialog.
                result.cancel(); // 直接取消 prompt，页面脚本继续执行
                return true;
            }


        });

        // Only image hits open the dialog, and the hit result's getExtra() supplies the URL to
        // download. Returning true consumes the long press, and false leaves it to the WebView's
        // default handling.
        webView.setOnLongClickListener((n)->{
            // 如果存在需要处理的点击目标类型
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 处理点击事件

                MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context);
                b.setTitle("提示");
                b.setMessage("是ssss否需要下载此图片？\n注意下载图片若出现闪退请返回上个页面长按图片尝试或者用外部浏览器打开。");
                b.setCancelable(false);
                b.setPositiveButton("确定", (dialog, which)->{
                    try {
                        Uri uri = Uri.parse(result.getExtra());

                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle("下载中");
                        request.setDescription("正在下载图片，请查看通知栏。");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // The saved file is named after the URI's last path segment. Any exception
                        // from parsing, building or enqueuing the request ends up in the toast
                        // below.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        //注册到我的下载中
                        downloadManager.enqueue(request);
                    } catch (Exception e) {
                        // DownloadManager 只下载 http/https 图片，data:、blob: 图片会被拒绝
                        Toast.makeText(context, "请换一个页面长按此图片下载", Toast.LENGTH_SHORT).show();
                    }
                });
                b.setNegativeButton("取消", (dialog, which)->{});
                b.show();

                return true;
            } else {
                return false;
            }
        });

        // nao_text shows the total as "/count", and zhon_text, set in scrollToHighlight, shows the
        // current position.
        final TextView nao_text = findViewById(R.id.nao_text);

        // 为 WebView 添加 JavaScript 接口
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onHighlightComplete(int count) {
                // 在主线程中更新 UI
                runOnUiThread(() -> {
                    totalMatches = count;
                    currentIndex = 0;
                    // With zero matches nothing is scrolled, and both counters keep their earlier
                    // text.
                    if (count > 0) {
                        scrollToHighlight(webView, currentIndex);
                        nao_text.setText("/" + count);
                    }
                });
            }
        }, "Android");


        String url = getIntent().getStringExtra("url");

        // The "url" extra is required. If it is absent, requireNonNull throws and the activity
        // fails to start.
        webView.loadUrl(Objects.requireNonNull(url));

        TextInputEditText web_sou_name_text = findViewById(R.id.web_sou_name_text);

        // Each edit clears the old marks and counters, then searches again for the full current
        // text.
        web_sou_name_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearHighlights(webView);
                // The count comes back later through onHighlightComplete and does not come from
                // this call.
                searchAndHighlight(webView, editable.toString());
            }
        });

        findViewById(R.id.web_reload).setOnClickListener((n)->{
            webView.reload();
        });

        findViewById(R.id.tuichuliulanqi).setOnClickListener((n)->{
            this.finish();
        });

        findViewById(R.id.fh).setOnClickListener((n)->{
            this.finish();
        });

        LinearLayout web_sou_name_view = findViewById(R.id.web_sou_name_view);

        findViewById(R.id.web_sou_name).setOnClickListener((n)->{
            web_sou_name_view.setVisibility(View.VISIBLE);
            // Setting the text fires afterTextChanged, so opening the search bar immediately
            // searches for "http".
            web_sou_name_text.setText("http");
        });

        findViewById(R.id.a_sou).setOnClickListener((n)->{
            goToPrevious(webView);
        });

        findViewById(R.id.b_sou).setOnClickListener((n)->{
            goToNext(webView);
        });

        findViewById(R.id.web_sou_name_view_back).setOnClickListener((n)->{
            web_sou_name_view.setVisibility(View.GONE);
            // Hiding the bar also removes the marks and resets the counters, so the next/previous
            // buttons stop moving.
            clearHighlights(webView);
        });

        // The sheet and adapter are built once and reused. Each tap on web_time refills the
        // adapter.
        View customView = LayoutInflater.from(this).inflate(R.layout.web_time_pop, null);
        // 创建BottomSheetDialog对象
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // 将布局设置给BottomSheetDialog
        bottomSheetDialog.setContentView(customView);
        // 获取 RecyclerView 实例
        RecyclerView web_time_recycler = customView.findViewById(R.id.web_time_recycler);

        // 创建 LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // 设置布局方向为垂直
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // 将 LayoutManager 设置给 RecyclerView
        web_time_recycler.setLayoutManager(layoutManager);

        // 创建适配器实例
        web_time_Adapter web_time_adapter = new web_time_Adapter(webActivity2.this, web_time_recycler);
        // 设置适配器给 RecyclerView
        web_time_recycler.setAdapter(web_time_adapter);

        findViewById(R.id.web_time).setOnClickListener((n)->{
            bottomSheetDialog.show();
            // The adapter is emptied and redrawn before refilling, so the previous list never
            // shows under the new one.
            web_time_adapter.delete();
            web_time_adapter.notifyDataSetChanged();
            SharedPreferences sharedPreferences = getSharedPreferences("web", MODE_PRIVATE);
            String web_time = sharedPreferences.getString("web_time", "[]");
            try {
                JSONArray jsonArray = new JSONArray(web_time);
                // The array is read from the end so the most recent visit is listed first. For
                // three entries, indices 2, 1, 0 are added in that order.
                for (int i = jsonArray.length() - 1; i >= 0; i--){
                    // A missing "name" becomes an empty string through optString. A missing "url"
                    // makes getString throw, which stops the loop and keeps only the entries added
                    // before it.
                    web_time_adapter.add_itme(jsonArray.getJSONObject(i).optString("name"), jsonArray.getJSONObject(i).getString("url"));
                }
            } catch (JSONException ignored) {
            }
            web_time_adapter.notifyDataSetChanged();
        });

        // Both this button and the floating action button below open identical bookmark dialogs
        // that append to sc.json.
        findViewById(R.id.tianjia).setOnClickListener((n)->{
            MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context);
            b.setTitle("收藏网址");

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_addurl, null);

            TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);
            TextInputEditText url_text = dialogView.findViewById(R.id.url_text);
            b.setView(dialogView);
            b.setCancelable(false);
            b.setPositiveButton("确定", (dialog, which)->{

                // All three fields must be non-empty. Otherwise only a toast appears, nothing is
                // written, and the dialog still closes.
                if (Objects.requireNonNull(name_text.getText()).toString().isEmpty() ||
                        Objects.requireNonNull(txt_text.getText()).toString().isEmpty() ||
                        Objects.requireNonNull(url_text.getText()).toString().isEmpty()
                ) {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // 读取现有数据
                    String sc = MainActivity.readFileFromInternalStorage(context, "sc.json");
                    try {
                        // The file content must parse as a JSON array. If it does not, the
                        // JSONException is rethrown as a RuntimeException.
                        JSONArray jsonArray = new JSONArray(sc);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", Objects.requireNonNull(name_text.getText()).toString());
                        jsonObject.put("txt", Objects.requireNonNull(txt_text.getText()).toString());
                        jsonObject.put("url", Objects.requireNonNull(url_text.getText()).toString());
                        jsonArray.put(jsonObject);

                        // 然后将更新后的数据写回到内部存储
                        MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());

                        // 收藏立即刷新
                        if (MainActivity.sc_adapter != null) {
                            MainActivity.sc_adapter.delete();
                            MainActivity.sc_adapter.get_itme();
                        }

                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            b.setNegativeButton("取消", (dialog, which)->{});
            b.show();
        });

        FloatingActionButton fab = findViewById(R.id.fab_click);

        // Same flow as the tianjia button: validate three fields, append to sc.json, refresh the
        // static adapter if present.
        fab.setOnClickListener((n)->{
            MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(context);
            b.setTitle("收藏网址");

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_addurl, null);

            TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);
            TextInputEditText url_text = dialogView.findViewById(R.id.url_text);
            b.setView(dialogView);
            b.setCancelable(false);
            b.setPositiveButton("确定", (dialog, which)->{

                if (Objects.requireNonNull(name_text.getText()).toString().isEmpty() ||
                        Objects.requireNonNull(txt_text.getText()).toString().isEmpty() ||
                        Objects.requireNonNull(url_text.getText()).toString().isEmpty()
                ) {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // 读取现有数据
                    String sc = MainActivity.readFileFromInternalStorage(context, "sc.json");
                    try {
                        JSONArray jsonArray = new JSONArray(sc);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", Objects.requireNonNull(name_text.getText()).toString());
                        jsonObject.put("txt", Objects.requireNonNull(txt_text.getText()).toString());
                        jsonObject.put("url", Objects.requireNonNull(url_text.getText()).toString());
                        jsonArray.put(jsonObject);

                        // 然后将更新后的数据写回到内部存储
                        MainActivity.writeFileToInternalStorage(context, "sc.json", jsonArray.toString());

                        // 收藏立即刷新
                        if (MainActivity.sc_adapter != null) {
                            MainActivity.sc_adapter.delete();
                            MainActivity.sc_adapter.get_itme();
                        }

                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            b.setNegativeButton("取消", (dialog, which)->{});
            b.show();
        });

    }

    public static String extractExtension(String url) {
        // 正则表达式匹配最后一个点号以后的内容
        Pattern pattern = Pattern.compile(".+\\.(.+)$");
        Matcher matcher = pattern.matcher(url);

        // 如果找到匹配项，返回匹配的内容
        if (matcher.find()) {
            return matcher.group(1);
        }

        // 如果没有匹配项，返回null
        return null;
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled.
     * Both values can then sit inside single-quoted script literals. The script fetches the blob
     * in the page as a Blob, and FileReader.readAsDataURL turns it into a "data:<type>;base64,..."
     * string. That string and the name go to Androidssr.downloadFile. It must run in the page that
     * made the blob, because blob URLs are scoped to their document.
     */
    private void handleBlobUrl(WebView webView, String blobUrl, String fileName) {
        // 转义后放入JS字符串字面量
        String safeUrl = blobUrl.replace("\\", "\\\\").replace("'", "\\'");
        String safeName = fileName.replace("\\", "\\\\").replace("'", "\\'");
        // 使用JavaScript来获取base64内容并传回Java
        String javascript = "(function() {" +
                "var xhr = new XMLHttpRequest();" +
                "xhr.open('GET', '" + safeUrl + "', true);" +
                "xhr.responseType = 'blob';" +
                "xhr.onload = function() {" +
                "   var reader = new FileReader();" +
                "   reader.onloadend = function() {" +
                "       var base64data = reader.result;" +
                "       Androidssr.downloadFile(base64data, '" + safeName + "');" +
                "   };" +
                "   reader.readAsDataURL(xhr.response);" +
                "};" +
                "xhr.send();" +
                "})();";
        webView.evaluateJavascript(javascript, null);
    }

    /**
     * Defines the search helpers globally in the current document and appends a style rule that
     * colours normal matches yellow and the current one red. It runs on every onPageFinished, so
     * each loaded document gets its own copy.
     */
    private void injectJavaScript(WebView view) {
        // highlightKeywords escapes regex metacharacters so the keyword matches literally, and the
        // "gi" flags make it case-insensitive and global. It walks only text nodes whose parent is
        // rendered and is not SCRIPT or STYLE. Replacements are collected first and applied after
        // the walk so the TreeWalker is not disturbed. For "Hello hello" and keyword "hello", the
        // node becomes escaped text plus two highlight spans, and 2 is returned. escapeHtml
        // replaces "&" first so the entities it produces are not escaped again.
        String javascript = "function highlightKeywords(keyword) {" +
                "    if (!keyword) return 0;" + // 返回0表示没有匹配
                "    removeHighlights();" + // 移除之前的所有高亮显示
                "    var regex = new RegExp(keyword.replace(/[.*+?^${}()|[\\]\\\\]/g, '\\\\$&'), 'gi');" +
                "    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);" +
                "    var node;" +
                "    var count = 0;" + // 记录找到的匹配数
                "    var nodesToUpdate = [];" + // 用于存储需要更新的节点
                "    while (node = walker.nextNode()) {" +
                "        var parent = node.parentNode;" +
                "        if (parent && parent.tagName !== 'SCRIPT' && parent.tagName !== 'STYLE' && parent.offsetParent !== null) {" +
                "            var text = node.nodeValue;" +
                "            var matches = text.match(regex);" +
                "            if (matches) {" +
                "                var newNodeHTML = '';" +
                "                var lastIndex = 0;" +
                "                matches.forEach(function(match) {" +
                "                    var index = text.indexOf(match, lastIndex);" +
                "                    newNodeHTML += escapeHtml(text.substring(lastIndex, index)) + '<span class=\"highlight\">' + escapeHtml(match) + '</span>';" +
                "                    lastIndex = index + match.length;" +
                "                    count++;" + // 每找到一个匹配项，计数器增加
                "                });" +
                "                newNodeHTML += escapeHtml(text.substring(lastIndex));" + // 处理结尾部分
                "                var span = document.createElement('span');" +
                "                span.innerHTML = newNodeHTML;" +
                "                nodesToUpdate.push({ parent: parent, newNode: span, oldNode: node });" +
                "            }" +
                "        }" +
                "    }" +
                "    nodesToUpdate.forEach(function(item) {" +
                "        item.parent.replaceChild(item.newNode, item.oldNode);" +
                "    });" +
                "    return count;" + // 返回匹配总数
                "}" +
                "function escapeHtml(text) {" +
                "    return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');" +
                "}" +
                "function removeHighlights() {" +
                "    var highlights = document.querySelectorAll('span.highlight, span.current-highlight');" +
                "    for (var i = 0; i < highlights.length; i++) {" +
                "        var parent = highlights[i].parentNode;" +
                "        parent.replaceChild(document.createTextNode(highlights[i].textContent), highlights[i]);" +
                "        parent.normalize();" + // 合并相邻的文本节点
                "    }" +
                "}" +
                "function scrollToHighlight(index) {" +
                "    var highlights = document.querySelectorAll('span.highlight');" +
                "    var current = document.querySelector('span.current-highlight');" +
                "    if (current) {" +
                "        current.classList.remove('current-highlight');" +
                "    }" +
                "    if (highlights.length > 0 && index < highlights.length) {" +
                "        highlights[index].classList.add('current-highlight');" +
                "        highlights[index].scrollIntoView({behavior: 'smooth', block: 'center'});" +
                "    }" +
                "}" +
                // 添加CSS样式
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = '.highlight { background-color: yellow; } .current-highlight { background-color: red; }';" +
                "document.head.appendChild(style);";
        // The null callback discards the script's result. Only the definitions it leaves in the
        // page matter.
        view.evaluateJavascript(javascript, null);
    }

    public void searchAndHighlight(WebView webView, String keyword) {
        // The leading "javascript:" is parsed as a statement label, so the rest runs as ordinary
        // script. The count travels back through window.Android.onHighlightComplete, not through
        // evaluateJavascript's result.
        String javascript = "javascript:(function() { " +
                "var count = highlightKeywords('" + keyword.replace("\\", "\\\\").replace("'", "\\'") + "');" +
                "window.Android.onHighlightComplete(count);" + // 通过JavaScript Interface通知Java
                "})();";
        webView.evaluateJavascript(javascript, null);
    }

    /**
     * Marks the match at index and centres it. The display is one-based, so index 0 with nao_text
     * "/5" reads as "1/5".
     */
    public void scrollToHighlight(WebView webView, int index) {
        String javascript = "javascript:scrollToHighlight(" + index + ");";
        webView.evaluateJavascript(javascript, null);
        TextView zhon_text = findViewById(R.id.zhon_text);
        zhon_text.setText(String.valueOf(index+1));
    }

    public void goToNext(WebView webView) {
        if (totalMatches > 0) {
            // Wraps forward. With 3 matches, index 2 moves to (2+1)%3 = 0.
            currentIndex = (currentIndex + 1) % totalMatches;
            scrollToHighlight(webView, currentIndex);
        }
    }

    public void goToPrevious(WebView webView) {
        if (totalMatches > 0) {
            // Adding totalMatches keeps the left operand non-negative, because Java's % keeps the
            // sign of a negative dividend. With 3 matches, index 0 becomes (0-1+3)%3 = 2.
            currentIndex = (currentIndex - 1 + totalMatches) % totalMatches;
            scrollToHighlight(webView, currentIndex);
        }
    }

    /**
     * Removes the marks in the page and resets both counters. The on-screen counter text is left
     * unchanged.
     */
    public void clearHighlights(WebView webView) {
        String javascript = "javascript:removeHighlights();";
        webView.evaluateJavascript(javascript, null);
        totalMatches = 0;
        currentIndex = 0;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        WebView webview = findViewById(R.id.web_view);

        // Back first walks the WebView's history. Only when there is nothing to go back to does
        // the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 4 is the one onShowFileChooser launches with. Other codes fall through to
        // the superclass.
        if (requestCode == 4) { // 文件选择器的请求码
            if (mFilePathCallback == null) {
                return;
            }
            // A null result tells the WebView the selection was cancelled.
            Uri[] results = null; // 如果用户取消了选择，results会保持为null
            // 如果用户选择了文件，我们就能取到结果
            if (resultCode == RESULT_OK && intent != null) {
                // Only the intent's single data URI is read, so at most one file is returned.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is answered and then cleared, so a later onShowFileChooser starts from
            // an empty state.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
