package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post's document, opened from the feed and downloaded from the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentTest {

    @Test
    public void aPostsDocumentDownloadsToItsFileAndOpens() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ((RecyclerView) PostTest.post(main, "The visitor parking rules for this week are attached").findViewById(R.id.rcvAttach))
                .getChildAt(0).performClick();
        Activity viewer = AppRunner.follow(main);
        AppRunner.settle();
        viewer.findViewById(R.id.ivDownload).performClick();
        File file = new File(MISACommon.INSTANCE.getRootDirPath(viewer), "f3a1c2d4-0108-4e51-9b7a-000000000108");
        Intent[] opened = new Intent[1];
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(viewer).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        assertEquals(android.net.Uri.fromFile(file).getLastPathSegment(), opened[0].getData().getLastPathSegment());
        assertEquals("Visitor parking on level B2", Files.readAllLines(file.toPath()).get(0));
    }
}
