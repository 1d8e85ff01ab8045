/*
 * Robolectric tests that drive the contact screens through their views and check what reaches the
 * Backend records: starring, tagging, the recent and favourite lists, profiles, avatars and the
 * tag lifecycle. Each test logs in through AppRunner, opens screens by clicking views, and then
 * follows the launched activity with AppRunner.follow. Many steps need AppRunner.settle, or
 * NewsFeedTest.layOut so that RecyclerView rows exist, before rows can be read or tapped. Backend
 * writes are asynchronous, so tests wait with AppRunner.idleUntil on record counts or fields
 * before asserting.
 */
package com.cyretro.c.amis.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.AvatarFullScreenActivity;
import com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile.ContactProfileActivity;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.MainContactActivity;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ContactFragment;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.favorite.FavoriteContactFragment;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.recents.RecentContactFragment;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.TagContactFragment;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag.InsertContactFragment;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.SelectContactOfTagFragment;
import com.cyretro.c.amis.customview.dialogs.AddEditTagDialog;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.ViewAvatarActivity;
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
        // Logs in as the shared test account first, so every single-argument caller starts from a
        // fresh main screen.
        return detail(AppRunner.logIn("an.nguyen@demo.example"), name);
    }

    /**
     * Finds the Contact tab's fragment by type among the main activity's support fragments, taps
     * each visible row whose texts contain the name, and returns the activity that the tap
     * launched, after letting it settle.
     */
    static Activity detail(Activity main, String name) throws Exception {
        Fragment contacts = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ContactFragment) contacts = f;
        RecyclerView list = contacts.requireView().findViewById(R.id.rvData);
        // Checks the name is listed before any tapping, so a missing contact fails here with a
        // clear assertion rather than later in follow.
        assertTrue(NewsFeedTest.texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++)
            if (NewsFeedTest.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        // The row click only queues the start of the detail activity; follow returns that new
        // activity so the test can work with its views.
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        return detail;
    }

    @Test
    public void contactDetailStarsAFavourite() throws Exception {
        // Opening the detail is itself expected to write a RecentContact record, which the last
        // assertion relies on.
        Activity detail = detail("Le Minh Chi");
        assertEquals("Le Minh Chi", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        detail.findViewById(R.id.ivFavourite).performClick();
        // The star's request is asynchronous, so this polls until the first FavouriteContact
        // record appears.
        AppRunner.idleUntil(() -> !Backend.records("FavouriteContact").isEmpty());
        JsonObject favourite = Backend.records("FavouriteContact").get(0);
        assertTrue(favourite.get("IsFavourite").getAsBoolean());
        // ContactIDs is compared as its JSON text, so the record must hold an array with exactly
        // the one ID, for example [202].
        assertEquals("[202]", favourite.get("ContactIDs").toString());
        assertEquals(202, Backend.records("RecentContact").get(0).get("ContactID").getAsInt());
    }

    @Test
    public void taggingAContactStoresItAndShowsTheTag() throws Exception {
        Activity detail = detail("Pham Quoc Dung");
        detail.findViewById(R.id.ivTag).performClick();
        AppRunner.settle();
        // The tag picker is an AlertDialog list, so the latest dialog shown is taken and its first
        // row is clicked at position 0 before confirming.
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        tags.getListView().performItemClick(tags.getListView().getChildAt(0), 0, 0);
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> !Backend.records("TagUser").isEmpty());
        JsonObject tagged = Backend.records("TagUser").get(0);
        assertEquals(1, tagged.get("TagID").getAsInt());
        assertEquals(203, tagged.get("ContactID").getAsInt());
        // Settles again after the record appears, so the detail's tag label has been refreshed
        // before it is read.
        AppRunner.settle();
        assertEquals("Sales team", ((TextView) detail.findViewById(R.id.tvTags)).getText().toString());
    }

    /** The Contact tab's fragment of the main screen. */
    static ContactFragment contacts(Activity main) {
        // Walks the main activity's support fragments and returns the first ContactFragment; with
        // none it fails the test instead of returning null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ContactFragment) return (ContactFragment) f;
        throw new AssertionError("no contact tab");
    }

    /** Opens the contact tabs from the Contact tab and picks the bottom bar's tab that reads TEXT. */
    static FragmentActivity tab(Activity main, int text) throws Exception {
        // Taps the Contact tab's tabs button, which starts a separate activity; follow returns it.
        contacts(main).requireView().findViewById(R.id.ivContactTabs).performClick();
        FragmentActivity tabs = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        // Lays out the new activity so the bottom bar's RecyclerView has child views to search.
        NewsFeedTest.layOut(tabs);
        RecyclerView bar = tabs.findViewById(R.id.bottomBar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (NewsFeedTest.texts(bar.getChildAt(i)).contains(tabs.getString(text))) bar.getChildAt(i).performClick();
        AppRunner.settle();
        // Lays out again after switching tabs, so the chosen tab's list rows exist for shown.
        NewsFeedTest.layOut(tabs);
        return tabs;
    }

    /**
     * Returns the joined texts of the rvData list in the first fragment of the given type, failing
     * if no such fragment exists.
     */
    static String shown(FragmentActivity tabs, Class<?> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return NewsFeedTest.texts(f.requireView().findViewById(R.id.rvData));
        throw new AssertionError("no " + type);
    }

    @Test
    public void aStarredContactIsAmongTheFavouritesAndAnOpenedOneAmongTheRecents() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Opens one contact and closes it, so that contact becomes a recent entry older than the
        // one opened next.
        detail(main, "Pham Quoc Dung").finish();
        Activity chi = detail(main, "Le Minh Chi");
        chi.findViewById(R.id.ivFavourite).performClick();
        AppRunner.idleUntil(() -> !Backend.records("FavouriteContact").isEmpty());
        chi.finish();
        FragmentActivity tabs = tab(main, R.string.tab_recent);
        String recents = shown(tabs, RecentContactFragment.class);
        // The later-opened contact must appear and come first in the recents text; for example,
        // index 0 against a higher index for the earlier one passes, and an absent name gives -1
        // and fails.
        assertTrue(recents.indexOf("Le Minh Chi") >= 0 && recents.indexOf("Le Minh Chi") < recents.indexOf("Pham Quoc Dung"));
        tabs.finish();
        // Each tab call opens a fresh tabs activity from the main screen, which is why the
        // previous one is finished first.
        String favourites = shown(tab(main, R.string.tab_favourit), FavoriteContactFragment.class);
        assertTrue(favourites.contains("Le Minh Chi") && !favourites.contains("Pham Quoc Dung"));
    }

    @Test
    public void aContactStarredThenUnstarredIsNotAmongTheFavourites() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity chi = detail(main, "Le Minh Chi");
        chi.findViewById(R.id.ivFavourite).performClick();
        // Toggles add FavouriteContact records rather than changing the first one, so the count
        // tells how many toggles have reached the backend.
        AppRunner.idleUntil(() -> Backend.records("FavouriteContact").size() == 1);
        AppRunner.settle();
        chi.finish();
        chi = detail(main, "Le Minh Chi"); // reopened from the Contact tab, starred
        // Reopening from the Contact tab must show the active star resource, checked through the
        // drawable's source resource ID.
        assertEquals(R.drawable.ic_tabbar_yeuthich_active, shadowOf(((ImageView) chi.findViewById(R.id.ivFavourite)).getDrawable()).getCreatedFromResId());
        chi.findViewById(R.id.ivFavourite).performClick();
        AppRunner.idleUntil(() -> Backend.records("FavouriteContact").size() == 2);
        // The second toggle's record must carry IsFavourite false, and the favourites tab must
        // then leave the contact out.
        assertTrue(!Backend.records("FavouriteContact").get(1).get("IsFavourite").getAsBoolean());
        chi.finish();
        assertTrue(!shown(tab(main, R.string.tab_favourit), FavoriteContactFragment.class).contains("Le Minh Chi"));
    }

    @Test
    public void aColleaguesProfileOpensFromTheirContactDetailWithTheStoredFieldsAndAvatar() throws Exception {
        Activity detail = detail("Le Minh Chi");
        NewsFeedTest.layOut(detail);
        detail.findViewById(R.id.tvViewDetailProfile).performClick();
        FragmentActivity profile = (FragmentActivity) AppRunner.follow(detail);
        assertEquals(ContactProfileActivity.class, profile.getClass());
        AppRunner.settle();
        profile.findViewById(R.id.tvGeneral).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(profile);
        // Reads all texts of the fragment in the profile's main container after the General
        // section is chosen.
        String shown = NewsFeedTest.texts(profile.getSupportFragmentManager().findFragmentById(R.id.mContainerView).requireView());
        assertTrue(shown.contains("Hai Phong"));
        assertTrue(shown.contains("21/05/1994"));
        assertTrue(shown.contains("031194000123"));
        // Her avatar, asked of the HR service by her employee ID.
        AppRunner.idleUntil(() -> showsPicture(profile.getSupportFragmentManager().findFragmentById(R.id.mContainerView).requireView().findViewById(R.id.av)));
    }

    @Test
    public void theEducationOfAColleaguesProfileAndItsOpenRecordStillShowTheirRowsAfterARotation() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        JsonObject education = new JsonObject();
        education.addProperty("EducationPlaceName", "Hanoi University of Science");
        education.addProperty("EducationMajorName", "Mathematics");
        // Appends an education entry to the first ContactProfile record before the detail is
        // opened, so the profile load includes it.
        Backend.records("ContactProfile").get(0).getAsJsonArray("EmployeeEducation").add(education);
        Activity detail = detail(main, "Le Minh Chi");
        NewsFeedTest.layOut(detail);
        detail.findViewById(R.id.tvViewDetailProfile).performClick();
        Activity profile = AppRunner.follow(detail);
        AppRunner.settle();
        profile.findViewById(R.id.tvEdu).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(profile);
        RecyclerView rows = profile.findViewById(R.id.rcv);
        // Opens the first education row; its record is shown in the frChild container, alongside
        // the list in mContainerView.
        rows.getChildAt(0).findViewById(R.id.rl).performClick();
        AppRunner.settle();
        // Recreates the activity as a rotation would; the new instance is then read back from
        // AMISApplication, because the old reference is replaced.
        profile.recreate();
        AppRunner.settle();
        FragmentActivity again = (FragmentActivity) AMISApplication.Companion.getMActivity();
        NewsFeedTest.layOut(again);
        // Both the opened record and the list must still show their rows after recreation.
        assertTrue(NewsFeedTest.texts(again.getSupportFragmentManager().findFragmentById(R.id.frChild).requireView()).contains("Mathematics"));
        assertTrue(NewsFeedTest.texts(again.getSupportFragmentManager().findFragmentById(R.id.mContainerView).requireView().findViewById(R.id.rcv)).contains("Hanoi University of Science"));
    }

    /** Whether the image view shows a loaded picture rather than nothing. */
    static boolean showsPicture(ImageView view) {
        // Only a BitmapDrawable counts as a loaded picture, so an empty view or any other drawable
        // type reads as not yet shown.
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
    }

    @Test
    public void aTapOnAContactsAvatarShowsTheirPictureFullScreen() throws Exception {
        Activity detail = detail("Le Minh Chi");
        detail.findViewById(R.id.ivAvatar).performClick();
        Activity full = AppRunner.follow(detail);
        assertEquals(AvatarFullScreenActivity.class, full.getClass());
        // The full-screen activity must receive the contact's ID string in its USER_ID extra.
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000300000001", full.getIntent().getStringExtra("USER_ID"));
        AppRunner.idleUntil(() -> showsPicture(full.findViewById(R.id.ava)));
    }

    @Test
    public void aTapOnTheAvatarOfAColleaguesProfileShowsTheirPictureFullScreen() throws Exception {
        Activity detail = detail("Le Minh Chi");
        NewsFeedTest.layOut(detail);
        detail.findViewById(R.id.tvViewNewFeed).performClick();
        Activity profile = AppRunner.follow(detail);
        AppRunner.settle();
        profile.findViewById(R.id.avAvatar).performClick();
        Activity full = AppRunner.follow(profile);
        assertEquals(ViewAvatarActivity.class, full.getClass());
        // The avatar URL passed to the viewer must end with the avatar ID and the 100 by 100 size
        // parameters.
        assertTrue(full.getIntent().getStringExtra(ViewAvatarActivity.AVATAR_URL).endsWith("avatarID=3f9d2b71-6a0e-4c55-b1d8-000300000001&height=100&width=100"));
        AppRunner.idleUntil(() -> showsPicture(full.findViewById(R.id.ivAvatarFull)));
    }

    @Test
    public void aColleaguesFeedProfileShowsTheirStoredContactDetails() throws Exception {
        Activity detail = detail("Le Minh Chi");
        NewsFeedTest.layOut(detail);
        detail.findViewById(R.id.tvViewNewFeed).performClick();
        Activity profile = AppRunner.follow(detail);
        AppRunner.settle();
        // Expected values come from the second Employee record, so the test follows whatever
        // mobile and office email that record holds.
        JsonObject chi = Backend.records("Employee").get(1);
        String shown = NewsFeedTest.texts(profile.findViewById(R.id.lnProfileInfo));
        // Each field must appear formatted through feed_profile_field with its label and value.
        assertTrue(shown.contains(profile.getString(R.string.feed_profile_field, "Mobile", chi.get("Mobile").getAsString())));
        assertTrue(shown.contains(profile.getString(R.string.feed_profile_field, "Office email", chi.get("OfficeEmail").getAsString())));
    }

    /** The first fragment of FM of TYPE. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Searches only the activity's own support fragment manager and returns the first fragment
        // of the type, failing when none is present.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    /** Names the tag in its add or edit dialog and applies. */
    static void nameTag(FragmentActivity activity, String name) throws Exception {
        // The dialog is found as a fragment of the given activity, so it must already be showing
        // there.
        AddEditTagDialog dialog = find(activity, AddEditTagDialog.class);
        ((EditText) dialog.requireView().findViewById(R.id.edName)).setText(name);
        dialog.requireView().findViewById(R.id.btnApply).performClick();
    }

    /** Picks the tag detail's menu item ITEM. */
    static void tagOption(Activity tag, int item) throws Exception {
        // Opens the tag's option menu, then clicks the wanted item inside the most recent popup
        // window that the application shadow recorded.
        tag.findViewById(R.id.ivOptionTag).performClick();
        AppRunner.settle();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppRunner.settle();
    }

    /** Taps the rows of the list that show NAMES. */
    static void tapRows(RecyclerView list, String... names) {
        // Only rows that are currently laid out are visible as children, so callers lay out the
        // list first; every matching row is clicked once per name.
        for (String name : names)
            for (int i = 0; i < list.getChildCount(); i++)
                if (NewsFeedTest.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
    }

    @Test
    public void aTagIsAddedRenamedGivenTwoPeopleLosesOneAndIsDeleted() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity tabs = tab(main, R.string.tab_tag);
        find(tabs, TagContactFragment.class).requireView().findViewById(R.id.lnCreateNewTag).performClick();
        AppRunner.settle();
        nameTag(tabs, "Book club");
        // A third Tag record marks the creation; get(2) then takes it by position, and its owner
        // must be the logged-in account's ID.
        AppRunner.idleUntil(() -> Backend.records("Tag").size() == 3);
        JsonObject tag = Backend.records("Tag").get(2);
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", tag.get("OwnerID").getAsString());
        AppRunner.settle();
        NewsFeedTest.layOut(tabs);
        tapRows(find(tabs, TagContactFragment.class).requireView().findViewById(R.id.rvData), "Book club");
        FragmentActivity detail = (FragmentActivity) AppRunner.follow(tabs);
        AppRunner.settle();

        tagOption(detail, R.id.tvEditTagName);
        nameTag(detail, "Readers");
        // Polls the Tag object fetched earlier, so the test depends on the rename changing that
        // stored record rather than adding one, which the next line also checks.
        AppRunner.idleUntil(() -> tag.get("TagName").getAsString().equals("Readers"));
        assertEquals(3, Backend.records("Tag").size());

        detail.findViewById(R.id.ivAddContact).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        View add = find(detail, InsertContactFragment.class).requireView();
        // Picks two contacts in the insert list before confirming, so two TagUser records are
        // expected.
        tapRows(add.findViewById(R.id.rvData), "Le Minh Chi", "Pham Quoc Dung");
        add.findViewById(R.id.tvConfirm).performClick();
        AppRunner.idleUntil(() -> Backend.records("TagUser").size() == 2);
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        String tagged = NewsFeedTest.texts(detail.findViewById(R.id.rvData));
        assertTrue(tagged.contains("Le Minh Chi") && tagged.contains("Pham Quoc Dung"));

        tagOption(detail, R.id.tvSelectContact);
        NewsFeedTest.layOut(detail);
        View select = find(detail, SelectContactOfTagFragment.class).requireView();
        tapRows(select.findViewById(R.id.rvData), "Pham Quoc Dung");
        // Removes the one selected contact, leaving a single TagUser record whose contact ID must
        // be 202.
        select.findViewById(R.id.lnRemoveContact).performClick();
        AppRunner.idleUntil(() -> Backend.records("TagUser").size() == 1);
        assertEquals(202, Backend.records("TagUser").get(0).get("ContactID").getAsInt());

        tagOption(detail, R.id.tvDeleteTag);
        // Deleting goes through a confirmation DialogMessage; its accept button must be clicked
        // before the Tag record is removed.
        find(detail, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.idleUntil(() -> Backend.records("Tag").size() == 2);
        assertTrue(Backend.records("Tag").stream().noneMatch(t -> t.get("TagName").getAsString().equals("Readers")));
    }

    /** The detail of the Tag tab's tag NAME. */
    static FragmentActivity tagDetail(String name) throws Exception {
        // Logs in anew, opens the Tag tab and opens the named tag's detail activity.
        FragmentActivity tabs = tab(AppRunner.logIn("an.nguyen@demo.example"), R.string.tab_tag);
        tapRows(find(tabs, TagContactFragment.class).requireView().findViewById(R.id.rvData), name);
        FragmentActivity detail = (FragmentActivity) AppRunner.follow(tabs);
        AppRunner.settle();
        return detail;
    }

    @Test
    public void contactsPickedForATagStayPickedWhenTheAddingFailsForNoNetwork() throws Exception {
        FragmentActivity detail = tagDetail("Sales team");
        detail.findViewById(R.id.ivAddContact).performClick();
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        View add = find(detail, InsertContactFragment.class).requireView();
        tapRows(add.findViewById(R.id.rvData), "Le Minh Chi");
        // Stops the backend so the confirm request fails.
        Backend.stop(); // no network; the next test starts it again
        add.findViewById(R.id.tvConfirm).performClick();
        AppRunner.settle();
        // After the failure the insert list must stay open, show the ApplicationError toast, and
        // still count the one picked contact.
        assertTrue(find(detail, InsertContactFragment.class).isVisible());
        assertEquals(detail.getString(R.string.ApplicationError),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(detail.getString(R.string.selected_number, 1), ((TextView) add.findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void aTagRenameDialogRecreatedByARotationStillRenamesTheTag() throws Exception {
        FragmentActivity detail = tagDetail("Sales team");
        tagOption(detail, R.id.tvEditTagName);
        // Recreates with the rename dialog open, so the dialog fragment must be restored in the
        // new activity.
        detail.recreate(); // as on a rotation
        AppRunner.settle();
        FragmentActivity again = (FragmentActivity) AMISApplication.Companion.getMActivity();
        View dialog = find(again, AddEditTagDialog.class).requireView();
        assertEquals(again.getString(R.string.edit_tag_name), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // The restored dialog must keep the edit title and be prefilled with the current tag name.
        assertEquals("Sales team", ((EditText) dialog.findViewById(R.id.edName)).getText().toString());
        nameTag(again, "Sales and marketing");
        AppRunner.settle();
        // Renaming keeps the count at two, and the first Tag record must now carry the new name.
        assertEquals(2, Backend.records("Tag").size());
        assertEquals("Sales and marketing", Backend.records("Tag").get(0).get("TagName").getAsString());
    }
}
