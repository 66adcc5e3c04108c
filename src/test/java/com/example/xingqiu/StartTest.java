package com.example.xingqiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2, 17 and 18: start, carousel, page 3 menu, back key. */
public class StartTest extends AppTest {

    static List<String> shownTitles() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(AppTest::title).collect(Collectors.toList());
    }

    @Test
    public void job1_appStart() {
        answers.put("/xingqiu/txt.php", "{\"respond\":200,\"name\":\"公告\",\"txt\":\"欢迎\"}");
        answers.put("/xingqiu/gx.php", "{\"respond\":200,\"name\":\"更新\",\"txt\":\"新版本\",\"url\":\"http://u.example/\",\"v\":2}");
        MainActivity activity = startMain();
        waitFor(() -> shownTitles().size() == 2);
        assertTrue(shownTitles().containsAll(List.of("公告", "更新")));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (title(d).equals("公告")) ok((androidx.appcompat.app.AlertDialog) d);
        }
        assertTrue(activity.getSharedPreferences("DialogPrefs", Context.MODE_PRIVATE).getBoolean("has_shown_dialog", false));

        // the splash ad shows, then closes and its container is hidden
        View splash = activity.findViewById(R.id.mian);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());

        ViewPager2 pager = activity.findViewById(R.id.main_viewpager);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.item_3);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getAdapter() instanceof ViewPager2_Adapter);
        assertEquals(3, pager.getAdapter().getItemCount());
    }

    @Test
    public void noticeOnlyOnceAndUpdateOnlyAboveVersionOne() {
        answers.put("/xingqiu/txt.php", "{\"respond\":200,\"name\":\"公告\",\"txt\":\"欢迎\"}");
        MainActivity activity = startMain();
        awaitRequest("/xingqiu/gx.php");
        waitFor(() -> shownTitles().contains("公告"));
        settle();
        assertEquals(List.of("公告"), shownTitles()); // v = 1: no update prompt
        ok(dialog());

        ShadowDialog.reset();
        requests.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequest("/xingqiu/get_ly.php");
        settle();
        assertEquals(0, count("/xingqiu/txt.php"));
        assertTrue(shownTitles().isEmpty());
    }

    @Test
    public void noDialogWhenRespondIsNot200() {
        answers.put("/xingqiu/txt.php", "{\"respond\":500,\"name\":\"公告\",\"txt\":\"t\"}");
        answers.put("/xingqiu/gx.php", "{\"respond\":500,\"name\":\"更新\",\"txt\":\"t\",\"url\":\"u\",\"v\":9}");
        startMain();
        awaitRequest("/xingqiu/gx.php");
        awaitRequest("/xingqiu/txt.php");
        settle();
        assertTrue(shownTitles().isEmpty());
    }

    @Test
    public void job2_carousel() {
        MainActivity activity = startMain();
        RecyclerView carousel = activity.findViewById(R.id.carousel_recycler_view);
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals(2, carousel.getAdapter().getItemCount());
        awaitRequest("/img/1.png"); // the blurred background of the first card

        ((CustomCarouselSnapHelper) carousel.getOnFlingListener()).findTargetSnapPosition(carousel.getLayoutManager(), 20000, 0);
        awaitRequest("/img/2.png"); // ... follows the card snapped to

        row(carousel, 0).findViewById(R.id.carousel_item_container).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(webActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://卡片一.example/", intent.getStringExtra("url"));
    }

    @Test
    public void emptyCarousel() {
        answers.put("/xingqiu/get_adapter.php", "{\"data\":[]}");
        MainActivity activity = startMain();
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.carousel_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void job17_page3Menu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavigationView menu = activity.findViewById(R.id.navigationView);

        menu.getMenu().performIdentifierAction(R.id.shiyongshuoming, 0);
        assertEquals("免责声明", title(dialog()));

        menu.getMenu().performIdentifierAction(R.id.tubiao, 0);
        assertEquals(webActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        menu.getMenu().performIdentifierAction(R.id.zhuti, 0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView themes = popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list) : (ListView) popup.getContentView();
        assertEquals(5, themes.getAdapter().getCount());
        themes.performItemClick(null, 1, 0); // 黄
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.Base_Theme_Xingqiu_huang, activity.getSharedPreferences("xingqiu", Context.MODE_PRIVATE).getInt("zhuti", 0));

        TypedValue color = new TypedValue();
        controller.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true);
        assertEquals(0xFF8C6D00, color.data);
    }

    @Test
    public void job18_backKeyClosesSearch() {
        MainActivity activity = startMain();
        SearchView search = activity.findViewById(R.id.searchView);
        search.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.isShowing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(search.isShowing());
        assertFalse(activity.isFinishing());
    }
}
