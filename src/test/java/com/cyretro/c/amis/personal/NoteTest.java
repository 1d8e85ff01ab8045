package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.notes.favorite.NoteFavoriteFragment;
import com.cyretro.c.amis.screen.notes.overview.NoteOverviewFragment;
import com.cyretro.c.amis.screen.notes.popup.DocumentDetailBottomSheet;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notes: More grid > Notes (NoteActivity), its favourite documents and a page's comments, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteTest {
    private static List<String> texts(View parent, int list, int text) {
        RecyclerView rows = parent.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i).findViewById(text)).getText().toString());
        return texts;
    }

    @Test
    public void commentOnAFavouriteDocumentsPageIsStored() throws Exception {
        Activity notes = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.module_note);
        NoteFavoriteFragment favourites = PersonalTest.find(
                PersonalTest.find(notes, NoteOverviewFragment.class).getChildFragmentManager(), NoteFavoriteFragment.class);
        RecyclerView documents = favourites.requireView().findViewById(R.id.rcvNote);
        assertEquals(1, documents.getChildCount());
        documents.getChildAt(0).performClick();
        AppRunner.settle();
        View document = PersonalTest.find(favourites.getParentFragmentManager(), DocumentDetailBottomSheet.class).requireView();
        assertEquals(List.of("Working hours", "Leave policy"), texts(document, R.id.rcvNoteDocumentDetail, R.id.tvFolderName));
        ((RecyclerView) document.findViewById(R.id.rcvNoteDocumentDetail)).getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals(List.of("Does this apply to the branch office?"), texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
        ((EditText) document.findViewById(R.id.etComment)).setText("Yes, from January");
        document.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();
        JsonArray comments = Backend.records("DocumentPageContent").get(1).getAsJsonArray("comment");
        assertEquals(2, comments.size());
        assertEquals("Yes, from January", comments.get(1).getAsJsonObject().get("Body").getAsString());
        assertEquals("Nguyen Van An", comments.get(1).getAsJsonObject().get("Author").getAsString());
        assertEquals(List.of("Does this apply to the branch office?", "Yes, from January"),
                texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
    }
}
