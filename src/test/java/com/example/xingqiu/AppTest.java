/*
 * Serves as the base for the app's Robolectric tests. Each test gets a fresh mock server with
 * default answers for the app's endpoints, plus helpers that drive the main looper, wait for
 * requests, read form bodies and lay out lists and dialogs. The app's OkHttp calls run on
 * background threads while assertions run on the test thread, so the helpers poll. They idle the
 * main looper to run posted UI work and sleep so server and network threads can progress.
 * Subclasses may replace entries in answers before starting an activity, and the check in
 * stopServer fails any test whose background thread threw.
 */
package com.example.xingqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against a MockWebServer that the JVM proxy setting points every plain-http request
 * at; it answers by path from {@link #answers} (404 for the rest) and records each request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MockWebServer server = new MockWebServer();
    /**
     * Concurrent because the dispatcher reads it on the server's thread while a test may change
     * it.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order; iterating it must hold the list's lock, as last and count
     * do.
     */
    final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /** What ended a background thread: on a device, the app's crash. */
    final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // Installed first, so a throw in an OkHttp callback during setup is recorded too.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        answers.put("/xingqiu/txt.php", "{\"respond\":0}");
        answers.put("/xingqiu/gx.php", "{\"respond\":200,\"name\":\"n\",\"txt\":\"t\",\"url\":\"u\",\"v\":1}");
        answers.put("/xingqiu/get_adapter.php", "{\"data\":[" + item("卡片一", "/img/1.png") + "," + item("卡片二", "/img/2.png") + "]}");
        answers.put("/xingqiu/get_ly_type_name.php", "{\"data\":[{\"type_id\":1,\"type_name\":\"工具\"},{\"type_id\":2,\"type_name\":\"学习\"}]}");
        answers.put("/xingqiu/get_ly.php", posts(post("1", "2026-01-01 10:00:00", "旧站", 5, 1), post("2", "2026-02-01 10:00:00", "新站", 2, 3)));
        answers.put("/xingqiu/get_ly_top.php", posts(post("1", "2026-01-01 10:00:00", "旧站", 5, 1)));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Keyed by the path alone, as path() strips scheme and host, so any host the app
                // calls maps to the same answer.
                String body = answers.get(path(request));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Plain-http requests from the JVM go through this proxy, which is the mock server itself.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Static state on MainActivity outlives a test in the same process, so it is reset before
        // each one.
        MainActivity.item_iftop = false;
        MainActivity.type_id = null;
        MainActivity.sc_adapter = null;
    }

    @After
    public void stopServer() throws Exception {
        // Glide keeps a process-wide instance; tearing it down keeps the next test from inheriting
        // its state.
        Glide.tearDown();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing with an empty list prints the collected throwables in the failure message; it
        // comes last so cleanup happens before it can fail the test.
        assertEquals(List.of(), new ArrayList<>(crashes));
    }

    static String item(String name, String icon) {
        return "{\"name\":\"" + name + "\",\"txt\":\"简介\",\"icon\":\"http://www.app-host.example" + icon + "\",\"url\":\"http://" + name + ".example/\"}";
    }

    static String post(String id, String time, String name, int zan, int cai) {
        // zan and cai are written as JSON strings, e.g. "zan":"5"; txt is a site address built
        // from the id.
        return "{\"id\":\"" + id + "\",\"ip\":\"1.2.3.4\",\"time\":\"" + time + "\",\"name\":\"" + name + "\",\"txt\":\"http://site" + id + ".example/\",\"zan\":\"" + zan + "\",\"cai\":\"" + cai + "\"}";
    }

    static String posts(String... posts) {
        return "{\"respond\":200,\"data\":[" + String.join(",", posts) + "]}";
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling first means work already posted by a callback runs before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets OkHttp and server threads deliver their next callback.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives answers already on their way the time to land, for checks that nothing happens. */
    static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a request to path and returns it. */
    RecordedRequest awaitRequest(String path) {
        waitFor(() -> last(path) != null);
        return last(path);
    }

    /** The path of a proxied request, whose request line holds the whole URL. */
    static String path(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1].replaceFirst("^http://[^/]+", "");
    }

    RecordedRequest last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (path(requests.get(i)).equals(path)) return requests.get(i);
            }
        }
        return null;
    }

    /** Runs action and waits for the next request to path that it makes. */
    RecordedRequest next(String path, Runnable action) {
        // Counting first means an earlier request to the same path can't satisfy the wait.
        int before = count(path);
        action.run();
        waitFor(() -> count(path) > before);
        return last(path);
    }

    int count(String path) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> path(r).equals(path)).count();
        }
    }

    static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> form = new HashMap<>();
        // readUtf8 consumes the recorded body, so call this once per request; the split limit of 2
        // keeps any '=' inside a value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        return form;
    }

    MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once ly_adapter exists and holds at least one row, so callers start with
        // the posts loaded.
        waitFor(() -> activity.ly_adapter != null && activity.ly_adapter.getItemCount() > 0);
        return activity;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs whatever the button's listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ok(AlertDialog dialog) {
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The view of row position in the list, laid out. */
    static View row(RecyclerView list, int position) {
        // Exact 1000 by 5000 px gives the layout manager room to create rows; a position that
        // wasn't laid out yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String file(String name) {
        return MainActivity.readFileFromInternalStorage(RuntimeEnvironment.getApplication(), name);
    }

    static void write(String name, String content) {
        MainActivity.writeFileToInternalStorage(RuntimeEnvironment.getApplication(), name, content);
    }
}
