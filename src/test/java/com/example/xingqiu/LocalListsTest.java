/*
 * Exercises the lists MainActivity keeps in local JSON files: sc.json for favourites, xb.json for
 * stars and gz.json for imported rule groups. Each test seeds a file with write, starts the
 * activity, and acts through dialogs, long-press sheets and tabs. It then checks both the file,
 * through names, and the shown rows, through rows. Favourites and stars are stored oldest first
 * but listed newest first, so their two strings read in opposite order, while groups read the same
 * in both. Group codes are made with MainActivity.encrypt under MainActivity.key and read back
 * with decrypt.
 */
package com.example.xingqiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 14: favourites, stars and rule groups kept in the app's files. */
public class LocalListsTest extends AppTest {

    static String site(String name) {
        return "{\"name\":\"" + name + "\",\"txt\":\"" + name + "备注\",\"url\":\"http://" + name + ".example/\"}";
    }

    /**
     * Joins the name of each entry in file order, so a file holding a then b reads "ab".
     */
    static String names(String file) throws Exception {
        JSONArray array = new JSONArray(file(file));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < array.length(); i++) names.append(array.getJSONObject(i).getString("name"));
        return names.toString();
    }

    /**
     * Joins the time_name text of every adapter position in order, which gives the shown order to
     * compare with names.
     */
    static String rows(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.append(text(row(list, i), R.id.time_name));
        return names.toString();
    }

    /** Long-presses row position and clicks the button id of the sheet it opens. */
    static void sheet(RecyclerView list, int position, int id) {
        row(list, position).findViewById(R.id.itme_cardView).performLongClick();
        // The sheet is taken as the newest dialog Robolectric has seen, and it must be showing
        // before its button is clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(id).performClick();
    }

    /**
     * The empty-list image is a sibling of the list, so it is found through the list's parent; the
     * tests expect GONE while rows exist and VISIBLE when the list is empty.
     */
    static View marker(RecyclerView list) {
        return ((View) list.getParent()).findViewById(R.id.image_kon);
    }

    /**
     * Tab indexes refer to pg1_tabLayout.
     */
    static void select(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.pg1_tabLayout)).getTabAt(tab).select();
    }

    @Test
    public void job9_favourites() throws Exception {
        write("sc.json", "[" + site("a") + "," + site("b") + "]");
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.py1_sc_recycler);
        assertEquals("ba", rows(list)); // newest first
        assertEquals(View.GONE, marker(list).getVisibility());

        activity.findViewById(R.id.web_time).performClick();
        assertEquals("收藏网址", title(dialog()));
        ((TextView) dialog().findViewById(R.id.name_text)).setText("c");
        ((TextView) dialog().findViewById(R.id.url_text)).setText("http://c.example/");
        // Both fields are filled, so the entry is stored and c shows first in the list.
        ok(dialog());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cba", rows(list));

        sheet(list, 2, R.id.yd); // a to the top
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        // Row 2 holds a, the oldest entry; moving it to the top sends it to the file's end: abc
        // becomes bca, and the list reads acb.
        assertEquals("bca", names("sc.json"));
        assertEquals("acb", rows(list));

        sheet(list, 1, R.id.xb); // star c
        assertEquals("星标成功", ShadowToast.getTextOfLatestToast());
        // Starring copies c into xb.json and leaves it in sc.json, as the later delete of c shows.
        assertEquals("c", names("xb.json"));

        sheet(list, 0, R.id.fx);
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does; the
        // shared text ends with the row's address.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://a.example/"));

        sheet(list, 1, R.id.sc); // delete c
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("ba", names("sc.json"));
        // Two more deletes at row 0 empty the file to [] and bring the empty marker back.
        sheet(list, 0, R.id.sc);
        sheet(list, 0, R.id.sc);
        assertEquals("[]", file("sc.json"));
        assertEquals(View.VISIBLE, marker(list).getVisibility());
    }

    @Test
    public void filesOverOneKilobyteReadBack() {
        // After the 11 bytes of [{"name":"a, each 星 takes three UTF-8 bytes, so byte 1024 falls on
        // the second byte of the 338th one.
        String name = "a" + "星".repeat(400); // its bytes cross the 1024th on a character's second byte
        write("sc.json", "[" + site(name) + "]");
        MainActivity activity = startMain();
        // The row must show the full name unchanged, so a character split across the 1024-byte
        // mark must come back whole.
        assertEquals(name, rows(activity.findViewById(R.id.py1_sc_recycler)));
    }

    @Test
    public void addingAFavouriteNeedsNameAndAddress() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.web_time).performClick();
        ((TextView) dialog().findViewById(R.id.name_text)).setText("c");
        // The address is left empty, so OK is refused; sc.json reads [] even though the test never
        // wrote it.
        ok(dialog());
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", file("sc.json"));
    }

    @Test
    public void job10_searchFavourites() throws Exception {
        write("sc.json", "[" + site("ab") + "," + site("b") + "," + site("ac") + "]");
        MainActivity activity = startMain();
        select(activity, 2); // sets up the favourites' search (its bar is hidden there)
        SearchView search = activity.findViewById(R.id.pg1_searchView);
        // Searching for "a" matches ab and ac but not b.
        PostsTest.search(search, "a");
        RecyclerView results = activity.findViewById(R.id.pg1_sou_recycler);
        // Results are newest first: the file order ab, b, ac gives "acab".
        assertEquals("acab", rows(results));

        sheet(results, 1, R.id.yd); // the stored entry is found by its content
        // Moving result row 1, ab, to the top puts it at the file's end: ab,b,ac becomes b,ac,ab.
        assertEquals("bacab", names("sc.json"));
        sheet(results, 0, R.id.sc);
        // Deleting result row 0 removes ac and leaves b,ab.
        assertEquals("bab", names("sc.json"));
        row(results, 0).findViewById(R.id.itme_cardView).performClick();
        assertEquals("http://ac.example/", nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void job11_stars() throws Exception {
        write("sc.json", "[" + site("a") + "," + site("b") + "," + site("c") + "]");
        MainActivity activity = startMain();
        RecyclerView favourites = activity.findViewById(R.id.py1_sc_recycler);
        RecyclerView stars = activity.findViewById(R.id.py1_xb_recycler);
        assertEquals(View.VISIBLE, marker(stars).getVisibility());

        // The rows read cba, so positions 2 and then 0 star a and then c, and xb.json holds a,c.
        sheet(favourites, 2, R.id.xb);
        sheet(favourites, 0, R.id.xb);
        select(activity, 2);
        assertEquals("ca", rows(stars)); // newest first
        assertEquals(View.GONE, marker(stars).getVisibility());

        sheet(stars, 1, R.id.yd);
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        // Moving row 1, a, to the top puts it at the file's end: a,c becomes c,a, and the list
        // then reads ac.
        assertEquals("ca", names("xb.json"));
        assertEquals("ac", rows(stars));
        sheet(stars, 1, R.id.sc);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting row 1, c, leaves only a in the file and in the list.
        assertEquals("a", names("xb.json"));
        assertEquals("a", rows(stars));
        row(stars, 0).findViewById(R.id.itme_cardView).performClick();
        assertEquals("http://a.example/", nextStarted(activity).getStringExtra("url"));
        sheet(stars, 0, R.id.sc);
        // Deleting the last star brings back the empty marker.
        assertEquals(View.VISIBLE, marker(stars).getVisibility());
    }

    @Test
    public void job12_searchStars() throws Exception {
        write("xb.json", "[" + site("ab") + "," + site("b") + "," + site("ab") + "," + site("c") + "]");
        MainActivity activity = startMain();
        select(activity, 1); // sets up the stars' search (its bar is hidden there)
        PostsTest.search(activity.findViewById(R.id.pg2_searchView), "b");
        RecyclerView results = activity.findViewById(R.id.pg2_sou_recycler);
        // Searching for b matches ab, b and ab, listed newest first; c is left out.
        assertEquals("abbab", rows(results));

        sheet(results, 1, R.id.sc); // "b", found by its content
        // The file ab,b,ab,c loses its b and becomes ab,ab,c.
        assertEquals("ababc", names("xb.json"));
        sheet(results, 2, R.id.yd);
        // Moving an ab to the top puts it at the file's end: ab,ab,c becomes ab,c,ab. With two
        // equal entries, either match gives the same file.
        assertEquals("abcab", names("xb.json"));
    }

    @Test
    public void job13_ruleGroups() throws Exception {
        MainActivity activity = startMain();
        NavigationView menu = activity.findViewById(R.id.navigationView);
        menu.getMenu().performIdentifierAction(R.id.gz_guanli, 0);
        // The gz_guanli menu item opens the import form; a name with no code is refused with
        // 请填写完整.
        assertEquals("导入规则", title(dialog()));
        ((TextView) dialog().findViewById(R.id.name_text)).setText("组一");
        ok(dialog());
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        menu.getMenu().performIdentifierAction(R.id.gz_guanli, 0);
        ((TextView) dialog().findViewById(R.id.name_text)).setText("组一");
        ((TextView) dialog().findViewById(R.id.txt_text)).setText("not a code");
        ok(dialog());
        assertEquals("导入失败", ShadowToast.getTextOfLatestToast());
        // Text that does not decrypt is refused with 导入失败, and gz.json stays an empty array.
        assertEquals("[]", file("gz.json"));

        // A valid code is a site array encrypted with the app's key; importing it adds the group
        // with its two sites.
        String code = MainActivity.encrypt("[" + site("x") + "," + site("y") + "]", MainActivity.key);
        menu.getMenu().performIdentifierAction(R.id.gz_guanli, 0);
        ((TextView) dialog().findViewById(R.id.name_text)).setText("组一");
        ((TextView) dialog().findViewById(R.id.txt_text)).setText(code);
        ok(dialog());
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());

        select(activity, 3);
        RecyclerView groups = activity.findViewById(R.id.py1_gz1_recycler);
        RecyclerView sites = activity.findViewById(R.id.py1_gz2_recycler);
        assertEquals("组一", rows(groups));
        // Tab 3 shows the group list beside the sites of the selected group.
        assertEquals("xy", rows(sites));

        // 复制代码 gives a code that 导入规则 takes back
        row(groups, 0).findViewById(R.id.itme_cardView).performLongClick();
        // The neutral button of the group's long-press dialog copies its code; the clip's first
        // item holds that code.
        click(dialog(), android.content.DialogInterface.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        menu.getMenu().performIdentifierAction(R.id.gz_guanli, 0);
        ((TextView) dialog().findViewById(R.id.name_text)).setText("组二");
        ((TextView) dialog().findViewById(R.id.txt_text)).setText(copied);
        ok(dialog());
        // Unlike favourites and stars, groups are stored and listed in the same order.
        assertEquals("组一组二", names("gz.json"));
        assertEquals("组一组二", rows(groups));
        row(groups, 1).findViewById(R.id.itme_cardView).performClick();
        // 组二 was imported from 组一's code, so selecting it still lists x and y; clicking y opens
        // its address.
        assertEquals("xy", rows(sites));
        row(sites, 1).findViewById(R.id.itme_cardView).performClick();
        assertEquals("http://y.example/", nextStarted(activity).getStringExtra("url"));

        row(groups, 0).findViewById(R.id.itme_cardView).performLongClick();
        ok(dialog()); // 删除
        // Deleting the first group leaves only 组二, in the file and in the list.
        assertEquals("组二", names("gz.json"));
        assertEquals("组二", rows(groups));
    }

    @Test
    public void job14_exportStars() throws Exception {
        write("xb.json", "[" + site("a") + "]");
        MainActivity activity = startMain();
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.dc_guize, 0);
        assertEquals("我的星标规则", title(dialog()));
        // The dialog's message is the code itself; decrypting it with the same key must give back
        // xb.json's exact text.
        String code = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(file("xb.json"), MainActivity.decrypt(code, MainActivity.key));
        ok(dialog()); // 分享
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent's text is that same code, unchanged.
        assertEquals(code, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
