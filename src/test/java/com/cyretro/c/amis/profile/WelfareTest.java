package com.cyretro.c.amis.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.WelfareDetailFragment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Welfare programmes: More > Welfare (WelfareMainActivity) and a programme's detail, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelfareTest {
    @Test
    public void programmeJoinedIsStoredAndShownJoined() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.lnWelfare).performClick();
        Activity welfare = AppRunner.follow(main);
        AppRunner.settle();
        RecyclerView programmes = welfare.findViewById(R.id.rvData);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < programmes.getChildCount(); i++)
            names.add(((TextView) programmes.getChildAt(i).findViewById(R.id.tvTitleWelfare)).getText().toString());
        assertEquals(List.of("Company trip 2027", "Health check 2026"), names);
        programmes.getChildAt(0).performClick();
        AppRunner.settle();
        View detail = PersonalTest.find(welfare, WelfareDetailFragment.class).requireView();
        assertEquals(welfare.getString(R.string.wait_for_confirm), ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
        detail.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle();
        assertEquals(2, Backend.records("EmployeeWelfare").get(0).getAsJsonObject("MasterData").get("EmployeeStatusID").getAsInt());
        assertEquals(welfare.getString(R.string.joined_v2), ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
    }
}
