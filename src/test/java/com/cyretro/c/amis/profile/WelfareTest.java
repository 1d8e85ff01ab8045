/*
 * Drives the welfare screens under Robolectric the same way as the profile tests: log in, open
 * Welfare from More, click through real views and wait with AppRunner. Results are checked both in
 * the shown text and in the EmployeeWelfare records held by Backend. programme finds a record by
 * its BenefitID. Its MasterData.EmployeeStatusID holds the employee's answer, and its
 * DataGroupconfig array holds the relatives going along. The tests check that changing one
 * programme leaves the other's record as it was.
 */
package com.cyretro.c.amis.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.WelfareDetailFragment;
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.AddEmployeeWelfareFragment;
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.DialogChooseRelationship;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Welfare programmes: More > Welfare (WelfareMainActivity), a programme's detail and its accompanying relatives, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelfareTest {
    /**
     * Logs in, opens Welfare from the More screen and returns the started activity, settled so its
     * programme list is filled.
     */
    private static Activity openWelfare() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.lnWelfare).performClick();
        Activity welfare = AppRunner.follow(main);
        AppRunner.settle();
        return welfare;
    }

    /**
     * Rereads the store on every call, so it reflects writes made since; findFirst().get() throws
     * NoSuchElementException when no record has that BenefitID.
     */
    private static JsonObject programme(int benefit) {
        return Backend.records("EmployeeWelfare").stream().filter(o -> o.get("BenefitID").getAsInt() == benefit).findFirst().get();
    }

    @Test
    public void programmeJoinedIsStoredAndShownJoined() throws Exception {
        Activity welfare = openWelfare();
        RecyclerView programmes = welfare.findViewById(R.id.rvData);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < programmes.getChildCount(); i++)
            names.add(((TextView) programmes.getChildAt(i).findViewById(R.id.tvTitleWelfare)).getText().toString());
        // The two programmes are listed in this order; BenefitID 1 is the first row and 2 the
        // second, as the status checks below rely on.
        assertEquals(List.of("Company trip 2027", "Health check 2026"), names);
        programmes.getChildAt(0).performClick();
        AppRunner.settle();
        View detail = PersonalTest.find(welfare, WelfareDetailFragment.class).requireView();
        // Before confirming, the first programme's detail shows the waiting-for-confirmation text.
        assertEquals(welfare.getString(R.string.wait_for_confirm), ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
        detail.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle();
        // Confirming moves BenefitID 1's status from 1 to 2 while BenefitID 2 keeps 1; the detail
        // then shows the joined text.
        assertEquals(2, programme(1).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt());
        assertEquals(1, programme(2).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt());
        assertEquals(welfare.getString(R.string.joined_v2), ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void refusingOneProgrammeAndARelativeForAnotherChangeOnlyTheirOwn() throws Exception {
        Activity welfare = openWelfare();
        RecyclerView programmes = welfare.findViewById(R.id.rvData);
        // Health check 2026, the second: declined.
        programmes.getChildAt(1).performClick();
        AppRunner.settle();
        View health = PersonalTest.find(welfare, WelfareDetailFragment.class).requireView();
        assertEquals("Health check 2026", ((TextView) health.findViewById(R.id.tvTitle)).getText().toString());
        health.findViewById(R.id.btnReject).performClick();
        // Rejecting writes status 3 to that programme only; the request finishes in the
        // background, so the test waits for it.
        AppRunner.idleUntil(() -> programme(2).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt() == 3);
        assertEquals(1, programme(1).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt());
        // Going back returns to the list so the first programme's row can be clicked.
        health.findViewById(R.id.ivBack).performClick();
        AppRunner.settle();
        // Company trip 2027, the first: the father goes along.
        programmes.getChildAt(0).performClick();
        AppRunner.settle();
        WelfareDetailFragment trip = PersonalTest.find(welfare, WelfareDetailFragment.class);
        trip.requireView().findViewById(R.id.tvAdd).performClick();
        AppRunner.settle();
        AddEmployeeWelfareFragment add = PersonalTest.find(welfare, AddEmployeeWelfareFragment.class);
        RecyclerView rows = add.requireView().findViewById(R.id.rvData);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etContentEdit)).setText("Nguyen Van Hai");
        // Row 0 has just been given the relative's name; clicking row 1 opens
        // DialogChooseRelationship.
        rows.getChildAt(1).performClick();
        AppRunner.settle();
        // The dialog is a child fragment of the add form, so it is looked up in that fragment's
        // manager.
        RecyclerView relationships = PersonalTest.find(add.getChildFragmentManager(), DialogChooseRelationship.class).requireView().findViewById(R.id.rvData);
        // The dialog's list is measured and laid out by hand at a fixed size so its rows exist as
        // children for getChildAt.
        relationships.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        relationships.layout(0, 0, 600, 1920);
        // Row 0 of the relationship list is the one stored as RelationshipID 1 and shown as Father
        // below.
        relationships.getChildAt(0).performClick();
        AppRunner.settle();
        add.requireView().findViewById(R.id.tvAdd).performClick();
        // The wait ends once the first programme holds exactly one relative.
        AppRunner.idleUntil(() -> programme(1).getAsJsonArray("DataGroupconfig").size() == 1);
        JsonObject father = programme(1).getAsJsonArray("DataGroupconfig").get(0).getAsJsonObject();
        assertEquals("Nguyen Van Hai", father.get("FullName").getAsString());
        assertEquals(1, father.get("RelationshipID").getAsInt());
        // The second programme keeps no relatives and its rejected status 3, so the addition did
        // not spill into it.
        assertEquals(0, programme(2).getAsJsonArray("DataGroupconfig").size());
        assertEquals(3, programme(2).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt());
        // The programme's detail lists the relative.
        RecyclerView relatives = trip.requireView().findViewById(R.id.rvData);
        // The detail list refreshes after the save, so the test waits for its single row.
        AppRunner.idleUntil(() -> relatives.getChildCount() == 1);
        assertEquals("Nguyen Van Hai", ((TextView) relatives.getChildAt(0).findViewById(R.id.tvContentTouch)).getText().toString());
        assertEquals("Father", ((TextView) relatives.getChildAt(0).findViewById(R.id.tvTitleMainTouch)).getText().toString());
    }

    @Test
    public void relativeEditedKeepsTheirRelationshipAndGender() throws Exception {
        Activity welfare = openWelfare();
        // A relative is written to the store after openWelfare but before the programme is
        // clicked, so the detail loads one row to edit.
        programme(1).getAsJsonArray("DataGroupconfig").add(com.google.gson.JsonParser.parseString(
                "{AccompanyingStaffID: 1, FullName: 'Nguyen Van Hai', RelationshipID: 1, RelationshipName: 'Father', GenderID: 1, GenderName: 'Male'}"));
        ((RecyclerView) welfare.findViewById(R.id.rvData)).getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView relatives = PersonalTest.find(welfare, WelfareDetailFragment.class).requireView().findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> relatives.getChildCount() == 1);
        // Clicking the relative's row opens AddEmployeeWelfareFragment filled from that record.
        relatives.getChildAt(0).performClick();
        AppRunner.settle();
        // Only his mobile is changed, through the options' Edit.
        View father = PersonalTest.find(welfare, AddEmployeeWelfareFragment.class).requireView();
        father.findViewById(R.id.ivSave).performClick();
        // The options popup is not part of the fragment's view tree, so it is reached through the
        // application's shadow as the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        ((EditText) ((RecyclerView) father.findViewById(R.id.rvData)).getChildAt(4).findViewById(R.id.etContentEdit)).setText("0912000002");
        // The text set just above in row 4 is the mobile field.
        father.findViewById(R.id.tvSave).performClick();
        JsonObject[] saved = new JsonObject[1];
        // Each poll rereads the first relative into saved; it gains a Mobile key only once the
        // save lands, and that last read is what gets checked.
        AppRunner.idleUntil(() -> (saved[0] = programme(1).getAsJsonArray("DataGroupconfig").get(0).getAsJsonObject()).has("Mobile"));
        assertEquals("0912000002", saved[0].get("Mobile").getAsString());
        // RelationshipID and GenderID must still equal the seeded 1, showing the save sent the
        // untouched fields back as well.
        assertEquals(1, saved[0].get("RelationshipID").getAsInt());
        assertEquals(1, saved[0].get("GenderID").getAsInt());
    }
}
