/*
 * Drives ly_Activity under Robolectric against canned server answers and checks what the detail
 * screen shows and sends. open() sets a post body for get_ly_id.php and one comment for
 * get_pl.php, then starts the activity with id and txt extras. The tests then poll the views that
 * those background answers fill. The main test covers the title, the comments, the web preview's
 * ICP callback, sending a comment and its reload, the floating button and the banner. The other
 * two cover a 404 detail with a non-JSON add_pl.php answer, and an empty comment that never
 * reaches add_pl.php.
 */
package com.example.xingqiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a post's detail, comments, page preview and banner. */
public class DetailTest extends AppTest {

    /**
     * Template for one comment object whose single %s takes the comment text through
     * String.format, so the texts used here must hold no quote or backslash that would break the
     * JSON.
     */
    static final String COMMENT = "{\"ip\":\"5.6.7.8\",\"time\":\"2026-01-02 10:00:00\",\"txt\":\"%s\"}";

    /**
     * Both answers are put before the activity is built, because setup() runs creation at once and
     * the first requests may already be on their way; the txt extra is the address the screen
     * shows and the web view loads.
     */
    ly_Activity open() {
        answers.put("/xingqiu/get_ly_id.php", "{\"respond\":200,\"data\":" + post("2", "2026-02-01 10:00:00", "新站", 2, 3) + "}");
        answers.put("/xingqiu/get_pl.php", "{\"respond\":200,\"data\":[" + String.format(COMMENT, "第一条") + "]}");
        Intent intent = new Intent().putExtra("id", "2").putExtra("txt", "http://site2.example/");
        return Robolectric.buildActivity(ly_Activity.class, intent).setup().get();
    }

    @Test
    public void job7_postDetail() throws Exception {
        ly_Activity activity = open();
        TextView title = activity.findViewById(R.id.time_title);
        // The title is filled only after get_ly_id.php is answered, so the test polls instead of
        // asserting straight away.
        waitFor(() -> title.getText().toString().equals("名称：新站"));
        assertEquals("地址：http://site2.example/", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        // The detail request carries the intent's id extra as its id form field.
        assertEquals("2", form(last("/xingqiu/get_ly_id.php")).get("id"));

        RecyclerView comments = activity.findViewById(R.id.ly_pl_recycler);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("第一条", text(row(comments, 0), R.id.time_text));
        // Only the prefix is checked: the ip, then 网友 and four spaces; what follows depends on the
        // comment's time.
        assertTrue(text(row(comments, 0), R.id.time_time).startsWith("5.6.7.8网友    "));

        // page preview and its ICP check
        WebView web = activity.findViewById(R.id.web);
        assertEquals("http://site2.example/", shadowOf(web).getLastLoadedUrl());
        // The page object is looked up by the name it was registered under as a JavaScript
        // interface, and onKeywordFound is called by reflection, as page script would call it;
        // setAccessible lets the call through even when the interface class is not public.
        Object page = shadowOf(web).getJavascriptInterface("androidInterface");
        Method found = page.getClass().getMethod("onKeywordFound", String.class);
        found.setAccessible(true);
        found.invoke(page, "ICP");
        // Reporting the ICP keyword makes time_text2 gain the 完成网站合规备案 text, which may land after
        // the call returns.
        waitFor(() -> ((TextView) activity.findViewById(R.id.time_text2)).getText().toString().contains("完成网站合规备案"));

        // a comment, sent and then listed
        activity.findViewById(R.id.pl).performClick();
        ((TextView) dialog().findViewById(R.id.txt_text)).setText("好网站");
        // Both answers are replaced before OK is pressed, so the comment reload after a successful
        // add returns two comments, the new one second.
        answers.put("/xingqiu/add_pl.php", "{\"respond\":200}");
        answers.put("/xingqiu/get_pl.php", "{\"respond\":200,\"data\":[" + String.format(COMMENT, "第一条") + "," + String.format(COMMENT, "好网站") + "]}");
        // next runs the OK press and yields the add_pl.php request it caused; that request's form
        // carries the post id and the typed text.
        Map<String, String> sent = form(next("/xingqiu/add_pl.php", () -> ok(dialog())));
        assertEquals("2", sent.get("id"));
        assertEquals("好网站", sent.get("txt"));
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("好网站", text(row(comments, 1), R.id.time_text));

        activity.findViewById(R.id.floating_action_button).performClick();
        // The floating button starts another activity and passes the intent's address as its url
        // extra.
        assertEquals("http://site2.example/", nextStarted(activity).getStringExtra("url"));
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.gg)).getChildCount() == 1); // banner
    }

    @Test
    public void unreadableAnswers() {
        // get_ly_id.php answers respond 404 and add_pl.php answers plain text that is not JSON;
        // the intent has no txt extra. The screen must show 加载失败 and then a 发布失败 snackbar, without
        // crashing.
        answers.put("/xingqiu/get_ly_id.php", "{\"respond\":404}");
        answers.put("/xingqiu/add_pl.php", "oops");
        ly_Activity activity = Robolectric.buildActivity(ly_Activity.class, new Intent().putExtra("id", "9")).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.time_title)).getText().toString().equals("加载失败"));
        activity.findViewById(R.id.pl).performClick();
        ((TextView) dialog().findViewById(R.id.txt_text)).setText("好网站");
        ok(dialog());
        // The snackbar view exists only once the failed answer has been handled, so the test waits
        // for it before reading its text.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("发布失败", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void emptyCommentIsNotSent() {
        ly_Activity activity = open();
        activity.findViewById(R.id.pl).performClick();
        // With the text field left empty, OK shows 请填写完整 and no add_pl.php request is ever
        // counted.
        ok(dialog());
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/xingqiu/add_pl.php"));
    }
}
