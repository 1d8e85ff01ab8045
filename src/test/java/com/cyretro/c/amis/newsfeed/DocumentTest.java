/*
 * Opens a post's document from the feed, downloads it through the viewer screen and checks the
 * file and the intent that opens it. download is the shared path: click the first attachment,
 * follow to the viewer, press download, and wait for an ACTION_VIEW intent whose URI ends in the
 * expected file name. One test re-creates the viewer mid-download, and another first attaches a
 * file in the post editor, then downloads it as a second user.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post's document, opened from the feed and downloaded from the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentTest {

    /** Opens the document of the feed's post that shows TEXT, downloads it and returns the file it went to, named NAME, once it opens. */
    static File download(Activity main, String text, String name) throws Exception {
        ((RecyclerView) PostTest.post(main, text).findViewById(R.id.rcvAttach)).getChildAt(0).performClick();
        // The attachment click starts a viewer activity, and the download button and started
        // intents are read from that activity.
        Activity viewer = AppRunner.follow(main);
        AppRunner.settle();
        viewer.findViewById(R.id.ivDownload).performClick();
        // The expected file is NAME inside the directory the app reports as its root for
        // downloads.
        File file = new File(MISACommon.INSTANCE.getRootDirPath(viewer), name);
        Intent[] opened = new Intent[1];
        // Each poll pops one started intent, so any intent that is not ACTION_VIEW is consumed and
        // skipped until the open intent appears.
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(viewer).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        // Only the last path segment is compared, so the check fixes the file name but not its
        // directory.
        assertEquals(android.net.Uri.fromFile(file).getLastPathSegment(), opened[0].getData().getLastPathSegment());
        return file;
    }

    @Test
    public void aPostsDocumentDownloadsToItsFileAndOpens() throws Exception {
        // The file is named by the attachment's ID, not a display name, and its first line is the
        // document's text.
        File file = download(AppRunner.logIn("an.nguyen@demo.example"), "The visitor parking rules for this week are attached", "f3a1c2d4-0108-4e51-9b7a-000000000108");
        assertEquals("Visitor parking on level B2", Files.readAllLines(file.toPath()).get(0));
    }

    @Test
    public void aDocumentStillDownloadingWhenTheScreenIsRotatedOpensOnceDownloaded() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ((RecyclerView) PostTest.post(main, "The visitor parking rules for this week are attached").findViewById(R.id.rcvAttach)).getChildAt(0).performClick();
        FragmentActivity viewer = (FragmentActivity) AppRunner.follow(main);
        AppRunner.settle();
        viewer.findViewById(R.id.ivDownload).performClick();
        // Waits until DialogDownloadFile is attached, meaning the download is still under way,
        // before the viewer is re-created.
        AppRunner.idleUntil(() -> viewer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogDownloadFile));
        viewer.recreate(); // as on a rotation
        Intent[] opened = new Intent[1];
        // Polls the started intents of the original viewer reference, so this passes only if the
        // open intent is recorded there after re-creation.
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(viewer).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
    }

    @Test
    public void aDocumentAttachedInTheEditorDownloadsForAColleague() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = PostTest.editor(main);
        // The file is written to the editor's cache directory, and the picker's result below hands
        // it back as a file URI.
        File menu = new File(create.getCacheDir(), "Lunch menu.pdf");
        Files.writeString(menu.toPath(), "Thursday: noodle soup");
        create.findViewById(R.id.rlAttach).performClick();
        Intent[] chooser = new Intent[1];
        AppRunner.idleUntil(() -> (chooser[0] = shadowOf(create).getNextStartedActivity()) != null);
        shadowOf(create).receiveResult(chooser[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(menu)));
        AppRunner.type(create, R.id.areEdt, "The lunch menu is attached");
        create.findViewById(R.id.tvSavePost).performClick();
        // Saving finishes the editor, and waiting for that ensures the new post is stored before
        // its record is read.
        AppRunner.idleUntil(create::isFinishing);
        // Takes the last stored post, the one just saved, and its first attachment. That
        // attachment's FileID, not "Lunch menu.pdf", is the name the download is expected to get.
        JsonObject attached = Backend.records("Post").get(Backend.records("Post").size() - 1).getAsJsonArray("FileAttachments").get(0).getAsJsonObject();
        // Switching users makes a colleague download the file, and the content read back must
        // match what was written in the editor.
        File file = download(NewsFeedTest.switchUser(main, "binh.tran@demo.example"), "The lunch menu is attached", attached.get("FileID").getAsString());
        assertEquals("Thursday: noodle soup", Files.readString(file.toPath()));
    }
}
