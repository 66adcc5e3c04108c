/*
 * Hosts an in-app browser screen: one WebView loads the URL passed in the "url" extra and is wired
 * to page, download, file-chooser, fullscreen-video and long-press handlers. Each finished page is
 * appended to a JSON history in shared preferences and gets two injected scripts: one routes
 * clicks on blob: links to the AndroidInterface bridge, the other defines the find-in-page
 * functions. Find-in-page runs as a loop: typing calls clearHighlights and searchAndHighlight, the
 * page reports its match count back through the "Android" bridge, and goToNext/goToPrevious move
 * currentIndex and scroll through scrollToHighlight. Downloads go through DownloadManager for
 * http(s) URLs and through handleBase64Data for data: URLs, with copies placed in Pictures by
 * saveFileToGallery. Plain http(s) links clicked after a page has finished loading open in a new
 * instance of this activity.
 */
package com.example.xingqiu;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the find-in-page counters and the fullscreen-video and file-chooser state that the WebView
 * callbacks built in onCreate share with the methods below; the JS bridge hops onto the main
 * thread with runOnUiThread before touching these fields.
 */
public class webActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate so that anonymous classes such as the WebViewClient, whose
     * own this is the inner object, can still build dialogs and intents.
     */
    public Context context;
    /**
     * Wraps the page's fullscreen view; a new container is created on each onShowCustomView and
     * removed from the decor view in onHideCustomView.
     */
    private FrameLayout mFullscreenContainer;
    /**
     * Non-null exactly while a page's fullscreen view is shown; onShowCustomView and
     * onHideCustomView both branch on this.
     */
    private View mCustomView;
    /**
     * Zero-based position of the highlighted match among totalMatches; scrollToHighlight shows it
     * as index+1.
     */
    private int currentIndex = 0;
    /**
     * Match count reported by the page; while it is 0, goToNext and goToPrevious do nothing.
     */
    private int totalMatches = 0;
    private boolean if_scrollY = false;
    /**
     * Kept so onHideCustomView can tell the WebView that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Pending callback of a page's file input, set in onShowFileChooser and consumed exactly once
     * in onActivityResult for request code 4.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // WebView needs a hardware-accelerated window to play HTML5 video, which the fullscreen
        // custom-view handling below relies on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        context=this;
        WebView webView=findViewById(R.id.web_view);
        LinearProgressIndicator jindutiao=findViewById(R.id.jindutiao);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        CookieManager cookieManager=CookieManager.getInstance();
        // Cookies, including third-party ones, are kept so logged-in sessions work; the download
        // listener later reads them back for the same URL.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView,true);
        // A fixed 100 percent text zoom keeps pages at their own font size whatever the system
        // font scale is.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocusFromTouch();
        // JavaScript must be on for the injected blob and highlight scripts and for all the
        // bridges registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setBuiltInZoomControls(false);//关闭浏览器内置缩放控件
        webView.getSettings().setDisplayZoomControls(false);//设置不显示浏览器的缩放按钮
        webView.getSettings().setUseWideViewPort(true);//扩大比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);//自适应全屏
        // DOM storage and database APIs are enabled so pages that keep state in the browser keep
        // working inside the app.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // An https page never loads http subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The blob interceptor script calls downloadBlobFile on the object registered under this
        // name, so the name must match the script text.
        webView.addJavascriptInterface(new WebAppInterface(this), "AndroidInterface");
        webView.setWebViewClient(new WebViewClient(){
            // False from onPageStarted until onPageFinished, so redirects during a load stay in
            // this view and only later clicks open new activities.
            private boolean if_red=false;
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both scripts are injected on every finished page because a new document drops
                // the globals and listeners of the previous one.
                injectBlobInterceptorScript(view);
                if_red=true;
                // Writes in-memory cookies to persistent storage so they survive the process being
                // killed.
                CookieManager.getInstance().flush();
                ((TextView)findViewById(R.id.biaoti)).setText(view.getTitle());
                ((TextView)findViewById(R.id.jiazaiwenzi)).setText(view.getUrl());
                String currentUrl=view.getUrl();
                System.out.println("当前加载的网址是: " + currentUrl);
                // Defines highlightKeywords, removeHighlights and scrollToHighlight in the page;
                // search calls made before this run fail inside the page because those functions
                // do not exist yet.
                injectJavaScript(view);
                jindutiao.setVisibility(View.GONE);
                SharedPreferences preferences=getSharedPreferences("web",MODE_PRIVATE);
                String web_string=preferences.getString("web_time","[]");
                try {
                    JSONArray array=new JSONArray(web_string);
                    JSONObject object=new JSONObject();
                    object.put("name",view.getTitle());
                    object.put("url",view.getUrl());
                    array.put(object);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("web_time",array.toString());
                    editor.apply();
                }catch (JSONException e){
                    // A stored value that is not a JSON array makes this throw and crash the
                    // activity rather than reset the history.
                    throw new RuntimeException(e);
                }

            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing the flag makes shouldOverrideUrlLoading keep navigations inside this
                // view until the page has finished.
                if_red=false;
                jindutiao.setVisibility(View.VISIBLE);
                // The listener is bound again on every page start, so its external-browser action
                // opens the URL this load started with.
                MaterialButton bt_xiazai= findViewById(R.id.tishixiazai);

                bt_xiazai.setOnClickListener((e)->{

                        MaterialAlertDialogBuilder dialogBuilder=new MaterialAlertDialogBuilder(context);
                        dialogBuilder.setTitle("下载说明：");
                        dialogBuilder.setMessage("内置浏览器仅支持常见apk/图片文件下载，不支持非常规第三方下载协议，如果您打开的网页需要使用下载功能，建议您使用外部浏览器打开。");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("确定",(e1,e2)->{

                        });
                        dialogBuilder.setNegativeButton("外部浏览器打开",(e1, e2)->{
                            // Hands the start URL to whatever app handles ACTION_VIEW for it,
                            // normally a browser.
                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        });
                        dialogBuilder.show();

                });
            }






            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, with no prompt for the user
                // to proceed.
                handler.cancel();
            }




            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri=request.getUrl();
                String url=uri.toString();
                CoordinatorLayout layout=findViewById(R.id.coordinator_layout);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if(if_red&&!url.contains("1ppt")) {
                        Intent intent = new Intent(context, webActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        return true;
                    }else {
                        // Returning false lets the WebView load the URL itself in the current
                        // view.
                        return false;
                    }
                } else {
                    // Any other scheme is offered to an external app through a Snackbar only when
                    // an app resolves it; true is returned either way so the WebView never tries
                    // to load the scheme itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        Snackbar.make(layout,"允许网页打开外部应用？",Snackbar.LENGTH_LONG)
                                .setAction("打开",(v)->{
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ignored) {
                                        Toast.makeText(context, "无法打开外部应用", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .show();

                    }
                    return true;
                }
            }
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // No request is intercepted; the default returns null, so the WebView fetches
                // everything normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

            }
        });
        // A second WebAppInterface instance is exposed to page scripts under another name.
        webView.addJavascriptInterface(new WebAppInterface(context),"Androidssr");
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength)->{
            // Guesses the name from the URL, Content-Disposition and MIME type; the retry with
            // null MIME type covers servers that send a generic type.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            String cookies = CookieManager.getInstance().getCookie(url);
            // Example: a name guessed as "report.bin" is guessed again without the MIME type, and
            // if it still ends in ".bin" it becomes "report.docx".
            if(fileName.toLowerCase().endsWith((".bin"))){
                fileName=URLUtil.guessFileName(url, contentDisposition, null);
            }
            // Single-element array so the lambdas below can read the adjusted name, which they
            // cannot do with a reassigned local variable.
            final String[] fname = {fileName};
            if(fileName.toLowerCase().endsWith((".bin"))){
                fname[0] =fname[0].substring(0,fname[0].length()-4)+".docx";
            }
            MaterialAlertDialogBuilder dialogBuilder =new MaterialAlertDialogBuilder(context);
            dialogBuilder.setTitle("下载提示");
            dialogBuilder.setMessage("您可以自定义下载文件名称和后缀，如果您认为文件后缀识别错误请手动更改后再点击下载。\n\n");
            View xiazai=LayoutInflater.from(context).inflate(R.layout.web_xiazai_pop,null);
            TextInputEditText editText=xiazai.findViewById(R.id.name_text);
            dialogBuilder.setView(xiazai);
            // The user may edit the suggested name; the DownloadManager path uses the edited text,
            // while the toast and the fallback copy use fname[0].
            editText.setText(fname[0]);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("下载",(e,v)->{
                try {
                        // DownloadManager.Request accepts only http and https URIs, so blob: URLs
                        // stop here and data: URLs are decoded locally instead.
                        if (url.startsWith("blob:")) {
                            return;
                        } else if (url.startsWith("data:")) {
                            handleBase64Data(context, url,editText.getText().toString());
                            Toast.makeText(context, fname[0], Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request rq = new DownloadManager.Request(uri);
                        rq.setMimeType(mimetype);
                        rq.setDescription("正在下载");
                        rq.setTitle(editText.getText().toString());
                        // User agent, session cookies and the current page as Referer are sent so
                        // servers that check them serve the same file the page would get.
                        rq.addRequestHeader("User-Agent", userAgent);
                        rq.addRequestHeader("Cookie", cookies);
                        rq.addRequestHeader("Referer", webView.getUrl());
                        rq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // Saves under public Downloads with the edited name and shows a
                        // notification when complete.
                        rq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, editText.getText().toString());
                    // Inside a lambda this is still the activity, so the system service comes from
                    // the activity context.
                    DownloadManager manager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (manager != null) {
                        manager.enqueue(rq);
                    } else {
                        Toast.makeText(context, "下载管理器不可用", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                        // Any failure building or queuing the request falls back to local
                        // handling.
                        e1.printStackTrace();
                    if (url.startsWith("data:")) {
                        handleBase64Data(context, url,editText.getText().toString());
                    } else {
                        // If a file with the suggested name already exists in Downloads it is
                        // copied into Pictures; otherwise the error message is shown.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fname[0]);
                        if (file.exists()) {
                            saveFileToGallery(context, file);
                        } else {
                            Toast.makeText(context, "下载失败: " + e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
            dialogBuilder.setNegativeButton("取消",(e,v)->{

            });
            dialogBuilder.show();
        });

                webView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                     FileChooserParams fileChooserParams) {
                        // Stored so onActivityResult can hand the chosen file back to the page.
                        mFilePathCallback = filePathCallback;

                        // 调用系统文件选择器
                        Intent intent = fileChooserParams.createIntent();
                        try {
                            // Request code 4 is the one onActivityResult checks before using
                            // mFilePathCallback.
                            startActivityForResult(intent, 4);
                        } catch (ActivityNotFoundException e) {
                            // Cleared so onActivityResult never calls a callback the WebView was
                            // told was not handled; returning false lets the WebView cancel the
                            // input itself.
                            mFilePathCallback = null;
                            Toast.makeText(getApplicationContext(), "无法打开文件选择器", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return true;
                    }
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        // The alert is confirmed without showing any dialog, so the page's script
                        // continues at once.
                        result.confirm(); // 自动确认 alert
                        return true;
                    }
                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        // A second fullscreen request while one is shown is hidden straight away
                        // instead of stacking views.
                        if (mCustomView != null) {
                            // 如果当前已经有自定义视图显示，则先退出全屏
                            callback.onCustomViewHidden();
                            return;
                        }

                        // 设置屏幕方向为横向
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        // 保存当前视图和回调
                        mCustomView = view;
                        mCustomViewCallback = callback;

                        // 创建全屏容器
                        mFullscreenContainer = new FrameLayout(context);
                        // The container fills the window and is added to the decor view so it
                        // covers the toolbar and the WebView.
                        mFullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        mFullscreenContainer.addView(view);

                        // 将全屏容器添加到Activity的根ViewGroup
                        ((ViewGroup) getWindow().getDecorView()).addView(mFullscreenContainer);
                    }
                    @Override
                    public void onHideCustomView() {
                        // A hide with no shown view is ignored, which guards against
                        // mCustomViewCallback being null below.
                        if (mCustomView == null) {
                            return;
                        }

                        // 恢复屏幕方向为纵向
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        // 移除全屏容器和自定义视图
                        ((ViewGroup) getWindow().getDecorView()).removeView(mFullscreenContainer);
                        mCustomView = null;
                        // Tells the WebView fullscreen has ended; mFullscreenContainer stays
                        // assigned until the next onShowCustomView replaces it.
                        mCustomViewCallback.onCustomViewHidden();
                    }

                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        // Cancelling makes the page's prompt() call return null without showing a
                        // dialog.
                        result.cancel(); // 自动取消 prompt，页面脚本继续执行
                        return true; }
                });

                webView.setOnLongClickListener((e)->{
                    // The hit test reports what lies under the last touch; only image and
                    // linked-image hits get the download dialog.
                    WebView.HitTestResult hitTestResult=webView.getHitTestResult();
                    if(hitTestResult.getType()==WebView.HitTestResult.IMAGE_TYPE||hitTestResult.getType()==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                        MaterialAlertDialogBuilder dialogBuilder =new MaterialAlertDialogBuilder(context);
                        dialogBuilder.setTitle("提示");
                        dialogBuilder.setMessage("是否需要下载此图片？\n注意下载图片若出现闪退请返回上个页面长按图片尝试或者用外部浏览器打开。");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("确定",(dialog,which)->{
                            try{
                                // For these hit types getExtra returns the image source URL, which
                                // may be relative.
                                String url=hitTestResult.getExtra();
                                // 检查URL是否有效
                                if (url == null || url.isEmpty()) {
                                    Toast.makeText(context, "无效的图片链接", Toast.LENGTH_SHORT).show();
                                } else {
                                    // 处理相对路径URL，确保它有协议前缀
                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                        // 按当前页面地址补全相对路径URL
                                        url = new URL(new URL(webView.getUrl()), url).toString();
                                    }
                                    Uri uri = Uri.parse(url);
                                    DownloadManager.Request rq = new DownloadManager.Request(uri);
                                    rq.setTitle("下载中");
                                    rq.setDescription("正在下载图片，请查看通知栏。");
                                    rq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // 优先使用链接最后一个路径段作为文件名
                                    String fileName = "image_" + System.currentTimeMillis() + ".jpg";
                                    try {
                                        String lastSegment = uri.getLastPathSegment();
                                        if (lastSegment != null && !lastSegment.isEmpty()) {
                                            fileName = lastSegment;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    rq.setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS, fileName);
                                    // The download is only queued when the service exists; nothing
                                    // is written otherwise.
                                    DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    if (manager != null) {
                                        manager.enqueue(rq);
                                    } else {
                                        Toast.makeText(context, "下载服务不可用", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception ex) {
                                // Any exception, such as a malformed URL or a scheme
                                // DownloadManager rejects, ends in this toast.
                                ex.printStackTrace();
                                Toast.makeText(context, "请换一个页面长按此图片下载", Toast.LENGTH_SHORT).show();
                            }

                        });
                        dialogBuilder.setNegativeButton("复制图片链接",(dialog,which)->{
                            // Copies the raw hit-test URL, which may still be relative since no
                            // resolution happens on this path.
                            String imageUrl = hitTestResult.getExtra();
                            if (imageUrl != null) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("图片链接", imageUrl);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "图片链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "无效的图片链接", Toast.LENGTH_SHORT).show();
                            }
                        });
                        dialogBuilder.setNeutralButton("取消",(dialog,which)->{
                            dialog.dismiss();
                        });
                        dialogBuilder.show();
                        return true;
                    }else{
                        // Returning false lets the WebView's default long-press handling, such as
                        // text selection, run.
                        return false;
                    }
                });
        // Holds the "/total" part of the match counter; zhon_text holds the current position.
        TextView nao_text=findViewById(R.id.nao_text);
        // Registered as "Android"; searchAndHighlight's script calls
        // window.Android.onHighlightComplete with the number of matches it wrapped.
        webView.addJavascriptInterface(new Object() {
            // Only methods with this annotation are visible to page scripts; they run on a WebView
            // background thread, hence runOnUiThread below.
            @JavascriptInterface
            public void onHighlightComplete(int count) {
                // 切换到主线程更新界面
                runOnUiThread(() -> {
                    // 高亮完成回调
                    totalMatches = count;
                    // A fresh search always starts at the first match.
                    currentIndex = 0;
                    // With zero matches the counters are reset but both labels keep their previous
                    // text.
                    if (count > 0) {
                        scrollToHighlight(webView, currentIndex);
                        // For 5 matches this shows "/5", and scrollToHighlight has just set the
                        // other label to "1".
                        nao_text.setText("/"+count);

                    }
                });
            }
        }, "Android");
        // With no "url" extra nothing is loaded and the screen stays blank.
        String url=getIntent().getStringExtra("url");



        if(url!=null){
            // On recreation the page comes back through onRestoreInstanceState, so loading here
            // would discard the restored history.
            if(savedInstanceState==null) {
                webView.loadUrl(url);
            }
        }

        final TextInputEditText search=findViewById(R.id.web_sou_name_text);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 每次文本更改都清除之前的高亮显示并重新搜索高亮显示
                clearHighlights(webView);
                // Every edit clears old marks and counters first, then searches again; an empty
                // keyword makes highlightKeywords return 0 and report no matches.
                searchAndHighlight(webView, s.toString());
            }
        });

        findViewById(R.id.web_reload).setOnClickListener(e->{
            webView.reload();
        });

        findViewById(R.id.tuichuliulanqi).setOnClickListener((e)->{
            finish();
        });
        findViewById(R.id.fh).setOnClickListener((e)->{
            finish();
        });

       LinearLayout linearLayout=findViewById(R.id.web_sou_name_view);
        findViewById(R.id.web_sou_name).setOnClickListener(e->{
            linearLayout.setVisibility(View.VISIBLE);
            // Setting empty text fires afterTextChanged, so opening the search bar also clears any
            // earlier highlights.
            search.setText("");
        });
        findViewById(R.id.a_sou).setOnClickListener(e->{
            // The a_sou button steps back and b_sou steps forward, both wrapping around.
            goToPrevious(webView);

        });
        findViewById(R.id.b_sou).setOnClickListener(e->{
            goToNext(webView);
        });
        findViewById(R.id.web_sou_name_view_back).setOnClickListener(e->{
            linearLayout.setVisibility(View.GONE);
            // Hiding the search bar removes highlights from the page and resets the counters.
            clearHighlights(webView);
        });

        // The history sheet and its adapter are built once and reused on each tap.
        View web_time_view=LayoutInflater.from(this).inflate(R.layout.web_time_pop,null);
        BottomSheetDialog pop=new BottomSheetDialog(this);
        pop.setContentView(web_time_view);

        RecyclerView recyclerView=web_time_view.findViewById(R.id.web_time_recycler);
        LinearLayoutManager layoutManager1=new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);
        web_time_Adapter adapter=new web_time_Adapter(this,recyclerView);
        recyclerView.setAdapter(adapter);

        // On each tap the adapter is emptied via delete() and refilled from stored history.
        findViewById(R.id.web_time).setOnClickListener(e->{
            pop.show();
            adapter.delete();
            adapter.notifyDataSetChanged();
            SharedPreferences preferences=getSharedPreferences("web",MODE_PRIVATE);
            String web_string=preferences.getString("web_time","[]");
            try {
                JSONArray array=new JSONArray(web_string);
                // Iterating from the end lists the most recent page first, since onPageFinished
                // appends to the end.
                for (int i = array.length()-1; i >=0 ; i--) {
                    // A missing "name" gives an empty string, but a missing "url" throws, and the
                    // catch then keeps only the entries added before it.
                    adapter.add_itme(array.getJSONObject(i).optString("name"),array.getJSONObject(i).getString("url"));
                }
            }catch (JSONException ignored){

            }
            adapter.notifyDataSetChanged();
        });
        // Saves a bookmark entered by hand into sc.json.
        findViewById(R.id.tianjia).setOnClickListener((e)->{
            MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(context);
            builder.setTitle("收藏网址");

            View view1=getLayoutInflater().inflate(R.layout.pop_addurl,null);
            TextInputEditText t_name=view1.findViewById(R.id.name_text);
            TextInputEditText t_txt=view1.findViewById(R.id.txt_text);
            TextInputEditText t_url=view1.findViewById(R.id.url_text);
            builder.setView(view1);
            builder.setCancelable(false);
            builder.setPositiveButton("确定",(ee,vv)->{
                // Name and URL must both be non-empty; the description field may be left blank
                // here.
                if(!Objects.requireNonNull(t_name.getText()).toString().isEmpty()&&!Objects.requireNonNull(t_url.getText()).toString().isEmpty()){
                    // sc.json is read and written through MainActivity's helpers, and the whole
                    // array is rewritten with the new entry appended.
                    String jsons=MainActivity.readFileFromInternalStorage(context,"sc.json");
                    try {
                        JSONArray array=new JSONArray(jsons);
                        JSONObject object=new JSONObject();
                        object.put("name",Objects.requireNonNull(t_name.getText()).toString());
                        object.put("txt",Objects.requireNonNull(t_txt.getText()).toString());
                        object.put("url",Objects.requireNonNull(t_url.getText()).toString());
                        array.put(object);
                        MainActivity.writeFileToInternalStorage(context,"sc.json",array.toString());
                        // sc_adapter is a static reference; when present, delete() and get_itme()
                        // are called on it so the list in MainActivity picks up the new entry.
                        if(MainActivity.sc_adapter!=null){
                            MainActivity.sc_adapter.delete();
                            MainActivity.sc_adapter.get_itme();
                        }
                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    } catch (JSONException ex) {
                        // Unparseable sc.json content crashes the app instead of being replaced.
                        throw new RuntimeException(ex);
                    }
                }else{
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                }
            });
            builder.setNegativeButton("取消",(ee,vv)->{});
            builder.show();
        });
        FloatingActionButton fab=this.findViewById(R.id.fab_click);
        // Same bookmark dialog as the tianjia button, but this one also requires the description
        // field.
        fab.setOnClickListener(e->{ MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(context);
            builder.setTitle("收藏网址");

            View view1=getLayoutInflater().inflate(R.layout.pop_addurl,null);
            TextInputEditText t_name=view1.findViewById(R.id.name_text);
            TextInputEditText t_txt=view1.findViewById(R.id.txt_text);
            TextInputEditText t_url=view1.findViewById(R.id.url_text);
            builder.setView(view1);
            builder.setCancelable(false);
            builder.setPositiveButton("确定",(ee,vv)->{
                if(!Objects.requireNonNull(t_name.getText()).toString().isEmpty()&&!Objects.requireNonNull(t_txt.getText()).toString().isEmpty()&&!Objects.requireNonNull(t_url.getText()).toString().isEmpty()){
                    String jsons=MainActivity.readFileFromInternalStorage(context,"sc.json");
                    try {
                        JSONArray array=new JSONArray(jsons);
                        JSONObject object=new JSONObject();
                        object.put("name",Objects.requireNonNull(t_name.getText()).toString());
                        object.put("txt",Objects.requireNonNull(t_txt.getText()).toString());
                        object.put("url",Objects.requireNonNull(t_url.getText()).toString());
                        array.put(object);
                        MainActivity.writeFileToInternalStorage(context,"sc.json",array.toString());
                        if(MainActivity.sc_adapter!=null){
                            MainActivity.sc_adapter.delete();
                            MainActivity.sc_adapter.get_itme();
                        }
                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    } catch (JSONException ex) {
                        throw new RuntimeException(ex);
                    }
                }else{
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                }
            });
            builder.setNegativeButton("取消",(ee,vv)->{});
            builder.show();
        });


    }

    /**
     * Greedy ".+" makes the group the text after the last dot: "a/b.tar.gz" gives "gz", "x.y/z"
     * gives "y/z", and "file" or ".bashrc" give null because at least one character must precede
     * the dot.
     */
    public static String extractExtension(String url) {
        // 正则表达式匹配最后一个点后面的字符直到字符串结束
        Pattern pattern = Pattern.compile(".+\\.(.+)$");
        Matcher matcher = pattern.matcher(url);
        // 如果找到匹配项，则返回匹配的分组内容
        if (matcher.find()) {
            return matcher.group(1);
        }
        // 如果没有找到匹配项，返回null
        return null;
    }
    // 注入 JavaScript 拦截脚本
    private void injectBlobInterceptorScript(WebView webView) {
        // Clicks on links whose href starts with "blob:" are cancelled, the blob is fetched and
        // read as a data URL, and the Base64 part after the comma is passed with the link's
        // download name (or "file_<millis>") and MIME type to the AndroidInterface bridge.
        String js = "javascript:(function interceptBlobDownloads() {" +
                "   document.addEventListener('click', function(e) {" +
                "       var target = e.target.closest('a[href^=\"blob:\"]');" +
                "       if (target) {" +
                "           e.preventDefault();" +
                "           fetch(target.href)" +
                "               .then(res => res.blob())" +
                "               .then(blob => {" +
                "                   const reader = new FileReader();" +
                "                   reader.onloadend = function() {" +
                "                       const base64 = reader.result.split(',')[1];" +
                "                       const fileName = target.download || 'file_' + Date.now();" +
                "                       AndroidInterface.downloadBlobFile(base64, fileName, blob.type);" +
                "                   };" +
                "                   reader.readAsDataURL(blob);" +
                "               });" +
                "       }" +
                "   });" +
                "})();" +
                "interceptBlobDownloads();";

        // No result is needed; the script only installs a document-level click listener, one more
        // on each page finish.
        webView.evaluateJavascript(js, null);
    }

    // 注入自定义的 JavaScript 代码以实现搜索网页关键词并使其变色
    private void injectJavaScript(WebView view) {
        // highlightKeywords escapes regex metacharacters so the keyword matches literally and
        // case-insensitively, walks visible text nodes outside SCRIPT and STYLE, rebuilds each
        // matching node as HTML with matches in span.highlight, and only replaces nodes after the
        // walk so the walker is not disturbed; the match count is returned to the caller.
        String js =
                "function highlightKeywords(keyword) {" +
                        "    if (!keyword) return 0;" +
                        "    removeHighlights();" +
                        "    var regex = new RegExp(keyword.replace(/[.*+?^${}()|[\\]\\\\]/g, '\\\\$&'), 'gi');" +
                        "    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);" +
                        "    var node;" +
                        "    var count = 0;" +
                        "    var nodesToUpdate = [];" +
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
                        "                    count++;" +
                        "                });" +
                        "                newNodeHTML += escapeHtml(text.substring(lastIndex));" +
                        "                var span = document.createElement('span');" +
                        "                span.innerHTML = newNodeHTML;" +
                        "                nodesToUpdate.push({ parent: parent, newNode: span, oldNode: node });" +
                        "            }" +
                        "        }" +
                        "    }" +
                        "    nodesToUpdate.forEach(function(item) {" +
                        "        item.parent.replaceChild(item.newNode, item.oldNode);" +
                        "    });" +
                        "    return count;" +
                        "}" +

                        "function escapeHtml(text) {" +
                        "    return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');" +
                        "}" +

                        "function removeHighlights() {" +
                        "    var highlights = document.querySelectorAll('span.highlight, span.current-highlight');" +
                        "    for (var i = 0; i < highlights.length; i++) {" +
                        "        var parent = highlights[i].parentNode;" +
                        "        parent.replaceChild(document.createTextNode(highlights[i].textContent), highlights[i]);" +
                        "        parent.normalize();" +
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

                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        "style.innerHTML = '.highlight { background-color: yellow; } .current-highlight { background-color: red; }';" +
                        "document.head.appendChild(style);";

        // Appends another style element each time it runs, once per finished page.
        view.evaluateJavascript(js, null);
    }

    // 高亮所有匹配项
    public void searchAndHighlight(WebView view, String keyword) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before a quote would itself be doubled and end the JS string. Example: it's
        // becomes highlightKeywords('it\'s').
        String js = "javascript:(function() { " +
                "var count = highlightKeywords('" + keyword.replace("\\", "\\\\").replace("'", "\\'") + "');" +
                "window.Android.onHighlightComplete(count);" +
                "})();";
        // The count arrives asynchronously through onHighlightComplete, not through this call's
        // result callback, which is null.
        view.evaluateJavascript(js, null);
    }
    /**
     * Writes the payload of a data: URL into public Downloads under fileName, then copies it to
     * Pictures and tries to open it.
     */
    private void handleBase64Data(Context context, String dataUrl,String fileName) {
        File file = null;
        try {
            // 只有标明 ;base64 的 data URL 按 Base64 解码，其余是 URL 编码的文本
            String[] parts = dataUrl.split(",", 2);
            // Only a header ending in ";base64" is Base64-decoded; otherwise the payload is
            // percent-decoded text, e.g. "data:text/plain,a%20b" writes the UTF-8 bytes of "a b".
            byte[] data = parts[0].endsWith(";base64") ? Base64.decode(parts[1], Base64.DEFAULT) : Uri.decode(parts[1]).getBytes(StandardCharsets.UTF_8);

            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadDir.exists()) {
                 downloadDir.mkdirs();
             }
             // FileOutputStream truncates an existing file of the same name, so an earlier
             // download with that name is overwritten.
             file = new File(downloadDir, fileName);
             try (FileOutputStream fos = new FileOutputStream(file)) {
                  fos.write(data);
              }
            // Runs only after the stream is closed by try-with-resources, so the copy and viewer
            // see the complete file.
            saveFileToGallery(context,file);
            openFileWithBrowser(context,file);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存文件失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            // Only the write throws IOException, so file has been assigned by the time this copy
            // is attempted.
            saveFileToGallery(context,file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Base64.decode throws IllegalArgumentException on malformed input, which lands here.
            Toast.makeText(context, "无效的Base64数据", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Copies the file byte for byte into public Pictures under the same name and asks the media
     * scanner to index it; every failure is caught and shown as a toast.
     */
    private void saveFileToGallery(Context context, File file) {
        try {
            // 确保目录存在
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictureDir.exists()) {
                pictureDir.mkdirs();
            }

            // 创建输出文件
            File outputFile = new File(pictureDir, file.getName());

            // 复制文件内容
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(outputFile)) {

                // A 1 KB buffer is copied until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }

            // 添加到媒体库以显示在相册中
            MediaScannerConnection.scanFile(context,
                    new String[]{outputFile.getAbsolutePath()},
                    null,
                    null);

            // The toast appears right after requesting the scan, which finishes asynchronously.
            Toast.makeText(context, "文件已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存到相册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the saved file in another app through a content URI; if building that URI fails, the
     * file is copied to Pictures instead.
     */
    private void openFileWithBrowser(Context context, File file) {
        try {
            String mimeType = getMimeType(file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // provider in the manifest whose paths cover this file, which sends control to the
            // catch below.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.example.fileprovider", file), mimeType);
            // The receiving app gets temporary read access to the content URI only through this
            // flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Starting an intent with no handler would throw, so a toast is shown instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到可以打开此文件的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 无法打开时改为保存到相册
            saveFileToGallery(context, file);
        }
    }
    /**
     * Maps a path's extension to a MIME type; "/d/Report.PDF" is lowercased to "pdf" and gives
     * "application/pdf", and an unknown or missing extension gives null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().
                    getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }
    // 滚动到指定高亮项
    public void scrollToHighlight(WebView view, int index) {
        // Calls the page-side function of the same name, so injectJavaScript must already have run
        // on the current page.
        String js = "javascript:scrollToHighlight(" + index + ");";
        view.evaluateJavascript(js, null);
        ((TextView)findViewById(R.id.zhon_text)).setText(String.valueOf(index+1));
    }
    // 切换到下一个匹配项
    public void goToNext(WebView view) {
        if (totalMatches > 0) {
            // Wraps forward: with 3 matches, index 2 goes to 0.
            currentIndex = (currentIndex + 1) % totalMatches;
            scrollToHighlight(view, currentIndex);
        }
    }

    // 切换到上一个匹配项
    public void goToPrevious(WebView view) {
        if (totalMatches > 0) {
            // Adding totalMatches keeps the value non-negative before the modulo: with 3 matches,
            // index 0 goes to (0-1+3)%3 = 2.
            currentIndex = (currentIndex - 1 + totalMatches) % totalMatches;
            scrollToHighlight(view, currentIndex);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the screen only once there is no earlier
        // page.
        WebView webView = findViewById(R.id.web_view);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // 如果当前页面不可后退，关闭页面
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        WebView webView = findViewById(R.id.web_view);
        // Saves the WebView's back-forward list into the bundle; onCreate skips loadUrl when this
        // bundle exists.
        webView.saveState(outState); // 保存 WebView 状态
    }
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WebView webView = findViewById(R.id.web_view);
        // Restores the history saved above, reloading the page that was current.
        webView.restoreState(savedInstanceState); // 恢复 WebView 状态
    }




    // 清除高亮显示
    public void clearHighlights(WebView view) {
        // Also resets the counters, so next and previous are disabled until a new count arrives.
        String js = "javascript:removeHighlights();";
        view.evaluateJavascript(js, null);
        totalMatches = 0;
        currentIndex = 0;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4, the file chooser started in onShowFileChooser, is handled here;
        // other codes go to the superclass.
        if (requestCode == 4) {
            if (mFilePathCallback == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        // Only the single URI from getDataString is returned, so a multi-select
                        // result whose URIs are only in ClipData yields null.
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback gets null on cancel or empty data, which ends the page's file input,
            // and is cleared so a later result cannot reuse it.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
