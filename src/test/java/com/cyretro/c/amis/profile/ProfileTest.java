package com.cyretro.c.amis.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.personal.PersonalTest;
import com.cyretro.c.amis.screen.main.applist.profile.detailprofile.ProfileDetailFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The HR profile jobs: More > Profile (ProfileMainActivity) and a group's detail, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {
    private static Activity openProfile() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        PersonalTest.more(main).requireView().findViewById(R.id.lnProfile).performClick();
        Activity profile = AppRunner.follow(main);
        AppRunner.settle();
        return profile;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheEmployeeAndTheGroups() throws Exception {
        Activity profile = openProfile();
        View root = profile.getWindow().getDecorView();
        assertEquals("Nguyen Van An", text(root, R.id.tvEmployee));
        assertEquals("NV0010", text(root, R.id.tvCodeEmployee));
        RecyclerView groups = profile.findViewById(R.id.rvData);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) names.add(text(groups.getChildAt(i), R.id.tvName));
        assertEquals(List.of("Contact information", "Identity papers"), names);
    }

    @Test
    public void editedContactFieldIsSavedIntoTheProfile() throws Exception {
        Activity profile = openProfile();
        RecyclerView groups = profile.findViewById(R.id.rvData);
        groups.getChildAt(0).performClick();
        Activity detail = AppRunner.follow(profile);
        AppRunner.settle();
        PersonalTest.find(detail, ProfileDetailFragment.class).requireView().findViewById(R.id.tvAction).performClick();
        AppRunner.settle();
        List<ProfileDetailFragment> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments())
            if (f instanceof ProfileDetailFragment) shown.add((ProfileDetailFragment) f);
        View edit = shown.get(shown.size() - 1).requireView();
        RecyclerView fields = edit.findViewById(R.id.rvData);
        EditText mobile = fields.getChildAt(0).findViewById(R.id.edContent);
        // Typed into the field, which keeps the value once the person leaves it.
        mobile.requestFocus();
        mobile.setText("0987654321");
        mobile.clearFocus();
        edit.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        JsonObject group = Backend.records("EmployeeMySelf").get(0).getAsJsonObject("LayoutConfig")
                .getAsJsonArray("ListGroupConfig").get(0).getAsJsonObject();
        assertEquals("0987654321", group.getAsJsonArray("GroupFieldConfigs").get(0).getAsJsonObject().get("Value").getAsString());
    }
}
