package com.cyretro.c.amis.newsfeed;

import static com.cyretro.c.amis.newsfeed.NewsFeedTest.rows;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.row;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Writing in the news feed from the Feed tab of the main screen, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostTest {

    @Test
    public void creatingAPostStoresItAndTheFeedShowsIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        AppRunner.type(create, R.id.areEdt, "Lunch together on Thursday #team");
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() == 7);
        JsonObject post = Backend.records("Post").get(6);
        assertEquals("Lunch together on Thursday #team", post.get("Content").getAsString());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", post.get("AuthorID").getAsString());
        AppRunner.settle();
        assertTrue(create.isFinishing());
        assertTrue(texts(row(rows(main), 1)).contains("Lunch together on Thursday"));
    }

    /** Opens the editor from the feed's create bar. */
    static Activity editor(Activity main) throws Exception {
        row(rows(main), 0).findViewById(R.id.tvCreatePost).performClick();
        Activity create = AppRunner.follow(main);
        AppRunner.settle();
        return create;
    }

    @Test
    public void creatingAPollStoresItsOptionsInOrder() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity create = editor(main);
        create.findViewById(R.id.tvVote).performClick();
        AppRunner.type(create, R.id.edtVote, "Which day for the team lunch?");
        create.findViewById(R.id.lnAddOption).performClick();
        for (String day : new String[]{"Thursday", "Friday"}) {
            AppRunner.settle();
            RecyclerView options = create.findViewById(R.id.rvOption);
            EditText option = options.getChildAt(options.getChildCount() - 1).findViewById(R.id.edtVoteOption);
            option.setText(day);
            option.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        create.findViewById(R.id.tvSavePost).performClick();
        AppRunner.idleUntil(() -> Backend.records("Post").size() == 7);
        JsonObject poll = Backend.records("Post").get(6);
        assertEquals("Which day for the team lunch?", poll.get("Title").getAsString());
        assertEquals(21, poll.get("PostType").getAsInt());
        com.google.gson.JsonArray chosen = poll.getAsJsonObject("PollDetail").getAsJsonArray("ListOption");
        assertEquals(2, chosen.size());
        assertEquals("Friday", chosen.get(1).getAsJsonObject().get("Description").getAsString());
        assertEquals(2, chosen.get(1).getAsJsonObject().get("OptionSortOrder").getAsInt());
    }
}
