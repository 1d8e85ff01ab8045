package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Late-in / early-out jobs of the timekeeping screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LateInEarlyOutTest {

    @Test
    public void approvingALateInRequestWaitingForMeStoresItApproved() throws Exception {
        TimeKeepingActivity tk = OvertimeTest.openTimekeeping();
        RegisterLateInEarlyOutFragment lateIn = OvertimeTest.show(tk, RegisterLateInEarlyOutFragment.Companion.newInstance(null));
        View toMe = lateIn.getMToMeLateInEarlyOutFragment().requireView();
        RecyclerView list = toMe.findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        lateIn.requireView().findViewById(R.id.tvSelectLateInEarlyOut).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        toMe.findViewById(R.id.lnApprove).performClick();
        AppRunner.settle();
        OvertimeTest.find(tk, ApproveLateInEarlyOutDialog.class).requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("LateInEarlyOut").get(0).get("Status").getAsInt() != 1);
        assertEquals(2, Backend.records("LateInEarlyOut").get(0).get("Status").getAsInt());
    }
}
