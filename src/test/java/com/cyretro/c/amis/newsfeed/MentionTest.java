/*
 * Drives the comment box of a post's detail screen to check mention suggestions. Typing after an
 * "@" opens the rvMention list. Picking a row swaps the typed fragment for the colleague's full
 * name, and sending stores a comment whose body carries that colleague's user-id attribute. Each
 * test logs in through AppRunner, opens the detail, and waits with AppRunner.idleUntil for
 * asynchronous loads before asserting on views or on Backend records.
 */
package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mentioning a colleague in a comment of a post's detail screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MentionTest {

    @Test
    public void aColleaguePickedFromTheMentionListGoesWithTheComment() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Row 3 of the feed is post 101, so tapping its status opens that post's detail screen.
        NewsFeedTest.row(NewsFeedTest.rows(main), 3).findViewById(R.id.tvStatus).performClick();
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        EditText box = detail.findViewById(R.id.edtComment);
        box.setText("Well done @Bi");
        box.setSelection(box.length());
        // The last letter is inserted at the cursor rather than set with the rest, so the change
        // arrives as a typed character at the end of the text and the text after "@" becomes
        // "Bin".
        box.getText().insert(box.getSelectionStart(), "n");
        RecyclerView mentions = detail.findViewById(R.id.rvMention);
        AppRunner.idleUntil(() -> mentions.getVisibility() == View.VISIBLE);
        // Without a layout pass the suggestion list has no child rows to read or click.
        NewsFeedTest.layOut(detail);
        // texts ends every name with "|", so exactly one match gives one name followed by a single
        // "|".
        assertEquals("Tran Thi Binh|", NewsFeedTest.texts(mentions));
        mentions.getChildAt(0).performClick();
        // "@Bin" is replaced by the full name plus a trailing space, and the list hides once a
        // name is chosen.
        assertEquals("Well done Tran Thi Binh ", box.getText().toString());
        assertEquals(View.GONE, mentions.getVisibility());
        detail.findViewById(R.id.ivSendComment).performClick();
        AppRunner.idleUntil(() -> !Backend.records("Comment").isEmpty());
        // This is the same id as PollTest.BINH, the user id of the colleague picked from the list.
        assertTrue(Backend.records("Comment").get(0).get("Body").getAsString().contains("user-id=\"3f9d2b71-6a0e-4c55-b1d8-000200000001\""));
    }

    @Test
    public void aColleaguePickedWhileEditingACommentGoesWithTheEdit() throws Exception {
        FragmentActivity detail = CommentTest.commented();
        CommentTest.commentAction(detail, R.id.lnEdit);
        EditText box = detail.findViewById(R.id.edtComment);
        box.setText("Well done @Bi");
        box.setSelection(box.length());
        box.getText().insert(box.getSelectionStart(), "n");
        RecyclerView mentions = detail.findViewById(R.id.rvMention);
        AppRunner.idleUntil(() -> mentions.getVisibility() == View.VISIBLE);
        NewsFeedTest.layOut(detail);
        mentions.getChildAt(0).performClick();
        detail.findViewById(R.id.ivSendComment).performClick();
        // The edit is sent through the same box and send button as a new comment, so the wait is
        // on the first stored comment's body gaining the picked colleague's id.
        AppRunner.idleUntil(() -> Backend.records("Comment").get(0).get("Body").getAsString().contains("user-id=\"3f9d2b71-6a0e-4c55-b1d8-000200000001\""));
        AppRunner.settle();
        NewsFeedTest.layOut(detail);
        String shown = NewsFeedTest.texts(CommentTest.comment(detail));
        // The refreshed comment row must show the name and no "<span" text, so the mention is
        // displayed as a name rather than as raw markup.
        assertTrue(shown, shown.contains("Tran Thi Binh") && !shown.contains("<span"));
    }

    @Test
    public void theMentionListOffersTheColleaguesOfTheTenantButNotTheUser() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        NewsFeedTest.row(NewsFeedTest.rows(main), 3).findViewById(R.id.tvStatus).performClick();
        Activity detail = AppRunner.follow(main);
        AppRunner.settle();
        EditText box = detail.findViewById(R.id.edtComment);
        box.setText("@");
        box.setSelection(box.length());
        // The box reads "@n", and every colleague shown contains an n. The logged-in user's own
        // stored name also contains one, so its absence shows the user is left out.
        box.getText().insert(box.getSelectionStart(), "n");
        RecyclerView mentions = detail.findViewById(R.id.rvMention);
        AppRunner.idleUntil(() -> mentions.getVisibility() == View.VISIBLE);
        NewsFeedTest.layOut(detail);
        assertEquals("Tran Thi Binh|Le Minh Chi|Pham Quoc Dung|", NewsFeedTest.texts(mentions));
    }
}
