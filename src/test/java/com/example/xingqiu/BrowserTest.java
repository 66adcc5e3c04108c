/*
 * Drives webActivity and webActivity2 in Robolectric with a url extra, then plays the WebView's
 * side by hand. ShadowWebView hands back the client, chrome client, download listener, long-click
 * listener and JavaScript interfaces the activity registered. The tests call these as a page load,
 * prompt, download or script would. Outcomes are read from the shadow (loaded URL, reloads, back
 * calls), from dialogs and toasts, from started intents, and from files in app storage or public
 * folders.
 */
package com.example.xingqiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 19, 20 and 21: the in-app browser in its two forms, and saving files from a page. */
public class BrowserTest extends AppTest {

    /**
     * Sent as the url extra; each browser is expected to load exactly this.
     */
    static final String URL = "http://page.example/a";

    static <T extends Activity> ActivityController<T> browser(Class<T> type) {
        // setup runs create, start and resume; the controller is returned so a test can recreate
        // the activity.
        return Robolectric.buildActivity(type, new Intent().putExtra("url", URL)).setup();
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** Calls a page script's call into a JavaScript interface of the page. */
    static void js(Activity activity, String name, String method, Object... args) throws Exception {
        // getJavascriptInterface returns the object the activity registered under that name.
        Object target = shadowOf(web(activity)).getJavascriptInterface(name);
        // Invokes every public method with that name, as a page's script would through the bridge.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
        // The condition is already true, so this idles the main looper once, running whatever the
        // call posted.
        waitFor(() -> true);
    }

    static void loaded(WebView web) {
        // Started, then finished: the order in which a real load reports them.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** Robolectric's cookie store can't read a data: URL; a device's answers null for it. */
    static class DataUrlCookies extends RoboCookieManager {
        @Override
        public String getCookie(String url) {
            return url.startsWith("data:") ? null : super.getCookie(url);
        }
    }

    /** A page's prompt() gets its answer, and the page's script goes on. */
    static void answersPrompt(WebView web) {
        JsPromptResult prompt = ShadowJsPromptResult.newInstance();
        // true means the app's chrome client handled the prompt itself; the result is then
        // expected to be cancelled rather than confirmed.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, URL, "?", "", prompt));
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    /** FileProvider keeps its roots for the process, while each test has its own folders. */
    @Before
    public void freshFileRoots() throws Exception {
        // A private static map in FileProvider, emptied so that roots are resolved again against
        // this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void fill(String name, String txt, String url) {
        ((TextView) dialog().findViewById(R.id.name_text)).setText(name);
        ((TextView) dialog().findViewById(R.id.txt_text)).setText(txt);
        ((TextView) dialog().findViewById(R.id.url_text)).setText(url);
        // OK is pressed on the same latest dialog that was just filled.
        ok(dialog());
    }

    @Test
    public void job19_browser() throws Exception {
        webActivity activity = browser(webActivity.class).get();
        WebView web = web(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        answersPrompt(web);
        loaded(web);
        // After the load callbacks, the title text shows the page address and the progress bar is
        // hidden.
        assertEquals(URL, ((TextView) activity.findViewById(R.id.jiazaiwenzi)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.jindutiao).getVisibility());

        // history: newest first, a tap opens it, a long press removes it
        activity.getSharedPreferences("web", Context.MODE_PRIVATE).edit()
                .putString("web_time", "[{\"name\":\"一\",\"url\":\"http://1.example/\"},{\"name\":\"二\",\"url\":\"http://2.example/\"}]").commit();
        // Opens the history sheet, whose list is web_time_recycler.
        activity.findViewById(R.id.web_time).performClick();
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.web_time_recycler);
        assertEquals("二", text(row(history, 0), R.id.time_name));
        // A tap on the card starts a browser with that row's url as its extra.
        row(history, 0).findViewById(R.id.itme_cardView).performClick();
        assertEquals("http://2.example/", nextStarted(activity).getStringExtra("url"));
        // Long-pressing the top row removes it, leaving one row.
        row(history, 0).performLongClick();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, history.getAdapter().getItemCount());

        // bookmark: tianjia needs a name and an address, the FAB all three fields
        activity.findViewById(R.id.tianjia).performClick();
        // An empty address is rejected with the fill-in toast, and nothing is saved.
        fill("页", "", "");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tianjia).performClick();
        fill("页", "", URL);
        // The FAB form rejects an empty description even when a name and address are given, so
        // only the first entry reaches sc.json.
        activity.findViewById(R.id.fab_click).performClick();
        fill("页二", "", URL);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals("页", LocalListsTest.names("sc.json"));

        // web_reload triggers exactly one reload.
        activity.findViewById(R.id.web_reload).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        shadow.setCanGoBack(true);
        // With history, the back key is consumed and the page goes back; without it, the activity
        // finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findInPageWrapsAround() throws Exception {
        webActivity activity = browser(webActivity.class).get();
        activity.findViewById(R.id.web_sou_name).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_sou_name_view).getVisibility());
        ((TextView) activity.findViewById(R.id.web_sou_name_text)).setText("词");
        // Typing alone triggers the search; the activity evaluates the page's highlight function
        // with the word.
        assertTrue(shadowOf(web(activity)).getLastEvaluatedJavascript().contains("highlightKeywords('词')"));
        // The page reports 3 matches, so the total becomes /3 and the current match 1.
        js(activity, "Android", "onHighlightComplete", 3);
        TextView at = activity.findViewById(R.id.zhon_text);
        assertEquals("/3", ((TextView) activity.findViewById(R.id.nao_text)).getText().toString());
        assertEquals("1", at.getText().toString());
        View next = activity.findViewById(R.id.b_sou);
        next.performClick();
        next.performClick();
        // Two steps go 1 → 2 → 3; a third wraps to 1, and stepping back from 1 wraps to 3.
        assertEquals("3", at.getText().toString());
        next.performClick();
        assertEquals("1", at.getText().toString());
        activity.findViewById(R.id.a_sou).performClick();
        assertEquals("3", at.getText().toString());
        activity.findViewById(R.id.web_sou_name_view_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.web_sou_name_view).getVisibility());
        next.performClick();
        assertEquals("3", at.getText().toString()); // no matches after closing
    }

    @Test
    public void downloadsAndImages() throws Exception {
        webActivity activity = browser(webActivity.class).get();
        WebView web = web(activity);
        // A content disposition naming report.bin with a binary type; for this input, the dialog's
        // suggested name is expected to be report.docx.
        shadowOf(web).getDownloadListener().onDownloadStart("http://d.example/report.bin", "UA", "attachment; filename=report.bin", "application/octet-stream", 10);
        assertEquals("下载提示", title(dialog()));
        assertEquals("report.docx", ((TextView) dialog().findViewById(R.id.name_text)).getText().toString());
        // Confirming queues one DownloadManager request.
        ok(dialog());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // a data: URL is decoded and saved, then copied to the gallery
        Field cookies = ShadowCookieManager.class.getDeclaredField("cookieManager");
        cookies.setAccessible(true);
        // Swaps Robolectric's static cookie manager for the subclass above, so the activity's
        // cookie lookup for the data: address answers null.
        cookies.set(null, new DataUrlCookies());
        shadowOf(web).getDownloadListener().onDownloadStart("data:text/plain;base64,SGk=", "UA", null, "text/plain", 2);
        ((TextView) dialog().findViewById(R.id.name_text)).setText("hi.txt");
        ok(dialog());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals("Hi", new String(Files.readAllBytes(new File(pictures, "hi.txt").toPath())));

        // a long press on an image: download it, or copy its link
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://i.example/p.jpg"));
        // On an image hit the long-click listener returns true and opens a choice dialog: positive
        // downloads, negative copies the link.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ok(dialog());
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://i.example/p.jpg", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static WebResourceRequest request(String url) {
        // Fixed answers for everything but the URL: a main-frame GET with a gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void linksChooserVideoAndState() {
        ActivityController<webActivity> controller = browser(webActivity.class);
        webActivity activity = controller.get();
        WebView web = web(activity);
        // a link loads in place until the page has finished, then opens a new browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://b.example/")));
        loaded(web);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://b.example/")));
        assertEquals("http://b.example/", nextStarted(activity).getStringExtra("url"));
        // An unknown scheme is still claimed (true), but no activity resolves it, so nothing
        // starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("nosuchapp://x")));
        assertNull(nextStarted(activity)); // no app takes that scheme

        // file chooser: the picked file goes back to the page
        Uri[][] picked = new Uri[1][];
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) uris -> picked[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        }));
        // The activity started pick for a result; delivering RESULT_OK with a data URI through
        // that same intent passes the URI to the page's callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), picked[0][0]);

        // full-screen video
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Showing a custom view forces landscape and wraps the video in a container added to the
        // decor view.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View container = (View) video.getParent();
        assertSame(activity.getWindow().getDecorView(), container.getParent());
        // Hiding calls the callback given to onShowCustomView and detaches the container.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(container.getParent());

        // after a recreate the page is restored, not loaded again
        controller.recreate();
        // The recreated WebView has no last loaded URL, which shows no loadUrl ran.
        assertNull(shadowOf(web(controller.get())).getLastLoadedUrl());
    }

    @Test
    public void job20_browserOtherForm() throws Exception {
        webActivity2 activity = browser(webActivity2.class).get();
        WebView web = web(activity);
        // The second form loads the same way and applies the same mixed-content rule.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        answersPrompt(web);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,SGk="));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ok(dialog()); // DownloadManager takes no data: image
        assertEquals("请换一个页面长按此图片下载", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tianjia).performClick();
        // This form needs all three fields, so an empty description is rejected here too.
        fill("页", "", URL);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tianjia).performClick();
        fill("页", "备注", URL);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("页", LocalListsTest.names("sc.json"));
        // The exit button finishes the activity directly.
        activity.findViewById(R.id.tuichuliulanqi).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job21_saveFilesFromAPage() throws Exception {
        webActivity activity = browser(webActivity.class).get();
        // A page script call: a data: image named pic ends up as pic.png in the app's files
        // folder.
        js(activity, "Androidssr", "downloadFile", "data:image/png;base64,SGk=", "pic");
        assertEquals("Hi", new String(Files.readAllBytes(new File(activity.getFilesDir(), "pic.png").toPath())));
        // Base64 content, a file name and a MIME type; the file lands in public Downloads and a
        // toast confirms it.
        js(activity, "AndroidInterface", "downloadBlobFile", "SGk=", "blob.txt", "text/plain");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals("Hi", new String(Files.readAllBytes(new File(downloads, "blob.txt").toPath())));
        assertEquals("文件已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesStayInsideTheirFolder() throws Exception {
        webActivity activity = browser(webActivity.class).get();
        // A name that climbs out with ../ must not create a file in the folder above.
        js(activity, "Androidssr", "downloadFile", "data:image/png;base64,SGk=", "../out.png");
        assertFalse(new File(activity.getFilesDir().getParentFile(), "out.png").exists());
        js(activity, "AndroidInterface", "downloadBlobFile", "SGk=", "../out.txt", "text/plain");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(new File(downloads.getParentFile(), "out.txt").exists());

        // A dot followed by at least one character counts as an extension; a trailing dot, or no
        // dot at all, does not.
        assertTrue(WebAppInterface.hasFileExtension("a.png"));
        assertTrue(WebAppInterface.hasFileExtension(".hidden"));
        assertFalse(WebAppInterface.hasFileExtension("a."));
        assertFalse(WebAppInterface.hasFileExtension("a"));
    }

    @Test
    public void extensionsAndSiteRoots() {
        // Only the last suffix counts, so a.tar.gz gives gz, and no dot gives null; webActivity2
        // agrees.
        assertEquals("gz", webActivity.extractExtension("http://x.example/a.tar.gz"));
        assertNull(webActivity.extractExtension("noextension"));
        assertEquals("gz", webActivity2.extractExtension("http://x.example/a.tar.gz"));
        // The result keeps the scheme, the host and any non-default port, plus a trailing slash;
        // 443 on https is dropped, and an unparseable string gives null.
        assertEquals("https://h.example:8443/", web_sc_Adapter.getBaseDomainUrl("https://h.example:8443/p/q"));
        assertEquals("https://h.example/", web_sc_Adapter.getBaseDomainUrl("https://h.example:443/p"));
        assertNull(web_sc_Adapter.getBaseDomainUrl("not a url"));
    }
}
