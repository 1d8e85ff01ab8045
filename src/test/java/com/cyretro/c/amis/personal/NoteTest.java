/*
 * Exercises the Notes module: each test logs in, opens Notes from the More grid with
 * RoomBookingTest.openApp, and finds fragments by type with PersonalTest.find. The favourite
 * document sheet is reached by clicking the first favourite row, either inline or through
 * handbook, and the comment tests go on from that sheet. askToDeleteMyComment takes a test as far
 * as the delete question, so the two delete tests differ only in whether Backend is running when
 * the question is accepted. Results are compared both as the shown row texts and as the
 * DocumentPageContent records.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.cyretro.c.amis.screen.notes.search.SearchNoteResultFragment;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Notes: More grid > Notes (NoteActivity), its favourite documents, searches and a page's comments, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteTest {
    /** The texts of the rows of LIST that show a TEXT view (headers and others left out). */
    private static List<String> texts(View parent, int list, int text) {
        // Only attached children are read, in child order. Rows whose findViewById finds no TEXT
        // view return null and are skipped, so a header plus two document rows gives a list of two
        // strings, and an empty list gives an empty result.
        RecyclerView rows = parent.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(text);
            if (shown != null) texts.add(shown.getText().toString());
        }
        return texts;
    }

    /** The favourite document's sheet, from More grid > Notes. */
    private static DocumentDetailBottomSheet handbook() throws Exception {
        // Same path as commentOnAFavouriteDocumentsPageIsStored. NoteFavoriteFragment is nested in
        // NoteOverviewFragment's child fragment manager, so it is found in two steps.
        Activity notes = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.module_note);
        NoteFavoriteFragment favourites = PersonalTest.find(
                PersonalTest.find(notes, NoteOverviewFragment.class).getChildFragmentManager(), NoteFavoriteFragment.class);
        ((RecyclerView) favourites.requireView().findViewById(R.id.rcvNote)).getChildAt(0).performClick();
        AppRunner.settle();
        // The sheet is shown through the favourites fragment's parent manager, not its child
        // manager, so it is searched for there.
        return PersonalTest.find(favourites.getParentFragmentManager(), DocumentDetailBottomSheet.class);
    }

    @Test
    public void commentOnAFavouriteDocumentsPageIsStored() throws Exception {
        Activity notes = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.module_note);
        NoteFavoriteFragment favourites = PersonalTest.find(
                PersonalTest.find(notes, NoteOverviewFragment.class).getChildFragmentManager(), NoteFavoriteFragment.class);
        RecyclerView documents = favourites.requireView().findViewById(R.id.rcvNote);
        // The data set gives exactly one favourite, so clicking child 0 always opens that
        // document.
        assertEquals(1, documents.getChildCount());
        documents.getChildAt(0).performClick();
        AppRunner.settle();
        View document = PersonalTest.find(favourites.getParentFragmentManager(), DocumentDetailBottomSheet.class).requireView();
        // Page titles are shown in tvFolderName, and both pages must appear in this order.
        assertEquals(List.of("Working hours", "Leave policy"), texts(document, R.id.rcvNoteDocumentDetail, R.id.tvFolderName));
        ((RecyclerView) document.findViewById(R.id.rcvNoteDocumentDetail)).getChildAt(0).performClick();
        // Clicking the first page, Working hours, fills rcvDocumentComment with that page's
        // comments in the same sheet.
        AppRunner.settle();
        assertEquals(List.of("Does this apply to the branch office?"), texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
        ((EditText) document.findViewById(R.id.etComment)).setText("Yes, from January");
        document.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();
        // That page is the second DocumentPageContent record. Its comment array grows from one
        // element to two, with the new comment appended at index 1.
        JsonArray comments = Backend.records("DocumentPageContent").get(1).getAsJsonArray("comment");
        assertEquals(2, comments.size());
        assertEquals("Yes, from January", comments.get(1).getAsJsonObject().get("Body").getAsString());
        // Author is checked against the logged-in account's name, which the test never types.
        assertEquals("Nguyen Van An", comments.get(1).getAsJsonObject().get("Author").getAsString());
        assertEquals(List.of("Does this apply to the branch office?", "Yes, from January"),
                texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
    }

    @Test
    public void documentsSearchedByTitleListOnlyTheMatches() throws Exception {
        Activity notes = RoomBookingTest.openApp(AppRunner.logIn("an.nguyen@demo.example"), R.string.module_note);
        View overview = PersonalTest.find(notes, NoteOverviewFragment.class).requireView();
        // The full note list must be open before the search icon is used.
        overview.findViewById(R.id.llNoteAll).performClick();
        AppRunner.settle();
        overview.findViewById(R.id.ivSearchNote).performClick();
        AppRunner.settle();
        View search = PersonalTest.find(notes, SearchNoteResultFragment.class).requireView();
        ((EditText) search.findViewById(R.id.etSearchNote)).setText("security");
        AppRunner.settle();
        assertEquals(List.of("IT security rules"), texts(search, R.id.rcvSearchNoteResult, R.id.tvFolderName));
    }

    @Test
    public void pagesSearchedByTitleListOnlyTheMatches() throws Exception {
        View document = handbook().requireView();
        // No settle is needed between opening the page search and typing into it.
        document.findViewById(R.id.ivSearchDetail).performClick();
        ((EditText) document.findViewById(R.id.etSearchDetailNote)).setText("leave");
        AppRunner.settle();
        assertEquals(List.of("Leave policy"), texts(document, R.id.rcvSearchNoteDocumentDetail, R.id.tvFolderName));
    }

    /** Comments on the handbook's first page and asks to delete that comment of mine; returns the question. */
    private static View askToDeleteMyComment(DocumentDetailBottomSheet sheet) throws Exception {
        View document = sheet.requireView();
        ((RecyclerView) document.findViewById(R.id.rcvNoteDocumentDetail)).getChildAt(0).performClick();
        AppRunner.settle();
        ((EditText) document.findViewById(R.id.etComment)).setText("Yes, from January");
        document.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();
        // Only my own comment offers its options, of which Delete.
        RecyclerView comments = document.findViewById(R.id.rcvDocumentComment);
        // Child 0 is the comment already on the page, and child 1 is the one just sent, so the
        // option button must be hidden on the first and clickable on the second.
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.ivCommentOption).getVisibility());
        comments.getChildAt(1).findViewById(R.id.ivCommentOption).performClick();
        // The options appear in a PopupWindow outside the sheet, so the popup's content view is
        // taken from the application shadow.
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvPopupList);
        // The popup's list is measured and laid out by hand, 600px wide with height AT_MOST
        // 1920px, because without a layout pass the RecyclerView has no children to click.
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 600, 1920);
        // The first option is the delete entry, and clicking it asks the question with a
        // DialogMessage.
        options.getChildAt(0).performClick();
        AppRunner.settle();
        // Returns the question's root view, so each caller decides when to accept it and in what
        // network state.
        return PersonalTest.find(sheet.getParentFragmentManager(), DialogMessage.class).requireView();
    }

    @Test
    public void myCommentDeletedIsRemoved() throws Exception {
        DocumentDetailBottomSheet sheet = handbook();
        // The sheet's view is kept before accepting, so the later reads look at the same sheet.
        View document = sheet.requireView();
        askToDeleteMyComment(sheet).findViewById(R.id.tvAccept).performClick();
        // The stored array drops from two comments to one, and the remaining body is the earlier
        // comment, so the delete removed the new comment and not the other.
        AppRunner.idleUntil(() -> Backend.records("DocumentPageContent").get(1).getAsJsonArray("comment").size() == 1);
        assertEquals("Does this apply to the branch office?",
                Backend.records("DocumentPageContent").get(1).getAsJsonArray("comment").get(0).getAsJsonObject().get("Body").getAsString());
        // The shown list is waited on separately, since it can update after the store does.
        AppRunner.idleUntil(() -> texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent).size() == 1);
        assertEquals(List.of("Does this apply to the branch office?"), texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
    }

    @Test
    public void withNoNetworkMyCommentStaysShownAndANewOneStaysInTheBox() throws Exception {
        DocumentDetailBottomSheet sheet = handbook();
        View document = sheet.requireView();
        View question = askToDeleteMyComment(sheet);
        Backend.stop(); // no network; the next test starts it again
        question.findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        List<String> shown = List.of("Does this apply to the branch office?", "Yes, from January");
        // With the delete request failing, both comments stay shown, so the list is not changed
        // before the server agrees.
        assertEquals(shown, texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
        ((EditText) document.findViewById(R.id.etComment)).setText("And from July");
        document.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();
        // A send that fails leaves the list unchanged and keeps the typed text in etComment, so it
        // can be sent again.
        assertEquals(shown, texts(document, R.id.rcvDocumentComment, R.id.tvCommentContent));
        assertEquals("And from July", ((EditText) document.findViewById(R.id.etComment)).getText().toString());
    }
}
