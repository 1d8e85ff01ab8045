package com.cyretro.c.amis.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.process.OverviewProcessActivity;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The process jobs, from the More tab and from a notification. The stand-in's licence server reads
 * the process licence as expired, so each screen loads what it shows and then the app's licence
 * warning stands over it; the jobs behind that warning (add, approve, comment...) are not reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProcessTest {

    /** The warning the app shows over a process screen when the licence has run out. */
    private static View licenceWarning(Activity activity) {
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("WarningProcessDialog")).requireView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewCountsTheStoredProcessesAndTheExpiredLicenceClosesIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRunner.settle();
        RecyclerView grid = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("PersonalFragment")).findFirst().get()
                .requireView().findViewById(R.id.rcvData);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if ("Process".contentEquals(((TextView) tile.findViewById(R.id.tvAppName)).getText()))
                tile.findViewById(R.id.lnRoot).performClick();
        }
        Activity overview = AppRunner.follow(main);
        AppRunner.settle();

        assertEquals(String.valueOf(Backend.records("ProcessExecution").size()), text(overview.findViewById(R.id.ctvAll), R.id.tvRight));
        View warning = licenceWarning(overview);
        assertEquals(overview.getString(R.string.expiry_us_software_process), text(warning, R.id.tvTitle));
        warning.findViewById(R.id.tvClose).performClick();
        assertTrue(overview.isFinishing());
    }

    @Test
    public void processFromANotificationShowsItsTitleUnderTheLicenceWarning() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        // The intent the notification list builds for a process notification
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class);
        intent.putExtra("ID_DETAIL_REQUEST", 1);
        intent.putExtra("Process_Id", process.get("ProcessExecutionID").getAsString());
        Activity detail = AppRunner.launch(OverviewProcessActivity.class, intent);
        AppRunner.settle();

        View screen = detail.findViewById(R.id.flRoot);
        assertEquals(process.get("ProcessExecutionTitle").getAsString(), text(screen, R.id.tvTitle));
        assertTrue(text(screen, R.id.tvID).startsWith("ID: " + process.get("ProcessExecutionCode").getAsString()
                + " • Created by " + process.get("CreatorName").getAsString()));
        assertEquals(detail.getString(R.string.expiry_us_software_process), text(licenceWarning(detail), R.id.tvTitle));
    }

    /** The process detail opened the way a process notification opens it. */
    private static Activity openDetail(JsonObject process) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class);
        intent.putExtra("ID_DETAIL_REQUEST", 1);
        intent.putExtra("Process_Id", process.get("ProcessExecutionID").getAsString());
        Activity detail = AppRunner.launch(OverviewProcessActivity.class, intent);
        AppRunner.settle();
        return detail;
    }

    @Test
    public void commentOnAProcessIsStoredWithIt() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        AppRunner.type(detail, R.id.edtComment, "Approved budget, go ahead");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        JsonObject comment = Backend.records("ProcessComment").get(0);
        assertEquals("Approved budget, go ahead", comment.get("Body").getAsString());
        assertEquals(process.get("ProcessExecutionID").getAsInt(), comment.get("ProcessExecutionID").getAsInt());
    }

    @Test
    public void deletingADraftFromItsMenuRemovesTheExecution() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        detail.findViewById(R.id.ivRight).performClick();
        AppRunner.settle();
        RecyclerView menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.rvPopupList);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 600, 1920);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (detail.getString(R.string.delete).contentEquals(text(menu.getChildAt(i), R.id.tvContentTabDetail)))
                menu.getChildAt(i).performClick();
        AppRunner.settle();
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("DialogConfirm")).findFirst().get();
        confirm.requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.settle();

        assertTrue(Backend.records("ProcessExecution").stream()
                .noneMatch(o -> o.get("ProcessExecutionID").equals(process.get("ProcessExecutionID"))));
    }
}
