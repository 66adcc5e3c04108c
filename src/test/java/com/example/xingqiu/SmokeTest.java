package com.example.xingqiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(50);} 
        dump(a.getWindow().getDecorView(), 0);
        Robolectric.buildActivity(ly_Activity.class, new android.content.Intent().putExtra("id","1")).setup();
        Robolectric.buildActivity(webActivity.class, new android.content.Intent().putExtra("url","http://x.example/")).setup();
        Robolectric.buildActivity(webActivity2.class, new android.content.Intent().putExtra("url","http://x.example/")).setup();
    }
    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
    static void dump(View v, int d) {
        String s = "  ".repeat(d) + v.getClass().getSimpleName() + " " + name(v) + " vis=" + v.getVisibility() + " " + v.getWidth()+"x"+v.getHeight();
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}
