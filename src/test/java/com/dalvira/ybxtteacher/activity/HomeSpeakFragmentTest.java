package com.dalvira.ybxtteacher.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter;
import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;
import com.dalvira.ybxtteacher.fragment.TabMonitorFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static com.dalvira.ybxtteacher.fragment.TabMonitorFragmentTest.host;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeSpeakFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * J16: the talk page has the tabs 孩子 / 家长; jumping to a mac id from 家长 shows that device's history on 孩子;
     * answers that come after the page has gone show nothing.
     */
    @Test
    public void twoPagesAndJumpToADevice() throws Exception {
        signIn("13800000001", "123456");
        HomeSpeakFragment home = new HomeSpeakFragment();
        FragmentActivity a = host(home);
        TabLayout tabs = a.findViewById(R.id.activity_home_speak_tablayout);
        ViewPager pager = a.findViewById(R.id.activity_chat_viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("孩子", tabs.getTabAt(0).getText().toString());
        assertEquals("家长", tabs.getTabAt(1).getText().toString());
        AdapterViewPager adapter = (AdapterViewPager) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof TabMonitorFragment);

        // asked on 家长 before the page has loaded its devices: 孩子 shown, the device opened once they are there
        pager.setCurrentItem(1);
        home.jumpToSpeakListAccordMacId("2002");
        assertEquals(0, pager.getCurrentItem());
        StandIn.waitFor(() -> adapter.getItem(0).getView() != null);
        final ListView history = adapter.getItem(0).getView().findViewById(R.id.lv_speak_history);
        final ListView devices = adapter.getItem(0).getView().findViewById(R.id.lv_speak_devices);
        StandIn.waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals("豆豆真棒", ((SpeakForYouItem) history.getAdapter().getItem(1)).Caption);
        assertEquals(1, ((ListDevicesAdapter) devices.getAdapter()).getHighLightPosition());

        // shown again (both pages reload their devices) and left at once
        home.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** J16: the page's view made again (detached and attached, as from the back stack) keeps its two pages. */
    @Test
    public void viewMadeAgainKeepsTwoPages() throws Exception {
        signIn("13800000001", "123456");
        HomeSpeakFragment home = new HomeSpeakFragment();
        FragmentActivity a = host(home);
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        TabLayout tabs = a.findViewById(R.id.activity_home_speak_tablayout);
        assertEquals(2, tabs.getTabCount());
        AdapterViewPager adapter = (AdapterViewPager) ((ViewPager) a.findViewById(R.id.activity_chat_viewpager)).getAdapter();
        // the first page shown is the one a jump to a device reaches
        StandIn.waitFor(() -> adapter.getCount() == 2 && adapter.getItem(0).isAdded());
    }
}
