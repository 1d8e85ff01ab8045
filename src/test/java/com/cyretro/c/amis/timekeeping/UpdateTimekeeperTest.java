package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper;
import com.cyretro.c.amis.data.enums.EntityState;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Timekeeping correction jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateTimekeeperTest {

    @Test
    public void requestingACorrectionForTodayStoresItWithTheDaysShiftTimes() throws Exception {
        TimeKeepingActivity tk = OvertimeTest.openTimekeeping();
        View form = OvertimeTest.show(tk, AddUpdateTimeKeeperFragment.Companion.newInstance(false, EntityState.INSTANCE.getADD(),
                new UpdateTimekeeper(), 1, () -> kotlin.Unit.INSTANCE)).requireView();
        ((EditText) form.findViewById(R.id.etReasonTimekeeper)).setText("Forgot to check in");
        form.findViewById(R.id.clPersonAccept).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
        ChooseEmployeeActivity picker = AppRunner.launch(ChooseEmployeeActivity.class, asked.intent);
        LeaveTest.laidOut(picker.findViewById(R.id.rvData), 3).getChildAt(2).performClick();
        shadowOf(tk).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.settle();
        form.findViewById(R.id.tvSendUpdateTimekeeper).performClick();
        AppRunner.settle();
        JsonObject sent = LeaveTest.record("UpdateTimekeeper", "Reason", "Forgot to check in");
        assertEquals(10, sent.get("EmployeeID").getAsInt());
        assertEquals(30, sent.get("ApprovalToID").getAsInt());
        assertEquals(1, sent.get("WorkingShiftID").getAsInt());
        assertEquals(1, sent.get("Status").getAsInt());
    }
}
