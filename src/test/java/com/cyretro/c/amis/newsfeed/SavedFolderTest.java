/*
 * Drives the saved-posts screen under Robolectric at a fixed 360x640dp xhdpi size, checking each
 * result both in the shown lists and in the records held by Backend. Each test logs in and reaches
 * its screen by clicking real view ids. It calls AppRunner.settle after each click that opens or
 * changes a screen, so the next lookup finds the new views. NewsFeedTest.layOut runs before any
 * RecyclerView children are read, because a RecyclerView only has row children after a layout
 * pass.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.applist.newfeed.savedpost.DeleteFolderDialog;
import com.cyretro.c.amis.screen.main.applist.savedpost.bottomsheet.ArchiveFolderBottomSheet;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Saved-post folders, from the feed's popup "Saved posts", against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedFolderTest {

    @Test
    public void aFolderDeletedFromItsMenuIsGone() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The folder name Recipes is the text both assertions in this test look for, first to be
        // present and at the end to be gone.
        Backend.seed("ArchiveFolder", "{\"ArchiveFolderID\": 5, \"FolderName\": \"Recipes\", \"UserID\": \"3f9d2b71-6a0e-4c55-b1d8-000100000001\","
                + " \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
        // The feed type popup holds the saved-posts entry, and clicking that entry starts a new
        // activity, which follow returns.
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvSavedPost).performClick();
        // Cast to FragmentActivity because the folder, its option sheet and its dialog are all
        // found through the support fragment manager.
        FragmentActivity saved = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        NewsFeedTest.layOut(saved);
        RecyclerView folders = saved.findViewById(R.id.rcvFolder);
        assertTrue(NewsFeedTest.texts(folders).contains("Recipes"));
        // The first row is taken as the seeded folder. Clicking it opens the folder into
        // R.id.container, whose fragment holds the ivOption button.
        folders.getChildAt(0).performClick();
        AppRunner.settle();
        saved.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.ivOption).performClick();
        // The option click shows ArchiveFolderBottomSheet, which is looked up by a tag equal to
        // its simple class name. Its lnDelete row leads to the delete confirmation.
        AppRunner.settle();
        ((DialogFragment) saved.getSupportFragmentManager().findFragmentByTag(ArchiveFolderBottomSheet.class.getSimpleName()))
                .requireView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        // DeleteFolderDialog is not looked up by tag, so every fragment is scanned, and tvDelete
        // is clicked on each instance found.
        for (Fragment f : saved.getSupportFragmentManager().getFragments())
            if (f instanceof DeleteFolderDialog) f.requireView().findViewById(R.id.tvDelete).performClick();
        // The store is checked before the screen: the test goes on only once no ArchiveFolder
        // record is left, then settles and lays out again before reading the folder area.
        AppRunner.idleUntil(() -> Backend.records("ArchiveFolder").isEmpty());
        AppRunner.settle();
        NewsFeedTest.layOut(saved);
        // viewFolder is read rather than rcvFolder, so the name must be absent from the whole
        // folder area.
        assertTrue(!NewsFeedTest.texts(saved.findViewById(R.id.viewFolder)).contains("Recipes"));
    }

    @Test
    public void aFolderTappedTwiceBeforeTheListIsLaidOutAgainStillSavesThePost() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Chooses the save_post option on a feed post, which shows the folder picker in
        // container_fragment.
        NewsFeedTest.postOption(main, 2, R.string.save_post);
        Fragment folders = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        NewsFeedTest.layOut(main);
        // The same row View is kept and clicked twice.
        View folder = ((RecyclerView) folders.requireView().findViewById(R.id.rcv)).getChildAt(0);
        folder.performClick();
        folder.performClick(); // a double tap: the second comes before the list has its positions again
        AppRunner.settle();
        // Laid out again so the list has children with positions before its first row is chosen
        // for real.
        NewsFeedTest.layOut(main);
        ((RecyclerView) folders.requireView().findViewById(R.id.rcv)).getChildAt(0).performClick();
        folders.requireView().findViewById(R.id.tvSave).performClick();
        // The saved post is the second ArchivePost record, at index 1. ListArchiveFolderID is
        // compared as JSON text, so the array must hold exactly the one element 0.
        AppRunner.idleUntil(() -> Backend.records("ArchivePost").size() == 2);
        assertEquals("[0]", Backend.records("ArchivePost").get(1).get("ListArchiveFolderID").toString());
    }

    @Test
    public void aSavedStatusKeepsItsLineBreaksInThePreview() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // In the Java literal, the double backslash leaves the JSON escape \n, which parses to a
        // real newline, so the stored Content is two lines.
        Backend.seed("ArchivePost", "{\"ArchivePostID\": 2, \"PostID\": 102, \"ArchiveFolderID\": 0, \"UserID\": \"3f9d2b71-6a0e-4c55-b1d8-000100000001\","
                + " \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\", \"CreatedDate\": \"2026-12-16T09:00:00\","
                + " \"PostData\": {\"PostID\": 102, \"PostType\": 2, \"AuthorName\": \"Tran Thi Binh\", \"Content\": \"Line one\\nLine two\"}}");
        NewsFeedTest.feed(main).requireView().findViewById(R.id.lnNewfeedType).performClick();
        main.findViewById(R.id.tvSavedPost).performClick();
        Activity saved = AppRunner.follow(main);
        AppRunner.settle();
        NewsFeedTest.layOut(saved);
        RecyclerView recent = saved.findViewById(R.id.rcvRecent);
        assertTrue(NewsFeedTest.texts(recent).contains("Line one"));
        // Only the row whose content starts with Line one is checked, and it must equal the full
        // two-line text, so a preview that drops or replaces the break fails.
        for (int i = 0; i < recent.getChildCount(); i++) {
            String content = ((TextView) recent.getChildAt(i).findViewById(R.id.tvContent)).getText().toString();
            if (content.startsWith("Line one")) assertEquals("Line one\nLine two", content);
        }
    }
}
