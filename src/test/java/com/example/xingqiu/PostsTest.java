/*
 * Covers the server-backed parts of MainActivity: category tabs and the post list, posting a site,
 * votes, post search, bookmarking, the ranking list and the catalogue search. Tests put canned
 * bodies into answers by request path, start the activity, and then read the form fields of the
 * requests it made and the rows the answers produced. Answers land off the main thread, so the
 * checks go through next, waitFor and settle. OLD and NEW order differently by time and by votes,
 * which lets each test tell one ordering from another. Some tests call the adapters and
 * ly_itme_Adapter.formatTime directly.
 */
package com.example.xingqiu;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.search.SearchView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4, 5, 6, 8, 15 and 16: the posted sites, the ranking and the catalogue search. */
public class PostsTest extends AppTest {

    /**
     * The post arguments read id, time, name, likes and dislikes, as the rows show: NEW's buttons
     * read 2 and 3.
     */
    static final String OLD = post("1", "2026-01-01 10:00:00", "旧站", 5, 1);
    static final String NEW = post("2", "2026-02-01 10:00:00", "新站", 2, 3);

    /**
     * Types the text into the search view's field and fires the search editor action, as the
     * keyboard's search key would. Other tests reuse this helper.
     */
    static void search(SearchView view, String text) {
        view.getEditText().setText(text);
        view.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void job3_postsByCategory() throws Exception {
        MainActivity activity = startMain();
        TabLayout types = activity.findViewById(R.id.ly_type_tabLayout);
        // Two categories come from the prepared answers; the first load sends the first category's
        // id, 1, as type_id.
        assertEquals(2, types.getTabCount());
        assertEquals("学习", text(types.getTabAt(1).getCustomView(), R.id.tab_text));
        assertEquals("1", form(last("/xingqiu/get_ly.php")).get("type_id"));

        RecyclerView list = activity.findViewById(R.id.py1_ly_recycler);
        assertEquals("新站", text(row(list, 0), R.id.time_ip)); // by time, newest first
        assertEquals("旧站", text(row(list, 1), R.id.time_ip));

        // Checking top_zhan starts a reload. The item count is awaited after the request, because
        // the answer is applied later.
        next("/xingqiu/get_ly.php", () -> ((RadioButton) activity.findViewById(R.id.top_zhan)).setChecked(true));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("旧站", text(row(list, 0), R.id.time_ip)); // server order

        // Selecting the second tab sends that category's id, 2.
        assertEquals("2", form(next("/xingqiu/get_ly.php", () -> types.getTabAt(1).select())).get("type_id"));

        System.setProperty("http.proxyPort", "1"); // nothing listens there: the load fails
        types.getTabAt(0).select();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading view is hidden and the list is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void twoLoadsInFlightShowOneList() {
        MainActivity activity = startMain();
        int loads = count("/xingqiu/get_ly.php");
        ((RadioButton) activity.findViewById(R.id.top_zhan)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.top_time)).setChecked(true);
        // Two quick radio changes start two get_ly.php loads. Once both have landed and settled,
        // the list must hold the two posts once, not twice over.
        waitFor(() -> count("/xingqiu/get_ly.php") == loads + 2);
        settle();
        assertEquals(2, activity.ly_adapter.getItemCount());
    }

    @Test
    public void unreadableAnswersDoNotCrash() {
        // A body that is not JSON, and a ranking row holding only an id, must both be handled
        // without throwing; settle lets both callbacks run.
        answers.put("/xingqiu/get_ly.php", "oops");
        answers.put("/xingqiu/get_ly_top.php", "{\"respond\":200,\"data\":[{\"id\":\"1\"}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest("/xingqiu/get_ly.php");
        awaitRequest("/xingqiu/get_ly_top.php");
        settle();
    }

    @Test
    public void sortByTimeKeepsEachRowTogether() {
        MainActivity activity = startMain();
        View first = row(activity.findViewById(R.id.py1_ly_recycler), 0);
        assertEquals("新站", text(first, R.id.time_ip));
        assertEquals("http://site2.example/", text(first, R.id.time_text));
        // The vote counts keep their padding: one space before likes, two before dislikes.
        assertEquals(" 2", text(first, R.id.zan_button));
        assertEquals("  3", text(first, R.id.cai_button));
        assertTrue(text(first, R.id.time_time).startsWith("1.2.3.4网友"));
        first.findViewById(R.id.pl_button).performClick();
        // The comment button opens the detail for the row's own id, 2.
        assertEquals("2", nextStarted(activity).getStringExtra("id"));

        // the ranking adapter's own sort keeps its eight lists, numbers included, together
        ly_itme_zhan_Adapter zhan = new ly_itme_zhan_Adapter(activity, new RecyclerView(activity), null);
        zhan.get_itme("1");
        // Once its load lands, position 0 must be NEW with its own name, its dislikes and rank 1,
        // so every parallel list was reordered the same way.
        waitFor(() -> zhan.getItemCount() == 2 && zhan.id_data.get(0).equals("2"));
        assertEquals("新站", zhan.name_data.get(0));
        assertEquals("3", zhan.cai_data.get(0));
        assertEquals(Integer.valueOf(1), zhan.number_data.get(0));
        assertEquals("旧站", zhan.name_data.get(1));
        assertEquals(Integer.valueOf(2), zhan.number_data.get(1));
    }

    @Test
    public void respondOtherThan200LeavesTheListEmpty() {
        // Any respond other than 200 leaves the list empty and hides the loading view.
        answers.put("/xingqiu/get_ly.php", "{\"respond\":500}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRequest("/xingqiu/get_ly.php");
        settle();
        assertEquals(0, activity.ly_adapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());
    }

    @Test
    public void job4_postASite() throws Exception {
        answers.put("/xingqiu/add_ly.php", "{\"respond\":200}");
        MainActivity activity = startMain();
        activity.findViewById(R.id.floating_action_button).performClick();
        androidx.appcompat.app.AlertDialog dialog = dialog();
        assertEquals("投稿网站", title(dialog));
        MaterialAutoCompleteTextView category = (MaterialAutoCompleteTextView) ((TextInputLayout) dialog.findViewById(R.id.menu)).getEditText();
        // The form's category list holds the two categories; clicking position 1 picks the second,
        // which is sent as type_id 2.
        assertEquals(2, category.getAdapter().getCount());
        category.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((TextView) dialog.findViewById(R.id.name_text)).setText("新网站");
        ((TextView) dialog.findViewById(R.id.txt_text)).setText("http://n.example/");

        int loads = count("/xingqiu/get_ly.php");
        // next runs the OK press and yields the add_ly.php request it caused, with name, txt and
        // type_id as typed and picked.
        Map<String, String> sent = form(next("/xingqiu/add_ly.php", () -> ok(dialog)));
        assertEquals("新网站", sent.get("name"));
        assertEquals("http://n.example/", sent.get("txt"));
        assertEquals("2", sent.get("type_id"));
        waitFor(() -> count("/xingqiu/get_ly.php") > loads); // the list reloads
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // A successful post adds one to today's count in the PostLimits preferences, keyed by the
        // date in yyyy-MM-dd form in the default locale.
        assertEquals(1, activity.getSharedPreferences("PostLimits", Context.MODE_PRIVATE).getInt(today, 0));
    }

    @Test
    public void postNeedsEveryFieldAndTenADay() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.floating_action_button).performClick();
        androidx.appcompat.app.AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.txt_text)).setText("http://n.example/");
        // The name is empty, so OK is refused and no add_ly.php request is made.
        ok(dialog);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/xingqiu/add_ly.php"));

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Storing 10 for today's key makes the next press show the 投稿限制 dialog instead of the
        // form.
        activity.getSharedPreferences("PostLimits", Context.MODE_PRIVATE).edit().putInt(today, 10).commit();
        activity.findViewById(R.id.floating_action_button).performClick();
        waitFor(() -> title(dialog()).equals("投稿限制"));
    }

    @Test
    public void postDialogBeforeTheCategoriesArrive() {
        answers.remove("/xingqiu/get_ly_type_name.php");
        // The static ly_type_json survives from earlier tests in the same run, so it is cleared
        // here; the form must still open with no categories loaded.
        MainActivity.ly_type_json = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRequest("/xingqiu/get_ly_type_name.php");
        activity.findViewById(R.id.floating_action_button).performClick();
        assertEquals("投稿网站", title(dialog()));
    }

    @Test
    public void job5_likeAndDislike() throws Exception {
        answers.put("/xingqiu/zan_ly.php", "{\"respond\":200}");
        answers.put("/xingqiu/cai_ly.php", "{\"respond\":200}");
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.py1_ly_recycler);
        // The list answer is replaced before the vote, so the reload that follows the like shows
        // NEW with 3 likes.
        answers.put("/xingqiu/get_ly.php", posts(OLD, post("2", "2026-02-01 10:00:00", "新站", 3, 3)));
        // Row 0 is NEW, so the like sends id 2; row 1 is OLD, so the dislike below sends id 1.
        assertEquals("2", form(next("/xingqiu/zan_ly.php", () -> row(list, 0).findViewById(R.id.zan_button).performClick())).get("id"));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && text(row(list, 0), R.id.zan_button).equals(" 3"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        assertEquals("1", form(next("/xingqiu/cai_ly.php", () -> row(list, 1).findViewById(R.id.cai_button).performClick())).get("id"));
        waitFor(() -> "踩踏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedVoteShowsAToastAndDoesNotReload() {
        // A 404 vote answer gives 点赞失败, and the list request count stays the same.
        answers.put("/xingqiu/zan_ly.php", "{\"respond\":404}");
        MainActivity activity = startMain();
        int loads = count("/xingqiu/get_ly.php");
        next("/xingqiu/zan_ly.php", () -> row(activity.findViewById(R.id.py1_ly_recycler), 0).findViewById(R.id.zan_button).performClick());
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(loads, count("/xingqiu/get_ly.php"));
    }

    @Test
    public void job6_searchPosts() throws Exception {
        answers.put("/xingqiu/get_ly_name.php", posts(post("7", "2026-03-01 10:00:00", "搜索结果", 0, 0)));
        MainActivity activity = startMain();
        SearchView search = activity.findViewById(R.id.ly_searchView);
        assertEquals("搜索", form(next("/xingqiu/get_ly_name.php", () -> search(search, "搜索"))).get("name"));
        RecyclerView results = activity.findViewById(R.id.ly_sou_recycler);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("搜索结果", text(row(results, 0), R.id.time_ip));

        // an empty search lists every post, and a vote on one repeats it
        answers.put("/xingqiu/zan_ly.php", "{\"respond\":200}");
        // An empty search still sends a name field, with an empty value.
        assertEquals("", form(next("/xingqiu/get_ly_name.php", () -> search(search, ""))).get("name"));
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // The vote is awaited on get_ly_name.php because a vote from the results repeats the
        // search instead of reloading the main list.
        next("/xingqiu/get_ly_name.php", () -> row(results, 0).findViewById(R.id.zan_button).performClick());
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void job8_bookmarkAPost() throws Exception {
        MainActivity activity = startMain();
        row(activity.findViewById(R.id.py1_ly_recycler), 0).findViewById(R.id.itme_cardView).performLongClick();
        androidx.appcompat.app.AlertDialog dialog = dialog();
        assertEquals("收藏网址", title(dialog));
        // The bookmark form opens already filled from row 0, NEW, so OK stores NEW's name and
        // address.
        ok(dialog);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONArray saved = new JSONArray(file("sc.json"));
        assertEquals("新站", saved.getJSONObject(0).getString("name"));
        assertEquals("http://site2.example/", saved.getJSONObject(0).getString("url"));

        // from the ranking, and not with an empty field
        RecyclerView ranking = activity.findViewById(R.id.py2_recycler);
        waitFor(() -> ranking.getAdapter().getItemCount() == 1);
        // The ranking's single row is OLD; blanking the name is refused, and a second untouched
        // attempt appends OLD after NEW.
        row(ranking, 0).findViewById(R.id.itme_cardView).performLongClick();
        ((TextView) dialog().findViewById(R.id.name_text)).setText("");
        ok(dialog());
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        row(ranking, 0).findViewById(R.id.itme_cardView).performLongClick();
        ok(dialog());
        assertEquals("旧站", new JSONArray(file("sc.json")).getJSONObject(1).getString("name"));
    }

    @Test
    public void job15_ranking() throws Exception {
        answers.put("/xingqiu/get_ly_top.php", posts(OLD, NEW, post("3", "2026-01-05 10:00:00", "三", 1, 0), post("4", "2026-01-06 10:00:00", "四", 0, 0)));
        answers.put("/xingqiu/zan_ly.php", "{\"respond\":200}");
        MainActivity activity = startMain();
        RecyclerView ranking = activity.findViewById(R.id.py2_recycler);
        waitFor(() -> ranking.getAdapter().getItemCount() == 4);
        // The first ranking tab asks for name=zan.
        assertEquals("zan", form(last("/xingqiu/get_ly_top.php")).get("name"));
        TextView first = row(ranking, 0).findViewById(R.id.item_number);
        assertEquals("NO.1", first.getText().toString());
        assertEquals(Color.RED, first.getCurrentTextColor());
        assertEquals("NO.3", text(row(ranking, 2), R.id.item_number));
        TextView fourth = row(ranking, 3).findViewById(R.id.item_number);
        assertEquals("4", fourth.getText().toString());
        // Ranks 1 to 3 read NO.n, the first in red; rank 4 is a plain number in gray #707070.
        assertEquals(Color.parseColor("#707070"), fourth.getCurrentTextColor());

        TabLayout tabs = activity.findViewById(R.id.pg2_tabLayout);
        // The third tab asks for name=cai.
        assertEquals("cai", form(next("/xingqiu/get_ly_top.php", () -> tabs.getTabAt(2).select())).get("name"));
        waitFor(() -> ranking.getAdapter().getItemCount() == 4);
        int loads = count("/xingqiu/get_ly_top.php"); // counted before the vote: its reload may land with it
        next("/xingqiu/zan_ly.php", () -> row(ranking, 1).findViewById(R.id.zan_button).performClick());
        waitFor(() -> count("/xingqiu/get_ly_top.php") > loads);
        assertEquals("cai", form(last("/xingqiu/get_ly_top.php")).get("name")); // reloads the same ranking

        activity.findViewById(R.id.web_time2).performClick();
        waitFor(() -> dialog() != null && title(dialog()).equals("提示"));
        // web_time2 shows the 提示 dialog, and the banner view gets one child.
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.Success)).getChildCount() == 1); // banner
    }

    @Test
    public void rankingReloadsReplaceTheRows() {
        answers.put("/xingqiu/get_ly_top.php", posts(OLD, NEW, post("3", "2026-01-05 10:00:00", "三", 1, 0), post("4", "2026-01-06 10:00:00", "四", 0, 0)));
        MainActivity activity = startMain();
        RecyclerView ranking = activity.findViewById(R.id.py2_recycler);
        waitFor(() -> ranking.getAdapter().getItemCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.pg2_tabLayout);
        int loads = count("/xingqiu/get_ly_top.php");
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        // Two quick tab changes start two loads; once both have landed, the list holds four rows,
        // not eight.
        waitFor(() -> count("/xingqiu/get_ly_top.php") == loads + 2);
        settle();
        assertEquals(4, ranking.getAdapter().getItemCount());

        // a reload empties the shown list at once: scrolling to a row it had is no crash
        answers.remove("/xingqiu/get_ly_top.php");
        // A fixed 1000 by 300 measure and layout gives the list real rows, so the scroll right
        // after the tab change runs against laid-out rows while the adapter is already empty.
        ranking.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ranking.layout(0, 0, 1000, 300);
        int reloads = count("/xingqiu/get_ly_top.php");
        tabs.getTabAt(2).select();
        ranking.scrollBy(0, 3000);
        waitFor(() -> count("/xingqiu/get_ly_top.php") > reloads);
        settle();
        // With no ranking answer left, the reload leaves zero rows.
        assertEquals(0, ranking.getAdapter().getItemCount());
    }

    @Test
    public void rankingTimesReadUtc() {
        // now is written in UTC with a Z suffix; the row must show 今天 with the local HH:mm, so the
        // time is read as UTC and shown in the device zone.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US) {{ setTimeZone(TimeZone.getTimeZone("UTC")); }}.format(new Date());
        String hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        answers.put("/xingqiu/get_ly_top.php", posts(post("1", now, "今站", 0, 0), OLD));
        MainActivity activity = startMain();
        RecyclerView ranking = activity.findViewById(R.id.py2_recycler);
        waitFor(() -> ranking.getAdapter().getItemCount() == 2);
        assertEquals("今天 " + hhmm, text(row(ranking, 0), R.id.time_time));
        assertEquals("2026-01-01 10:00:00", text(row(ranking, 1), R.id.time_time)); // not that form: as it came
    }

    @Test
    public void postTimesAreRelative() {
        long now = System.currentTimeMillis();
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long hour = 3600_000L;
        // Just over 30 minutes reads 30分钟前 and just over 5 hours reads 5小时前; 30 hours reads 昨天 and
        // 50 hours 前天; 80 hours gives the full yyyy年MM月dd日 date. A future time, or text that is
        // not a date, comes back as given.
        assertEquals("30分钟前", ly_itme_Adapter.formatTime(server.format(new Date(now - hour / 2 - 1000))));
        assertEquals("5小时前", ly_itme_Adapter.formatTime(server.format(new Date(now - 5 * hour - 1000))));
        assertEquals("昨天", ly_itme_Adapter.formatTime(server.format(new Date(now - 30 * hour))));
        assertEquals("前天", ly_itme_Adapter.formatTime(server.format(new Date(now - 50 * hour))));
        Date old = new Date(now - 80 * hour);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(old), ly_itme_Adapter.formatTime(server.format(old)));
        String future = server.format(new Date(now + 2 * hour));
        assertEquals(future, ly_itme_Adapter.formatTime(future));
        assertEquals("昨日", ly_itme_Adapter.formatTime("昨日"));
    }

    @Test
    public void job16_catalogueSearch() throws Exception {
        answers.put("/xingqiu/get_itme.php", "{\"data\":[{\"name\":\"翻译\",\"txt\":\"互译\",\"type\":\"工具\",\"url\":\"http://t.example/\"},"
                + "{\"name\":\"词典\",\"txt\":\"查词\",\"type\":\"学习\",\"url\":\"http://d.example/\"}]}");
        MainActivity activity = startMain();
        SearchView search = activity.findViewById(R.id.searchView);
        // The catalogue search sends the typed text as name, and both catalogue items come back as
        // cards.
        assertEquals("词", form(next("/xingqiu/get_itme.php", () -> search(search, "词"))).get("name"));
        RecyclerView grid = activity.findViewById(R.id.sou_recycler);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        View second = row(grid, 1);
        assertEquals("学习", text(second, R.id.type_itme));
        second.findViewById(R.id.itme_cardView).performClick();
        // Clicking a card opens its url, and its type_itme label shows the item's type.
        assertEquals("http://d.example/", nextStarted(activity).getStringExtra("url"));
        waitFor(() -> { // the card's picture: the site's icon
            // The server thread adds to requests while the test reads it, so the scan holds the
            // list's lock. A request line carrying the full URL is the form sent through an HTTP
            // proxy, so it shows the icon fetch went through the mock server.
            synchronized (requests) {
                return requests.stream().anyMatch(r -> r.getRequestLine().startsWith("GET http://d.example/favicon.ico "));
            }
        });
    }
}
