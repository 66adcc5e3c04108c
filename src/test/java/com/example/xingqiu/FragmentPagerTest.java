/*
 * Checks ViewPagerAdapter by setting it on a ViewPager2 placed in a bare FragmentActivity. The
 * first page's list fills from the /lua.php answer with one row per line. The second page is an
 * OtherFragment whose root view is a TextView. The second test holds the /lua.php answer behind a
 * latch until the activity is destroyed, so that late answer must be dropped without a crash.
 */
package com.example.xingqiu;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 22: the two-page fragment pager a caller sets on a ViewPager2. */
public class FragmentPagerTest extends AppTest {

    @Test
    public void job22_fragmentPager() {
        // Three newline-separated lines must become three rows, with 第二行 at position 1.
        answers.put("/lua.php", "第一行\n第二行\n第三行");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ViewPagerAdapter(activity));

        // The first page's fragment is attached during the pager's own layout passes, so its list
        // is looked up only once it exists.
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView lines = activity.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        assertEquals("第二行", text(row(lines, 1), android.R.id.text1));

        // smoothScroll is false so the switch is immediate; the wait then needs both fragments
        // held by the fragment manager, with the second page at index 1.
        pager.setCurrentItem(1, false);
        waitFor(() -> pager.getChildCount() > 0 && activity.getSupportFragmentManager().getFragments().size() == 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof OtherFragment);
        assertEquals("其他", ((TextView) activity.getSupportFragmentManager().getFragments().get(1).getView()).getText().toString());
    }

    @Test
    public void answerAfterThePagerIsGone() {
        CountDownLatch gone = new CountDownLatch(1);
        // This dispatcher replaces the usual one. It records each request, then blocks the server
        // thread on the latch, so the answer cannot arrive before the test allows it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.add(request);
                gone.await();
                return new MockResponse().setBody("第一行");
            }
        });
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ViewPager2 pager = new ViewPager2(controller.get());
        controller.get().setContentView(pager);
        pager.setAdapter(new ViewPagerAdapter(controller.get()));
        // Waiting until the request reaches the server makes sure the destroy below happens while
        // the load is in flight.
        awaitRequest("/lua.php");
        controller.pause().stop().destroy();
        // The latch opens only after destroy, so the answer arrives with no live pager; settle
        // lets that callback run, and the test passes if nothing throws.
        gone.countDown();
        settle();
    }
}
