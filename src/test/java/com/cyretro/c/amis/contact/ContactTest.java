package com.cyretro.c.amis.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

/** Contact jobs from the main screen's Contact tab, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactTest {

    /** Opens NAME's detail from the Contact tab's list, the way a tap on its row does. */
    static Activity detail(String name) throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Fragment contacts = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ContactFragment) contacts = f;
        RecyclerView list = contacts.requireView().findViewById(R.id.rvData);
        assertTrue(NewsFeedTest.texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++)
            if (NewsFeedTest.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        return detail;
    }

    @Test
    public void contactDetailStarsAFavourite() throws Exception {
        Activity detail = detail("Le Minh Chi");
        assertEquals("Le Minh Chi", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        detail.findViewById(R.id.ivFavourite).performClick();
        AppRunner.idleUntil(() -> !Backend.records("FavouriteContact").isEmpty());
        JsonObject favourite = Backend.records("FavouriteContact").get(0);
        assertTrue(favourite.get("IsFavourite").getAsBoolean());
        assertEquals("[202]", favourite.get("ContactIDs").toString());
        assertEquals(202, Backend.records("RecentContact").get(0).get("ContactID").getAsInt());
    }

    @Test
    public void taggingAContactStoresItAndShowsTheTag() throws Exception {
        Activity detail = detail("Pham Quoc Dung");
        detail.findViewById(R.id.ivTag).performClick();
        AppRunner.settle();
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        tags.getListView().performItemClick(tags.getListView().getChildAt(0), 0, 0);
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> !Backend.records("TagUser").isEmpty());
        JsonObject tagged = Backend.records("TagUser").get(0);
        assertEquals(1, tagged.get("TagID").getAsInt());
        assertEquals(203, tagged.get("ContactID").getAsInt());
        AppRunner.settle();
        assertEquals("Sales team", ((TextView) detail.findViewById(R.id.tvTags)).getText().toString());
    }
}
