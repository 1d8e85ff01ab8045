package com.cyretro.c.amis.newsfeed;

import static com.cyretro.c.amis.newsfeed.NewsFeedTest.rows;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.row;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        row(rows(main), 0).findViewById(R.id.tvCreatePost).performClick();
        Activity create = AppRunner.follow(main);
        AppRunner.settle();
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
}
