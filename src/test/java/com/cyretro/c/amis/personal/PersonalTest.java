package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.login.LoginActivity;
import com.cyretro.c.amis.screen.main.personal.PersonalFragment;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs of the More tab (PersonalFragment) and the screens it opens, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalTest {
    static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static PersonalFragment more(Activity main) {
        return find(main, PersonalFragment.class);
    }

    @Test
    public void logOutReturnsToLoginWithoutTheSession() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        more(main).requireView().findViewById(R.id.lnLogout).performClick();
        AppRunner.settle();
        find(main, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        Activity login = AppRunner.follow(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertNull(AppPreferences.INSTANCE.getString("COMPANY_CODE", null));
    }
}
