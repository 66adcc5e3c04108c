/*
 * Runs the app's main screen: three bottom-navigation pages in a ViewPager2 that only the
 * navigation bar can switch, each wired by set_Pager1, set_Pager2 or set_Pager3 when bound, under
 * a splash-ad overlay shown at startup. Lists come from OkHttp requests against main_url; replies
 * are parsed on OkHttp's thread and applied to adapters inside main-looper Handler posts.
 * Favourites and rule lists live as JSON arrays in internal files read and written through two
 * static helpers, and rule lists travel between users as DES-encrypted Base64 codes. Listeners and
 * dialogs on one page reload adapters that other pages create, so those pages must be bound first.
 */
package com.example.xingqiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.carousel.HeroCarouselStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.loadingindicator.LoadingIndicator;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kc.openset.ad.banner.OSETBanner;
import com.kc.openset.ad.banner.OSETBannerAd;
import com.kc.openset.ad.listener.OSETBannerAdLoadListener;
import com.kc.openset.ad.listener.OSETBannerListener;
import com.kc.openset.ad.listener.OSETSplashAdLoadListener;
import com.kc.openset.ad.listener.OSETSplashListener;
import com.kc.openset.ad.splash.OSETSplash;
import com.kc.openset.ad.splash.OSETSplashAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network reply is handled on OkHttp's callback thread and touches views only inside a
 * Handler post on the main looper; new request code has to keep that split. The page adapters are
 * created by the page binders, so the fields holding them stay null until the owning page has been
 * bound.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before get_txt runs, because get_txt reads SharedPreferences through
     * it; every listener, dialog and adapter in this class takes it as its Context.
     */
    public Context context;
    /**
     * Static, and assigned when inner page 1 of the first bottom page is bound. The
     * bottom-navigation handler and the add-favourite dialog null-check it, then rebuild it with
     * delete() followed by get_itme().
     */
    public static web_sc_Adapter sc_adapter;
    /**
     * Assigned when inner page 3 is bound, where it is handed the web_gz_Adapter of the same page.
     * It is reloaded after a rule import and each time inner tabs 1 to 3 are selected.
     */
    public gz_itme_Adapter gz_adapter;
    public ViewPager2_Adapter adapter;
    /**
     * Assigned when inner page 2 is bound and reloaded each time inner tabs 1 to 3 are selected.
     */
    public web_xb_Adapter xb_adapter;
    /**
     * Assigned when inner page 0 is bound; the sort toggle, the category tabs and a successful
     * post all reload it through get_itme.
     */
    public ly_itme_Adapter ly_adapter;
    /**
     * Full-screen overlay inflated in onCreate and added above the main layout; its R.id.mian
     * container holds the splash ad and is emptied and hidden when the ad ends.
     */
    private View ad_layout;

    //下面变量为ly类型
    public static JSONArray ly_type_json;
    /**
     * Category id picked in the post dialog's dropdown, as a decimal string. Static and not
     * cleared after a post, so a later dialog passes its null check with the earlier choice if the
     * user picks nothing.
     */
    public static String type_id;


    //主站地址
    public static String main_url = "http://www.app-host.example/";

    /**
     * Shared by encrypt and decrypt for exporting and importing rule codes, so a code only opens
     * with the same key bytes. DESKeySpec reads only the first 8 bytes and throws when there are
     * fewer, which makes both helpers return null.
     */
    public static String key = "CHANGEME";

    /**
     * False when the top_time radio button is checked and true for any other checked id; it starts
     * false. At bind time a false value makes ly_adapter sort by time.
     */
    public static boolean item_iftop;

    /**
     * Shows a loaded splash ad inside the overlay's R.id.mian container. Click, render error,
     * close and load failure all empty that container and set it GONE, which uncovers the pages
     * beneath; onShow leaves the overlay up.
     */
    private final OSETSplashAdLoadListener osetSplashAdLoadListener = new OSETSplashAdLoadListener() {
        @Override
        public void onLoadSuccess(OSETSplashAd osetSplashAd) {
            // 获取开屏广告展示容器
            ViewGroup adViewGroup = ad_layout.findViewById(R.id.mian);
            //展示广告
            osetSplashAd.showAd((Activity)context, adViewGroup, new OSETSplashListener() {
                @Override
                public void onShow() {
                    //开屏广告展示
                }

                @Override
                public void onClick() {
                    //开屏广告被点击
                    FrameLayout layout = ad_layout.findViewById(R.id.mian);
                    // Removing the ad views before hiding drops them from the overlay so nothing
                    // keeps drawing behind the GONE container; onError, onClose and onLoadFail
                    // repeat the same two steps.
                    layout.removeAllViews();
                    layout.setVisibility(View.GONE); // 隐藏开屏广告容器
                }

                @Override
                public void onError(String code, String message) {
                    //开屏广告展示失败
                    FrameLayout layout = ad_layout.findViewById(R.id.mian);
                    layout.removeAllViews();
                    layout.setVisibility(View.GONE); // 隐藏开屏广告容器
                }

                @Override
                public void onClose() {
                    //开屏广告关闭
                    FrameLayout layout = ad_layout.findViewById(R.id.mian);
                    layout.removeAllViews();
                    layout.setVisibility(View.GONE); // 隐藏开屏广告容器
                }
            });
        }

        @Override
        public void onLoadFail(String code, String message) {
            // A failed load takes the same exit as a closed ad, so a missing ad never leaves the
            // overlay covering the pages.
            FrameLayout layout = ad_layout.findViewById(R.id.mian);
            layout.removeAllViews();
            layout.setVisibility(View.GONE); // 隐藏开屏广告容器
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断主题
        int theme = getSharedPreferences("xingqiu", Context.MODE_PRIVATE).getInt("zhuti", R.style.Base_Theme_Xingqiu_min);
        // The saved theme resource id is applied before setContentView because a theme has to be
        // set before views are inflated; with nothing saved, Base_Theme_Xingqiu_min is used. The
        // theme popup in set_Pager3 writes this same key and calls recreate() so this line runs
        // again.
        setTheme(theme);

        setContentView(R.layout.activity_main);

        // Must come before get_txt, which reads its SharedPreferences through context.
        context = this;

        //获取通知
        this.get_txt();
        // Both requests are asynchronous: get_txt may show a one-time notice and get_gx an update
        // prompt, each whenever its reply arrives.
        this.get_gx();

        //加载广告页
        ad_layout = getLayoutInflater().inflate(R.layout.layout, null);
        // Added after the main layout, so it is drawn over every page until the splash listener
        // hides its container.
        addContentView(ad_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Requests the splash ad for placement MyApplication.carousel_id; the outcome arrives
        // through osetSplashAdLoadListener.
        OSETSplash.getInstance().setContext(this).setPosId(MyApplication.carousel_id).loadAd(osetSplashAdLoadListener);

        ViewPager2 pager = findViewById(R.id.main_viewpager);
        // A limit of 5 exceeds the three pages, so all of them are created and kept, and their
        // binders run without the user opening them.
        pager.setOffscreenPageLimit(5);

        // 绑定 BottomNavigationView
        BottomNavigationView bottom_navigation = findViewById(R.id.bottom_navigation);

        // The lambda receives each page's holder and index and wires that page. Page 1 also
        // requests a banner for MyApplication.item_id and, once it renders, adds the banner view
        // to the page's R.id.Success container; load and render failures leave that container
        // empty.
        adapter = new ViewPager2_Adapter(this, pager, (holder, position) -> {
            switch (position) {
                case 0:
                    set_Pager1(holder.itemView);
                    break;
                case 1:
                    set_Pager2(holder.itemView);
                    // 广告监听器
                    OSETBannerAdLoadListener bannerListener = new OSETBannerAdLoadListener() {
                        @Override
                        public void onLoadSuccess(OSETBannerAd banner) {
                            //广告渲染
                            banner.render((Activity)context, new OSETBannerListener() {
                                @Override
                                public void onRenderSuccess(View view) {
                                    FrameLayout layout = holder.itemView.findViewById(R.id.Success);
                                    layout.addView(view);
                                    //广告渲染成功
                                }

                                @Override
                                public void onShow(View view) {
                                    //广告真实展示
                                }

                                @Override
                                public void onClick(View view) {
                                    //广告被点击
                                }

                                @Override
                                public void onClose(View view) {
                                    //广告被关闭
                                }

                                @Override
                                public void onError(String code, String message) {
                                    //广告渲染异常
                                }
                            });
                        }

                        @Override
                        public void onLoadFail(String code, String message) {
                            //广告请求失败
                        }
                    };
                    OSETBanner.getInstance().setContext(MainActivity.this).setPosId(MyApplication.item_id).loadAd(bannerListener);
                    break;
                case 2:
                    set_Pager3(holder.itemView);

                    break;
            }
        });

        pager.setAdapter(adapter);
        // Swiping is off, so pages change only when the bottom navigation calls setCurrentItem.
        pager.setUserInputEnabled(false);
        // 实现 ViewPager2 的页面滑动监听器
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // getItem(position) picks by index, so the menu items must be in the same order as
                // the pages for the checked item to match.
                super.onPageSelected(position);
                // 我们手动切换页面的时候，BottomNavigationView也要进行切换，所以会监听ViewPager2的页面变化，
                // 如果切换了页面，就要更新底部导航栏的选中项
                bottom_navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        // 底部导航栏点击事件
        bottom_navigation.setOnItemSelectedListener(item -> {
            // Maps menu ids to page indexes; an unknown id returns false so the item is not shown
            // as selected. Choosing item_1 also rebuilds the favourites list, so entries added
            // through the add-favourite dialog show up.
            int position = 0;
            if (item.getItemId() == R.id.item_1) {
                position = 0;
                if (sc_adapter != null) {
                    sc_adapter.delete();
                    sc_adapter.get_itme();
                }
            } else if (item.getItemId() == R.id.item_2) {
                position = 1;
            } else if (item.getItemId() == R.id.item_3) {
                position = 2;
            } else {
                return false;
            }
            // false switches without the slide animation.
            pager.setCurrentItem(position, false);
            return true;
        });
    }
    /**
     * Wires the first bottom page: a hero carousel with a blurred copy of the snapped card's icon
     * behind it, an inner four-tab ViewPager2 of lists, three search-result lists looked up in the
     * activity layout, and the add-favourite button. The shared search bar is re-pointed at a
     * different SearchView whenever the inner tab changes.
     */
    public void set_Pager1(View view) {
        // 获取背景模糊的图片控件
        ImageView top = view.findViewById(R.id.top_icon);

        RecyclerView carousel = view.findViewById(R.id.carousel_recycler_view);

        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(new HeroCarouselStrategy());

        carousel.setLayoutManager(carouselLayoutManager);

        // CustomCarouselSnapHelper reports the index of the card it snaps to, and that index
        // drives the blurred background below.
        CustomCarouselSnapHelper snapHelper = new CustomCarouselSnapHelper();

        snapHelper.attachToRecyclerView(carousel);

        // The adapter is given the background view too; its icon_data list is indexed by the same
        // positions the snap helper reports.
        carousel_Adapter carousel_adapter = new carousel_Adapter(context, carousel, top);


        // BlurTransformation(20, 4) blurs with radius 20 after downsampling by 4. It runs on every
        // snap, including a snap back onto the same card, so the background always matches the
        // centred card.
        snapHelper.setOnSnapPositionListener(position -> {
            // 总是刷新模糊图，确保背景与当前选中的Item始终对应
            Glide.with(context).load(carousel_adapter.icon_data.get(position)).transform(new BlurTransformation(20, 4)).into(top);
        });

        // The adapter starts empty; its cards arrive from the request below.
        carousel.setAdapter(carousel_adapter);

        // A new OkHttpClient per request, as in every loader here; this one is a plain GET with no
        // parameters.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(main_url + "xingqiu/get_adapter.php")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a 2xx reply fills the carousel; on a transport failure or any other status
                // the progress bars stay visible.
                if (response.isSuccessful()) {
                    // body().string() reads the whole body and closes it, so it can be called only
                    // once per response.
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Expects an object whose data array holds elements with name, txt, icon
                        // and url; a reply without that array is dropped by the outer catch and
                        // the progress bars stay up.
                        JSONArray datajsonArray = jsonObject.getJSONArray("data");
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable runnable = () -> {
                            // The cards are added here, on the main thread that binds them. An
                            // empty list has no first card to blur.
                            try {
                                // A malformed element ends the loop but keeps the cards already
                                // added, and the code after the catch still refreshes the list and
                                // hides the progress bars. For example, if element 2 of 5 lacks
                                // url, cards 0 and 1 are shown.
                                for (int i = 0; i < datajsonArray.length(); i++) {
                                    String name = datajsonArray.getJSONObject(i).getString("name");
                                    String txt = datajsonArray.getJSONObject(i).getString("txt");
                                    String icon = datajsonArray.getJSONObject(i).getString("icon");
                                    String url = datajsonArray.getJSONObject(i).getString("url");
                                    carousel_adapter.add_itme(name, txt, icon, url);
                                }
                                Glide.with(context).load(datajsonArray.getJSONObject(0).getString("icon")).transform(new BlurTransformation(20, 4)).into(top);
                            } catch (JSONException ignored) {
                            }
                            carousel_adapter.notifyDataSetChanged();
                            // These bars are looked up in the activity, not in the page view.
                            ProgressBar progressBar1 = findViewById(R.id.progressBar1);
                            ProgressBar progressBar3 = findViewById(R.id.progressBar3);
                            progressBar1.setVisibility(View.GONE);
                            progressBar3.setVisibility(View.GONE);
                        };
                        handler.post(runnable);
                    } catch (JSONException ignored) {

                    }
                }
            }
        });

        // Inner pager of the first bottom page; only pg1_tabLayout switches it.
        ViewPager2 pg1_viewpager = view.findViewById(R.id.pg1_viewpager);
        //禁止手动滑动
        pg1_viewpager.setUserInputEnabled(false);
        // A limit of 5 covers all four inner pages, so their adapters are created once the pager
        // lays out, before their tabs are chosen.
        pg1_viewpager.setOffscreenPageLimit(5);
        // Inner page binder: page 0 is the categorised post list with its sort toggle, category
        // tabs and post button; page 1 the sc list; page 2 the xb list; page 3 two gz lists, where
        // gz_adapter is built around the web_gz_Adapter of py1_gz2_recycler.
        pg1_Adapter adapter_pg1 = new pg1_Adapter(context, pg1_viewpager, (holder, position) -> {
            switch (position) {
                case 0:
                    // 切换分组按钮点击事件
                    RadioGroup if_top_type = holder.itemView.findViewById(R.id.if_top_type);
                    // Flipping the toggle reloads with ly_itme_Adapter.min_type_id rather than the
                    // id of the selected category tab.
                    if_top_type.setOnCheckedChangeListener((group, checkedId) -> {
                        // Any checked id other than top_time, including -1 when the group is
                        // cleared, sets item_iftop to true.
                        if (checkedId == R.id.top_time) {
                            item_iftop = false;
                        } else {
                            item_iftop = true;
                        }
                        ly_adapter.get_itme(ly_itme_Adapter.min_type_id);//重新加载
                    });

                    //初始化tabLayout
                    TabLayout ly_type_tabLayout = holder.itemView.findViewById(R.id.ly_type_tabLayout);
                    // Category names are fetched once per bind; each element of the reply becomes
                    // one tab.
                    OkHttpClient client_ly_type = new OkHttpClient();
                    Request request_ly_type = new Request.Builder()
                            .url(main_url + "xingqiu/get_ly_type_name.php")
                            .build();
                    //获取分类名字
                    client_ly_type.newCall(request_ly_type).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                            });
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String responseBody = response.body().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    // Stored statically before any tab is posted, so by the time a
                                    // tab exists its index already has an entry here; the
                                    // tab-select listener and the post dialog both index this
                                    // array by position.
                                    ly_type_json = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < ly_type_json.length(); i++) {
                                        int finalI = i;
                                        // One post per tab; the main looper runs posts in order,
                                        // so tab i always carries element i. These posts run after
                                        // the bind returns, so the select listener added below is
                                        // already attached when the first tab is added, and
                                        // because TabLayout selects the first tab added to it,
                                        // that triggers the first category load.
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            TabLayout.Tab tab = ly_type_tabLayout.newTab();
                                            //自定义样式
                                            View customTabView = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
                                            TextView tabText = customTabView.findViewById(R.id.tab_text);
                                            try {
                                                // A missing type_name leaves the tab text blank, but
                                                // the tab is still added, keeping tab positions
                                                // aligned with the array.
                                                tabText.setText(ly_type_json.getJSONObject(finalI).getString("type_name"));
                                            } catch (JSONException ignored) {
                                            }
                                            tab.setCustomView(customTabView);
                                            ly_type_tabLayout.addTab(tab);
                                        });
                                    }
                                } catch (JSONException ignored) {
                                }
                            }
                        }
                    });
                    //recyclerview
                    LoadingIndicator progress = holder.itemView.findViewById(R.id.load);

                    RecyclerView py1_ly_recycler = holder.itemView.findViewById(R.id.py1_ly_recycler);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    py1_ly_recycler.setLayoutManager(layoutManager);
                    ly_adapter = new ly_itme_Adapter(context, py1_ly_recycler, progress);
                    py1_ly_recycler.setAdapter(ly_adapter);
                    // Read once at bind time; later changes reach the list through the toggle
                    // listener instead.
                    if (!item_iftop) {
                        ly_adapter.sortByTime();
                    }

                    ly_type_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // 切换到选中的 Tab 时变更样式
                            View customView = tab.getCustomView();
                            if (customView != null) {
                                MaterialCardView card = customView.findViewById(R.id.tab_back);
                                // Selected style is a purple card (0xFF674FA3) with white text;
                                // onTabUnselected puts back a white card with black text.
                                card.setCardBackgroundColor(0xFF674FA3);

                                TextView textView = customView.findViewById(R.id.tab_text);
                                textView.setTextColor(Color.WHITE); // 字体为白色
                            }

                            // The tab position indexes ly_type_json, so tab order must match array
                            // order. The id is sent as its decimal string; for example, type_id 7
                            // becomes "7".
                            int position = tab.getPosition();
                            try {
                                ly_adapter.get_itme(String.valueOf(ly_type_json.getJSONObject(position).getInt("type_id")));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            // 切换为未选中的样式
                            View customView = tab.getCustomView();
                            if (customView != null) {
                                MaterialCardView card = customView.findViewById(R.id.tab_back);
                                card.setCardBackgroundColor(Color.WHITE); // 背景色为白色

                                TextView textView = customView.findViewById(R.id.tab_text);
                                textView.setTextColor(Color.BLACK); // 字体为黑色
                            }
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });

                    FloatingActionButton button = holder.itemView.findViewById(R.id.floating_action_button);
                    // Posting is gated by checkDailyPostLimit, which shows a limit dialog instead
                    // of this one once 10 posts have been counted today.
                    button.setOnClickListener(v -> {

                        // 在需要检查的地方调用
                        checkDailyPostLimit(context, () -> {
                            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                            dialog.setTitle("投稿网站");
                            // The dialog view is inflated anew on every tap, so its fields start
                            // empty each time; only the static type_id carries over between
                            // dialogs.
                            View dialogView = getLayoutInflater().inflate(R.layout.pop_addly, null);
                            List<String> strings = new ArrayList<>();
                            // Guarded for the case where the category reply has not arrived, which
                            // leaves the dropdown empty.
                            for (int i = 0; ly_type_json != null && i < ly_type_json.length(); i++) {
                                try {
                                    strings.add(ly_type_json.getJSONObject(i).getString("type_name"));
                                } catch (JSONException ignored) {
                                }
                            }
                            String[] stringArray = strings.toArray(new String[0]);

                            TextInputLayout menu = dialogView.findViewById(R.id.menu);
                            MaterialAutoCompleteTextView editText = (MaterialAutoCompleteTextView) menu.getEditText();

                            if (editText != null) {
                                // pos is an index into the dropdown items, which were built from
                                // ly_type_json in array order, so it is used directly against that
                                // array.
                                editText.setOnItemClickListener((parent, view1, pos, id) -> {
                                    // `pos` 是用户选择的项的索引
                                    try {
                                        type_id = String.valueOf(ly_type_json.getJSONObject(pos).getInt("type_id"));
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                });
                                editText.setSimpleItems(stringArray);
                            }


                            TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
                            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);

                            dialog.setView(dialogView);
                            // Not cancelable, so the dialog closes only through its two buttons.
                            dialog.setCancelable(false);

                            // Submission needs non-empty name and text and a non-null type_id; if
                            // any is missing, only the fill-in toast is shown and nothing is sent.
                            dialog.setPositiveButton("确定", (dialog1, which) -> {
                                if (!Objects.requireNonNull(name_text.getText()).toString().isEmpty() && !Objects.requireNonNull(txt_text.getText()).toString().isEmpty() && type_id != null) {
                                    // Sent as a form POST to add_ly.php with the fields name, txt
                                    // and type_id.
                                    OkHttpClient client_dialog = new OkHttpClient();
                                    FormBody body = new FormBody.Builder()
                                            .add("name", name_text.getText().toString())
                                            .add("txt", txt_text.getText().toString())
                                            .add("type_id", type_id)
                                            .build();

                                    Request request_dialog = new Request.Builder()
                                            .url(main_url + "xingqiu/add_ly.php")
                                            .post(body)
                                            .build();

                                    // The reply callbacks run on OkHttp's thread, so every view
                                    // change below is posted to the main looper.
                                    client_dialog.newCall(request_dialog).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                CoordinatorLayout coordinatorLayout = findViewById(R.id.main);
                                                Snackbar snackbar = Snackbar.make(coordinatorLayout, "发布失败", Snackbar.LENGTH_SHORT);
                                                snackbar.show();
                                            });
                                        }

                                        @Override
                                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                            if (response.isSuccessful()) {
                                                String responseBody2 = response.body().string();
                                                try {
                                                    // A respond of 200 counts as success and any other
                                                    // value as a failed post. Parse errors are routed
                                                    // into onFailure so they show the same failure
                                                    // snackbar, while a non-2xx HTTP status shows
                                                    // nothing at all.
                                                    int respond = new JSONObject(responseBody2).getInt("respond");
                                                    // The daily count goes up only after the server
                                                    // accepts, so rejected or failed posts do not use up
                                                    // the day's 10; the list is then reloaded on the
                                                    // main thread.
                                                    if (respond == 200) {
                                                        // 更新投稿次数
                                                        updateDailyPostCount(context);
                                                        new Handler(Looper.getMainLooper()).post(() -> ly_adapter.get_itme(ly_itme_Adapter.min_type_id));
                                                        new Handler(Looper.getMainLooper()).post(() -> {
                                                            CoordinatorLayout coordinatorLayout = findViewById(R.id.main);
                                                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "发布成功", Snackbar.LENGTH_SHORT);
                                                            snackbar.show();
                                                        });
                                                    } else {
                                                        new Handler(Looper.getMainLooper()).post(() -> {
                                                            CoordinatorLayout coordinatorLayout = findViewById(R.id.main);
                                                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "发布失败", Snackbar.LENGTH_SHORT);
                                                            snackbar.show();
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    onFailure(call, new IOException(e));
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Shown for any missing field, including when no category has
                                    // been chosen yet.
                                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                                }
                            });
                            dialog.setNegativeButton("取消", (dialog12, which) -> {
                            });
                            dialog.show();
                        });
                    });
                    break;
                case 1:
                    //角标
                    ImageView image_kon = holder.itemView.findViewById(R.id.image_kon);

                    RecyclerView py1_sc_recycler = holder.itemView.findViewById(R.id.py1_sc_recycler);
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
                    layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                    py1_sc_recycler.setLayoutManager(layoutManager2);

                    sc_adapter = new web_sc_Adapter(context, py1_sc_recycler, image_kon);

                    py1_sc_recycler.setAdapter(sc_adapter);

                    // Loaded as soon as the page is bound; later reloads come from the bottom
                    // navigation, the add-favourite dialog and the inner tab switches.
                    sc_adapter.get_itme();
                    break;
                case 2:
                    //角标
                    ImageView image_kon2 = holder.itemView.findViewById(R.id.image_kon);

                    RecyclerView py1_xb_recycler = holder.itemView.findViewById(R.id.py1_xb_recycler);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
                    layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                    py1_xb_recycler.setLayoutManager(layoutManager3);

                    xb_adapter = new web_xb_Adapter(context, py1_xb_recycler, image_kon2);

                    py1_xb_recycler.setAdapter(xb_adapter);

                    // Loaded on bind; inner tabs 1 to 3 reload it again each time they are
                    // selected.
                    xb_adapter.get_itme();
                    break;
                case 3: {
                    RecyclerView py1_gz2_recycler = holder.itemView.findViewById(R.id.py1_gz2_recycler);
                    LinearLayoutManager layoutManager4 = new LinearLayoutManager(context);
                    layoutManager4.setOrientation(LinearLayoutManager.VERTICAL);
                    py1_gz2_recycler.setLayoutManager(layoutManager4);
                    web_gz_Adapter gz_adapter2 = new web_gz_Adapter(context, py1_gz2_recycler);
                    py1_gz2_recycler.setAdapter(gz_adapter2);





                    RecyclerView py1_gz1_recycler = holder.itemView.findViewById(R.id.py1_gz1_recycler);
                    LinearLayoutManager layoutManager5 = new LinearLayoutManager(context);
                    layoutManager5.setOrientation(LinearLayoutManager.VERTICAL);
                    py1_gz1_recycler.setLayoutManager(layoutManager5);
                    // gz_adapter receives gz_adapter2, which is the only link between the two
                    // recyclers on this page; only gz_adapter is loaded here.
                    gz_adapter = new gz_itme_Adapter(context, py1_gz1_recycler, gz_adapter2);
                    py1_gz1_recycler.setAdapter(gz_adapter);
                    gz_adapter.get_itme();
                    break;
                }
            }
        });

        // 设置 ViewPager2 的适配器

        pg1_viewpager.setAdapter(adapter_pg1);

        // 搜索结果列表适配器
        RecyclerView py1_sou_sc_recycler = findViewById(R.id.pg1_sou_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        py1_sou_sc_recycler.setLayoutManager(layoutManager);
        // Three result lists follow, each looked up in the activity layout rather than in the page
        // view: sc search results, xingbiaosou results and name searches of posts.
        web_sou_sc_Adapter sou_sc_Adapter = new web_sou_sc_Adapter(context, py1_sou_sc_recycler);
        py1_sou_sc_recycler.setAdapter(sou_sc_Adapter);

        // 搜索结果列表适配器
        RecyclerView py2_sou_recycler = findViewById(R.id.pg2_sou_recycler);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        py2_sou_recycler.setLayoutManager(layoutManager2);
        xingbiaosou xingbiaosou_adapter = new xingbiaosou(context, py2_sou_recycler);
        py2_sou_recycler.setAdapter(xingbiaosou_adapter);

        // 搜索结果列表适配器
        RecyclerView ly_sou_recycler = findViewById(R.id.ly_sou_recycler);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        ly_sou_recycler.setLayoutManager(layoutManager3);
        // A second ly_itme_Adapter, separate from ly_adapter, receives the name searches; it gets
        // null where ly_adapter gets its loading indicator.
        ly_itme_Adapter ly_sou_Adapter = new ly_itme_Adapter(context, ly_sou_recycler, null);
        ly_sou_recycler.setAdapter(ly_sou_Adapter);


        TabLayout pg1_tabLayout = view.findViewById(R.id.pg1_tabLayout);
        // Each inner tab re-targets the shared pg1_searchBar. Tab 0 shows it and links it to
        // ly_searchView for post name searches; tab 1 hides it and links pg2_searchView to
        // xingbiaosou; tabs 2 and 3 hide it and link pg1_searchView, held in the local named
        // ly_searchView, to sou_sc_Adapter. Tabs 1 to 3 also reload the xb, gz and sc lists.
        pg1_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                pg1_viewpager.setCurrentItem(position, false);
                // 加载对应的数据
                //顶部搜索
                SearchBar term = view.findViewById(R.id.pg1_searchBar);
                SearchView ly_searchView = findViewById(R.id.pg1_searchView);
                SearchView pg2_sou_searchView = findViewById(R.id.pg2_searchView);

                switch (position) {
                    case 0:
                        term.setHint("");
                        term.setVisibility(View.VISIBLE);
                        // Looked up separately because ly_searchView in this listener holds
                        // R.id.pg1_searchView, not R.id.ly_searchView.
                        SearchView ly_sou_searchView = findViewById(R.id.ly_searchView);

                        // 搜索栏监听器
                        ly_sou_searchView.setupWithSearchBar(term);
                        // Any editor action runs the search with the current text and returns
                        // true, so the action is consumed here.
                        ly_sou_searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                            ly_sou_Adapter.get_itme_name(String.valueOf(ly_sou_searchView.getEditText().getText()));
                            return true;
                        });
                        break;
                    case 1:
                        // Reloading all three lists on entry makes changes made elsewhere, such as
                        // an imported rule or an added favourite, show when the tab opens.
                        xb_adapter.get_itme();
                        gz_adapter.get_itme();
                        sc_adapter.get_itme();

                        term.setVisibility(View.GONE);
                        term.setHint("------");
                        pg2_sou_searchView.setupWithSearchBar(term);
                        pg2_sou_searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                            xingbiaosou_adapter.get_itme(String.valueOf(pg2_sou_searchView.getEditText().getText()));
                            return true;
                        });
                        break;
                    case 2:
                        xb_adapter.get_itme();
                        gz_adapter.get_itme();
                        sc_adapter.get_itme();

                        term.setVisibility(View.GONE);
                        term.setHint("------");

                        ly_searchView.setupWithSearchBar(term);
                        ly_searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                            sou_sc_Adapter.get_itme(String.valueOf(ly_searchView.getEditText().getText()));
                            return true;
                        });
                        break;
                    case 3:
                        xb_adapter.get_itme();
                        gz_adapter.get_itme();
                        sc_adapter.get_itme();

                        term.setHint("搜索网站");
                        term.setVisibility(View.GONE);

                        ly_searchView.setupWithSearchBar(term);
                        ly_searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                            sou_sc_Adapter.get_itme(String.valueOf(ly_searchView.getEditText().getText()));
                            return true;
                        });
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        //顶部搜索
        SearchBar term = view.findViewById(R.id.pg1_searchBar);
        // Adding the tab listener does not replay the already-selected first tab, so the tab-0
        // search setup is applied here directly, matching case 0 of that listener.
        SearchView ly_searchView = findViewById(R.id.ly_searchView);

        // 搜索栏监听器
        term.setHint("");
        term.setVisibility(View.VISIBLE);
        ly_searchView.setupWithSearchBar(term);
        ly_searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            ly_sou_Adapter.get_itme_name(String.valueOf(ly_searchView.getEditText().getText()));
            return true;
        });

        MaterialButton web_time = view.findViewById(R.id.web_time);
        // Adds a favourite to sc.json; name and url are required, while txt may be left empty.
        web_time.setOnClickListener(v -> {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
            dialog.setTitle("收藏网址");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_addurl, null);

            TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
            TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);
            TextInputEditText url_text = dialogView.findViewById(R.id.url_text);

            dialog.setView(dialogView);
            dialog.setCancelable(false);

            dialog.setPositiveButton("确定", (dialog1, which) -> {
                if (!Objects.requireNonNull(name_text.getText()).toString().isEmpty() && !Objects.requireNonNull(url_text.getText()).toString().isEmpty()) {
                    // On first use the helper creates the file holding [], so parsing starts from
                    // an empty array; the whole file is then rewritten with the new element
                    // appended.
                    String readFile = readFileFromInternalStorage(context, "sc.json");
                    try {
                        JSONArray jsonArray = new JSONArray(readFile);
                        // 将添加内容的对象加入到数组当中
                        JSONObject inputObj = new JSONObject();
                        inputObj.put("name", Objects.requireNonNull(name_text.getText()).toString());
                        inputObj.put("txt", Objects.requireNonNull(txt_text.getText()).toString());
                        inputObj.put("url", Objects.requireNonNull(url_text.getText()).toString());
                        // The new entry goes last, so file order keeps favourites in the order
                        // they were added.
                        jsonArray.put(inputObj);
                        writeFileToInternalStorage(context, "sc.json", jsonArray.toString());
                        // Rebuilt here only when inner page 1 has already been bound and
                        // sc_adapter exists.
                        if (sc_adapter != null) {
                            sc_adapter.delete();
                            sc_adapter.get_itme();
                        }

                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                }
            });
            dialog.setNegativeButton("取消", (dialog12, which) -> {
            });
            dialog.show();
        });
    }

    /**
     * Wires the second bottom page: a ranking list filled by ly_itme_zhan_Adapter, a notice
     * button, and a two-column search grid filled by get_itme.
     */
    public void set_Pager2(View view) {
        LoadingIndicator progress = view.findViewById(R.id.pg2_load);

        MaterialButton zan_button = view.findViewById(R.id.zan_button);
        MaterialButton cai_button = view.findViewById(R.id.cai_button);

        RecyclerView py2_recycler = view.findViewById(R.id.py2_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        py2_recycler.setLayoutManager(layoutManager);
        ly_itme_zhan_Adapter ly_itme_zhan_adapter = new ly_itme_zhan_Adapter(context, py2_recycler, progress);
        py2_recycler.setAdapter(ly_itme_zhan_adapter);
        // Loads the zan ranking straight away, because adding the tab listener does not fire for
        // the tab that starts selected.
        ly_itme_zhan_adapter.get_itme_top("zan");

        TabLayout pg2_tabLayout = view.findViewById(R.id.pg2_tabLayout);

        pg2_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // 加载对应的数据
                switch (position) {
                    case 0:
                        ly_itme_zhan_adapter.get_itme_top("zan");
                        break;
                    case 2:
                        ly_itme_zhan_adapter.get_itme_top("cai");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        MaterialButton web_time = view.findViewById(R.id.web_time2);
        // The click is re-posted to the main looper before the dialog is built; the dialog only
        // informs, and its button just closes it.
        web_time.setOnClickListener(v -> new Handler(Looper.getMainLooper()).post(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("提示");
            dialog.setMessage("排行榜由用户点赞自动生成，禁止刷赞，任何违规信息请积极举报。长期占据差评榜的资源将会被进行下架处理。");
            dialog.setPositiveButton("确定", null);
            dialog.show();
        }));

        RecyclerView sou_recycler = findViewById(R.id.sou_recycler);
        // Results are laid out two per row.
        GridLayoutManager layoutManager_itme2 = new GridLayoutManager(context, 2);
        sou_recycler.setLayoutManager(layoutManager_itme2);
        itme_Adapter web_detail_adapter2 = new itme_Adapter(context, sou_recycler);
        sou_recycler.setAdapter(web_detail_adapter2);

        //顶部搜索
        SearchBar term = view.findViewById(R.id.searchBar);
        SearchView searchView = findViewById(R.id.searchView);

        // 搜索栏监听器
        searchView.setupWithSearchBar(term);
        // Each editor action starts a new search with the typed text, and get_itme clears the grid
        // before the request goes out.
        searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            get_itme(String.valueOf(searchView.getEditText().getText()), web_detail_adapter2);
            return true;
        });
    }

    // 检查用户今天的投稿次数
    private void checkDailyPostLimit(Context context, Runnable action) {
        // Counts are kept per calendar day in the PostLimits preferences under a yyyy-MM-dd key in
        // the default locale, so a new day starts at 0 and earlier days' keys stay behind.
        // Example: with 9 counted today the action runs; after a successful post the count is 10,
        // and the next tap shows the limit dialog.
        SharedPreferences prefs = context.getSharedPreferences("PostLimits", Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(new Date());
        int postCount = prefs.getInt(today, 0);

        // 检查是否超出限制
        if (postCount >= 10) {
            // The dialog is posted to the main looper, while the action in the other branch runs
            // synchronously on the caller's thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("投稿限制");
                dialog.setMessage("亲爱的星粉，您今天已经投稿10次，为了防止恶意刷屏，请明天再来投稿，（IP已经正常记录）");
                dialog.setPositiveButton("确定", null);
                dialog.show();
            });
        } else {
            // 执行投稿操作
            action.run();
        }
    }

    // 更新用户今天的投稿次数
    private void updateDailyPostCount(Context context) {
        // Called from the OkHttp callback thread after a 200 reply; it uses the same PostLimits
        // file and day key as checkDailyPostLimit, and apply() saves asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("PostLimits", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(new Date());

        // A missing key reads as 0, so the first post of the day stores 1.
        int postCount = prefs.getInt(today, 0);
        editor.putInt(today, postCount + 1);
        editor.apply();
    }

    /**
     * Replaces the search grid's contents with the server's matches for name: it empties the grid
     * at once, POSTs name to get_itme.php, then clears again and refills on the main thread when
     * the reply arrives. Failures and non-2xx replies leave the grid empty.
     */
    private void get_itme(String name, itme_Adapter itme_adapter) {
        itme_adapter.delete();
        // Notifying right after delete() clears the grid on screen while the request is in flight.
        itme_adapter.notifyDataSetChanged();

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .build();
        Request request = new Request.Builder()
                .url(main_url + "xingqiu/get_itme.php")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Each element supplies name, txt, type and url; a bad element ends the
                        // loop but keeps the items already added.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The cards are replaced on the main thread that binds them, so that a
                        // search landing after another one does not add to its cards.
                        handler.post(() -> {
                            itme_adapter.delete();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String it_name = jsonArray.getJSONObject(i).getString("name");
                                    String it_txt = jsonArray.getJSONObject(i).getString("txt");
                                    String it_type = jsonArray.getJSONObject(i).getString("type");
                                    String it_url = jsonArray.getJSONObject(i).getString("url");

                                    itme_adapter.add_itme(it_name, it_txt, it_type, it_url);
                                }
                            } catch (JSONException ignored) {
                            }
                            itme_adapter.notifyDataSetChanged();
                        });
                    } catch (JSONException ignored) {

                    }
                }
            }
        });
    }

    /**
     * Wires the third bottom page's NavigationView: export xb.json as an encrypted share code,
     * open a web page, show the disclaimer, pick a theme, or import a rule code into gz.json.
     * Returning true marks the item selected; only the export on devices below API 26 returns
     * false.
     */
    public void set_Pager3(View view) {
        NavigationView navigationView = view.findViewById(R.id.navigationView);

        // 设置 NavigationView 的点击事件监听器
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // The view carrying the clicked item's id is used only as the anchor of the theme
            // popup.
            View temp_view = findViewById(id);
            if (id == R.id.dc_guize) {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                dialog.setTitle("我的星标规则");

                String readFile = readFileFromInternalStorage(context, "xb.json");

                // encrypt and decrypt use java.util.Base64, which exists on Android only from API
                // 26 (O), so below that the export returns false and shows nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // If encryption fails the result is null and the dialog shows no message. A
                    // first read returns "[]", which still encrypts to a code for an empty list.
                    String encryptedText = encrypt(readFile, key);
                    dialog.setMessage(encryptedText);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("分享", (dialog12, which) -> {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, encryptedText);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "分享给朋友:"));
                    });
                    dialog.setNegativeButton("取消", (dialog1, which) -> {
                    });
                    dialog.show();
                } else {
                    return false;
                }
            } else if (id == R.id.tubiao) {
                Intent intent = new Intent(context, webActivity.class);
                // The page to open travels to webActivity as the url extra.
                intent.putExtra("url", "https://share.weiyun.com/example");
                startActivity(intent);
            } else if (id == R.id.shiyongshuoming) {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                dialog.setTitle("免责声明");
                dialog.setMessage("1、用户发布信息时已经同本软件签署：用户是信息的权利人或者已经获得合法授权，用户对信息的合法性、合规性等一切负责，不软件不承担任何责任和损失。本软件仅负责形式意义上的审核，当本软件管理员收到权利人投诉并核实后有权针对违法违规信息进行删除且无需通知用户。\n" + "2、本软件是个人收藏类软件，并不提供任何信息，软件内所有信息都由用户发布，有问题请联系管理员进行核实。");
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", (dialog12, which) -> {
                });
                dialog.setNegativeButton("取消", (dialog1, which) -> {
                });
                dialog.show();
                return true;
            } else if (id == R.id.zhuti) {
                PopupMenu popupMenu = new PopupMenu(context, temp_view);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.pop_menu, popupMenu.getMenu());
                // Each option stores a theme style resource id under zhuti in the xingqiu
                // preferences, which onCreate reads back. recreate() runs for any clicked item,
                // matched or not, rebuilding the activity with the stored theme.
                popupMenu.setOnMenuItemClickListener(item1 -> {
                    int itemId = item1.getItemId();

                    if (itemId == R.id.option_1) {
                        SharedPreferences prefs = getSharedPreferences("xingqiu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("zhuti", R.style.Base_Theme_Xingqiu);
                        editor.apply();
                    } else if (itemId == R.id.option_2) {
                        SharedPreferences prefs = getSharedPreferences("xingqiu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("zhuti", R.style.Base_Theme_Xingqiu_huang);
                        editor.apply();
                    } else if (itemId == R.id.option_3) {
                        SharedPreferences prefs = getSharedPreferences("xingqiu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("zhuti", R.style.Base_Theme_Xingqiu_hui);
                        editor.apply();
                    } else if (itemId == R.id.option_4) {
                        SharedPreferences prefs = getSharedPreferences("xingqiu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("zhuti", R.style.Base_Theme_Xingqiu_lv);
                        editor.apply();
                    } else if (itemId == R.id.option_5) {
                        SharedPreferences prefs = getSharedPreferences("xingqiu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("zhuti", R.style.Base_Theme_Xingqiu_lan);
                        editor.apply();
                    }
                    recreate();
                    return true;
                });

                popupMenu.setOnDismissListener(menu -> {
                });
                popupMenu.show();
            } else if (id == R.id.gz_guanli) {
                // Imports a shared rule code: the code is decrypted with key, parsed as a JSON
                // array, and appended to gz.json as an object holding name and data, after which
                // gz_adapter reloads.
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                dialog.setTitle("导入规则");
                View dialogView = getLayoutInflater().inflate(R.layout.pop_addguize, null);

                TextInputEditText name_text = dialogView.findViewById(R.id.name_text);
                TextInputEditText txt_text = dialogView.findViewById(R.id.txt_text);

                dialog.setView(dialogView);
                dialog.setCancelable(false);

                dialog.setPositiveButton("确定", (dialog1, which) -> {
                    // Both fields are required. The code goes straight to the basic Base64
                    // decoder, which rejects spaces and line breaks, so a pasted code with stray
                    // whitespace fails to decrypt.
                    if (!Objects.requireNonNull(name_text.getText()).toString().isEmpty() && !Objects.requireNonNull(txt_text.getText()).toString().isEmpty()) {
                        String readFile = readFileFromInternalStorage(context, "gz.json");
                        try {
                            // A gz.json that is not an array, or a code that does not decrypt to
                            // an array, fails before the write, so the file is left unchanged and
                            // the failure toast appears.
                            JSONArray jsonArray = new JSONArray(readFile);
                            // 将添加内容的对象加入到数组当中
                            JSONObject inputObj = new JSONObject();


                            // Below API 26 nothing is imported and no toast is shown, since
                            // decrypt needs java.util.Base64.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String decryptedText = decrypt(Objects.requireNonNull(txt_text.getText()).toString(), key);
                                // A code that doesn't decrypt gives null, which is no rule list either.
                                JSONArray jsonArray2 = new JSONArray(decryptedText == null ? "" : decryptedText);
                                inputObj.put("name", Objects.requireNonNull(name_text.getText()).toString());
                                inputObj.put("data", jsonArray2);
                                jsonArray.put(inputObj);
                                // The file is written before gz_adapter reloads, so the reload
                                // comes after the new entry is stored.
                                writeFileToInternalStorage(context, "gz.json", jsonArray.toString());
                                gz_adapter.get_itme();
                                Toast.makeText(context, "导入成功", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(context, "导入失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.setNegativeButton("取消", (dialog12, which) -> {
                });
                dialog.show();
            }
            return true;
        });
    }


    /**
     * Shows a server notice at most once per install: the request is skipped once has_shown_dialog
     * is true in DialogPrefs. The flag is set only when the user taps the confirm button of the
     * non-cancelable dialog, so if the activity goes away before that tap, the notice comes back
     * on the next launch.
     */
    public void get_txt() {
        SharedPreferences prefs = context.getSharedPreferences("DialogPrefs", Context.MODE_PRIVATE);
        boolean hasShownDialog = prefs.getBoolean("has_shown_dialog", false);

        if (hasShownDialog) {
            // 如果已经弹出对话框，直接返回
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(main_url + "xingqiu/txt.php")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int respond = jsonObject.getInt("respond");
                        // Only a respond of 200 with name and txt present shows the dialog; any
                        // other code, or a missing field, shows nothing.
                        switch (respond) {
                            case 200:

                                String name = jsonObject.getString("name");
                                String txt = jsonObject.getString("txt");

                                // The dialog is built and shown on the main thread; prefs here is
                                // the DialogPrefs instance read at the start of get_txt.
                                new Handler(Looper.getMainLooper()).post(() ->
                                        new MaterialAlertDialogBuilder(context)
                                                .setTitle(name)
                                                .setMessage(txt)
                                                .setCancelable(false)
                                                .setPositiveButton("确定", (dialog, which) -> {
                                                    // 保存对话框已弹出的状态
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putBoolean("has_shown_dialog", true);
                                                    editor.apply();
                                                })
                                                .create()
                                                .show());

                                break;
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        });
    }

    /**
     * Asks gx.php on every launch. A reply with respond 200 and v greater than 1 shows a
     * non-cancelable dialog whose button opens url; for example, v 2 shows it and v 1 does not.
     */
    public void get_gx() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(main_url + "xingqiu/gx.php")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int respond = jsonObject.getInt("respond");
                        switch (respond) {
                            case 200:
                                String name = jsonObject.getString("name");
                                String txt = jsonObject.getString("txt");
                                String url = jsonObject.getString("url");

                                int version = jsonObject.getInt("v");
                                if (version > 1) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
                                        dialog.setTitle(name);
                                        dialog.setMessage(txt);
                                        dialog.setCancelable(false);
                                        dialog.setPositiveButton("确定", (dialog12, which) -> {
                                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            // The link is opened only if some installed activity
                                            // can handle it; otherwise the tap just closes the
                                            // dialog.
                                            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(marketIntent);
                                            }
                                        });
                                        dialog.show();
                                    });
                                }
                                break;
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        });
    }


    //写入函数
    public static void writeFileToInternalStorage(Context context, String filename, String content) {

        // 指定文件名和内部存储路径
        File file = new File(context.getFilesDir(), filename);
        // 检查文件是否存在，如果不存在，则创建它
        if (!file.exists()) {
            // On first use the file is created, then seeded with [] through a nested call that
            // finds the file present and writes straight away; the outer call then goes on to
            // overwrite it with content. If creation or the IO fails, nothing is written.
            try {
                boolean created = file.createNewFile();
                if (!created) {
                    // createNewFile returns false when the file already exists at that moment, and
                    // then the method returns without writing content.
                    return;
                }
                writeFileToInternalStorage(context, filename, "[]");
            } catch (IOException e) {
                return;
            }
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // getBytes() uses the platform default charset, UTF-8 on Android, which is how
            // readFileFromInternalStorage decodes. Opening the stream truncates the file, so
            // content replaces whatever was there.
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } catch (IOException ignored) {

        }
    }

    //读取函数
    public static String readFileFromInternalStorage(Context context, String filename) {
        // 获取文件路径
        File file = new File(context.getFilesDir(), filename);

        // 检查文件是否存在，如果不存在，则创建它
        if (!file.exists()) {
            // A missing file is created and seeded with [], so the first read returns "[]" and
            // callers parsing a JSONArray start empty; null comes back only when creating or
            // reading fails.
            try {
                boolean created = file.createNewFile();
                if (!created) {
                    return null;
                }
                writeFileToInternalStorage(context, filename, "[]");
            } catch (IOException e) {
                return null;
            }
        }

        // 先收集全部字节再解码，多字节字符不会在 1024 字节的分块处被截断
        ByteArrayOutputStream content = new ByteArrayOutputStream();

        // 使用try-with-resources来自动关闭流
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fileInputStream.read(buffer)) != -1) {
                content.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A read error part way through discards the bytes already read and returns null.
            return null;
        }

        // 返回拼接好的文件内容字符串
        return content.toString();
    }

    //DES加密函数
    public static String encrypt(String datasource, String key) {
        // DES in ECB mode with PKCS5 padding, then Base64. Padding rounds up to the next multiple
        // of 8 bytes and always adds at least one: a 10-byte input gives 16 cipher bytes and a
        // 24-character string, and "[]" gives 8 bytes and 12 characters. Any failure, including a
        // null input or a key under 8 bytes, returns null instead of throwing.
        try {
            // 将输入文本和密钥转换为字节数组
            byte[] datasourceBytes = datasource.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

            // 创建 Cipher 对象，指定 DES 加密算法和密钥
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Only the first 8 key bytes are used; any bytes after them have no effect on the
            // result.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // 使用加密模式初始化 Cipher
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // 执行加密操作
            byte[] encryptedBytes = cipher.doFinal(datasourceBytes);

            // 将加密后的字节数组转换为 Base64 编码的字符串
            return Base64.getEncoder().encodeToString(encryptedBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encrypt with the same key. Text that is not valid Base64, whose decoded length is
     * not a multiple of 8, or whose padding does not check out under this key ends in null, which
     * the import treats as no rule list.
     */
    public static String decrypt(String datasource, String key) {
        try {
            // 将输入的加密文本转换为字节数组
            byte[] encryptedBytes = Base64.getDecoder().decode(datasource);

            // 创建 Cipher 对象，指定 DES 解密算法和密钥
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // 使用解密模式初始化 Cipher
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // 执行解密操作
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            // 将解密后的字节数组转换为字符串
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If any of the four SearchViews is showing, back hides all four and is consumed;
        // otherwise the key goes to the default handling.
        SearchView ly_searchView = findViewById(R.id.ly_searchView);
        SearchView gz_searchView = findViewById(R.id.pg1_searchView);
        SearchView pg2_sou_searchView = findViewById(R.id.pg2_searchView);
        SearchView searchView = findViewById(R.id.searchView);

        if (keyCode == KeyEvent.KEYCODE_BACK && (ly_searchView.isShowing() || searchView.isShowing() || gz_searchView.isShowing() || pg2_sou_searchView.isShowing())) {
            ly_searchView.hide(); // 隐藏 SearchView
            searchView.hide(); // 隐藏 SearchView
            gz_searchView.hide(); // 隐藏 SearchView
            pg2_sou_searchView.hide(); // 隐藏 SearchView

            return true; // 返回 true 表示消耗了此事件
        }
        return super.onKeyDown(keyCode, event); // 调用默认的返回键处理
    }

}
