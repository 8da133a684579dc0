/*
 * Exercises the home tab of MainActivity, TabIndexFragment: the day's plans and calendar dot for
 * the selected class, switching class through a popup list, changing a plan's time, tapping and
 * long-pressing a plan, and the month calendar pager. Plans are created by POSTing through
 * HttpUtils, read back on the server side through MainActivityTest.plan, and the UI is polled with
 * StandIn.waitFor because answers arrive asynchronously. today flattens the sticky list's day
 * groups into the names under today's date, and greyCell finds a date's cell on a page that
 * belongs to a different month.
 */
package com.dalvira.ybxtteacher.fragment;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.activity.AddHabitClockActivity;
import com.dalvira.ybxtteacher.activity.MainActivity;
import com.dalvira.ybxtteacher.activity.MainActivityTest;
import com.dalvira.ybxtteacher.activity.PersonalInformationActivity2;
import com.dalvira.ybxtteacher.adapter.RecentPlayAdapter;
import com.dalvira.ybxtteacher.model.HabitPlan;
import com.dalvira.ybxtteacher.model.LeHabitPlanRecordWrapper;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.TeacherClassesUtils;
import com.dalvira.ybxtteacher.view.NoScrollListView;
import com.dalvira.ybxtteacher.view.calendar.adpter.MonthCalendarAdpter;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabIndexFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Today as yyyy-MM-dd; it serves as the plans' start date, the dateTag of today's group and
     * the tag of today's calendar cell.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Signs in to get the sno, then posts a 09:00 plan starting today for the given class; the
     * assert fails the test at once if the server does not accept it.
     */
    private static void addPlan(String name, int classId) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("sno", signIn("13800000001", "123456").sno);
        p.put("name", name);
        p.put("time", "09:00");
        p.put("date_from", TODAY);
        p.put("class_id", classId);
        assertTrue(HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/habits_teacher", p, "POST").isSuccess());
    }

    private JsonObject plan(String name) {
        return MainActivityTest.plan(standIn, name);
    }

    /**
     * The list's adapter is a RecentPlayAdapter whose items are LeHabitPlanRecordWrapper day
     * groups; it is null until the fragment sets it, which today and start both allow for.
     */
    private static RecentPlayAdapter adapter(MainActivity a) {
        return (RecentPlayAdapter) ((StickyListHeadersListView) a.findViewById(R.id.content_views)).getAdapter();
    }

    private static String today(MainActivity a) {
        RecentPlayAdapter ad = adapter(a);
        StringBuilder sb = new StringBuilder();
        // Each name is added as "name;", so a contains check on "name;" does not match a longer
        // name that merely begins with it; with no adapter the result is empty. Example: plans A
        // and B today give "A;B;".
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            LeHabitPlanRecordWrapper w = (LeHabitPlanRecordWrapper) ad.getItem(i);
            // The date test sits in the inner loop's condition, so a group for any other day adds
            // nothing.
            for (int j = 0; w.dateTag.equals(TODAY) && j < w.list.size(); j++) {
                sb.append(w.list.get(j).name).append(';');
            }
        }
        return sb.toString();
    }

    /** The cell of this date on the page of another month. */
    private static View greyCell(ViewPager pager, String date) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            View cell = page.findViewWithTag(date);
            // A page counts only when the tag of its third child's first child does not start with
            // the date's yyyy-MM, so the same date on its own month's page is skipped.
            if (cell != null && !((ViewGroup) page.getChildAt(2)).getChildAt(0).getTag().toString().startsWith(date.substring(0, 7))) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Sets up MainActivity and waits until the plan adapter exists and the selected-date label has
     * text, taken as the home tab having loaded.
     */
    private static MainActivity start() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> adapter(a) != null && ((TextView) a.findViewById(R.id.tv_selectdate)).length() > 0);
        return a;
    }

    /** J9: the day's plans and the calendar dot of the selected class; class switch; time change; tap edits; long-press deletes. */
    @Test
    public void plansOfTheDayPerClass() throws Exception {
        // Each class gets one plan today; since class 101 is selected on start, only its plan may
        // appear at first.
        addPlan("晨练", 101);
        addPlan("午饭", 102);
        final MainActivity a = start();
        StandIn.waitFor(() -> today(a).contains("晨练;") && !today(a).contains("午饭;"));
        assertEquals("大一班", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        // Today's calendar cell is found by its date tag, and its dot must show once the month's
        // data for class 101 has come in.
        StandIn.waitFor(() -> a.findViewById(R.id.re_cotent).findViewWithTag(TODAY).findViewById(R.id.imv_numpoint).getVisibility() == View.VISIBLE);

        // The class chooser opens a popup window whose content is a ListView; clicking position 1
        // picks the second class, whose id is 102.
        a.findViewById(R.id.linearLayout2).performClick();
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        classes.performItemClick(null, 1, 1);
        // The selected class and its label change right after the click, while the plan list
        // follows only when the new class's data arrives.
        assertEquals(102, TeacherClassesUtils.getSelectedClass().class_id);
        assertEquals("大二班", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        StandIn.waitFor(() -> today(a).contains("午饭;") && !today(a).contains("晨练;"));

        // Both loops assume the wanted item exists and stop at the first match: first today's
        // group, then the plan named by name inside it.
        int day = 0, mine = 0;
        while (!((LeHabitPlanRecordWrapper) adapter(a).getItem(day)).dateTag.equals(TODAY)) {
            day++;
        }
        // getView with no convertView builds a fresh group row, and the inner list taken from it
        // is what the clicks and listeners below are driven on.
        final NoScrollListView plans = (NoScrollListView) adapter(a).getView(day, null, null).findViewById(R.id.listview);
        while (!((HabitPlan) plans.getAdapter().getItem(mine)).name.equals("午饭")) {
            mine++;
        }
        // A fresh plan row built from that inner list's adapter; its time view and the list's
        // listeners are invoked directly.
        View item = plans.getAdapter().getView(mine, null, plans);
        item.findViewById(R.id.tv_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button's onClick acts as picking 07:45; the server
        // stores the time with seconds, so it is polled as 07:45:00 while the row shows 07:45.
        picker.updateTime(7, 45);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> "07:45:00".equals(plan("午饭").get("time").getAsString()));
        StandIn.waitFor(() -> ((TextView) item.findViewById(R.id.tv_time)).getText().toString().equals("07:45"));

        // A tap starts AddHabitClockActivity in edit mode and passes the plan as a PainPointItem
        // whose id must match the server's plan.
        plans.performItemClick(item, mine, mine);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddHabitClockActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isedit", false));
        assertEquals(plan("午饭").get("id").getAsInt(), ((PainPointItem) edit.getSerializableExtra("custompainpoint")).id);

        // The first long-press is answered with the negative button and the plan must survive; the
        // second is confirmed, and only then must the success toast show, the plan be gone on the
        // server and its name leave today's list.
        plans.getOnItemLongClickListener().onItemLongClick(plans, item, mine, mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertNotNull(plan("午饭"));
        plans.getOnItemLongClickListener().onItemLongClick(plans, item, mine, mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        StandIn.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && plan("午饭") == null);
        StandIn.waitFor(() -> !today(a).contains("午饭;"));

        a.findViewById(R.id.headicon).performClick();
        assertEquals(PersonalInformationActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** J9: a grey cell flips the month the right way, also across the new year (December / January). */
    @Test
    public void greyCellsFlipAcrossTheYear() throws Exception {
        signIn("13800000001", "123456");
        final MainActivity a = start();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.calendar_pager);
        Calendar now = Calendar.getInstance();
        // The test takes calendar page 1200 to be the current month, so 12 minus the 0-based month
        // steps forward land on January of next year. Example: in October, MONTH is 9, giving page
        // 1203.
        final int january = 1200 + 12 - now.get(Calendar.MONTH);
        pager.setCurrentItem(january);
        final int year = now.get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        c.set(year + 1, Calendar.JANUARY, 1);
        // Steps back from 1 January to the Sunday before it: DAY_OF_WEEK minus one days, or a
        // whole week when the 1st is itself a Sunday, so the date always falls in December.
        // Example: a Wednesday (4) goes back 3 days, to 29 December.
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1));
        final String lastSunday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // That December date shows on the January page as a grey cell; clicking it must move the
        // pager back one page, and clicking 1 January on the December page must move it forward
        // again.
        StandIn.waitFor(() -> greyCell(pager, lastSunday) != null);
        greyCell(pager, lastSunday).performClick();
        StandIn.waitFor(() -> pager.getCurrentItem() == january - 1);
        StandIn.waitFor(() -> greyCell(pager, (year + 1) + "-01-01") != null);
        greyCell(pager, (year + 1) + "-01-01").performClick();
        StandIn.waitFor(() -> pager.getCurrentItem() == january);
    }

    /** J9: a class chosen just before the home tab goes: the month's answer comes to a gone page and is dropped. */
    @Test
    public void answerAfterThePageHasGone() throws Exception {
        signIn("13800000001", "123456");
        final MainActivity a = start();
        a.findViewById(R.id.linearLayout2).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // Removing the home tab right after the class change leaves the request for the new
        // class's month still outstanding.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabIndexFragment) a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        // The one-second wait lets that late answer arrive while no page exists; the test has no
        // assert after it.
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** J9: the calendar's performClick selects the 1st of the last page drawn, on that page, and the month stays. */
    @Test
    public void calendarPerformClickSelectsTheFirstOfTheMonth() throws Exception {
        signIn("13800000001", "123456");
        final MainActivity a = start();
        ViewPager pager = (ViewPager) a.findViewById(R.id.calendar_pager);
        MonthCalendarAdpter calendar = (MonthCalendarAdpter) pager.getAdapter();
        int month = pager.getCurrentItem();
        calendar.performClick();
        StandIn.waitFor(() -> true);
        assertTrue(calendar.getSelectTime().endsWith("-01"));
        // getDay's tag is a date, so the selected 1st must be the cell on the page drawn last,
        // while the current page stays where it was.
        assertEquals(calendar.getSelectTime(), calendar.getDay().getTag());
        assertEquals(month, pager.getCurrentItem());
    }
}
