package com.cyretro.c.amis.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactFragment;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contact jobs from the main screen's Contact tab, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactTest {

    @Test
    public void contactDetailStarsAFavourite() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Fragment contacts = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ContactFragment) contacts = f;
        RecyclerView list = contacts.requireView().findViewById(R.id.rvData);
        assertTrue(NewsFeedTest.texts(list).contains("Le Minh Chi"));
        for (int i = 0; i < list.getChildCount(); i++)
            if (NewsFeedTest.texts(list.getChildAt(i)).contains("Le Minh Chi")) list.getChildAt(i).performClick();
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        assertEquals("Le Minh Chi", ((android.widget.TextView) detail.findViewById(R.id.tvName)).getText().toString());
        detail.findViewById(R.id.ivFavourite).performClick();
        AppRunner.idleUntil(() -> !Backend.records("FavouriteContact").isEmpty());
        JsonObject favourite = Backend.records("FavouriteContact").get(0);
        assertTrue(favourite.get("IsFavourite").getAsBoolean());
        assertEquals("[202]", favourite.get("ContactIDs").toString());
        assertEquals(202, Backend.records("RecentContact").get(0).get("ContactID").getAsInt());
    }
}
