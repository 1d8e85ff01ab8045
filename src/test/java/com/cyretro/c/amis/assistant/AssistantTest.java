/*
 * Exercises the voice assistant end to end through Robolectric's shadow speech recognizer.
 * listening() logs in, launches the assistant screen and waits until a recognizer has been asked
 * to listen; say() then delivers one recognized phrase to it. Tests wait for the intent the
 * assistant starts, the answer bubbles it adds, or the dialog fragments it shows, using started,
 * texts and shown. The SMS screen is launched directly with one employee as a JSON extra to check
 * how template text and typed text keep their characters.
 */
package com.cyretro.c.amis.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.newsfeed.NewsFeedTest;
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;
import com.cyretro.c.amis.screen.main.assistant.AssistantManagerActivity;
import com.cyretro.c.amis.screen.main.assistant.DialogActionWithEmployee;
import com.cyretro.c.amis.screen.main.assistant.DialogBirthdayNewFeed;
import com.cyretro.c.amis.screen.main.assistant.SearchEmployeeActivity;
import com.cyretro.c.amis.screen.main.assistant.SendSmsActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The voice assistant (AssistantManagerActivity, opened as its mic icon opens it) asked through the speech
 * recognizer, answered by the stand-in's assistant service; and the employee search and SMS screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssistantTest {
    /**
     * The media info provider is static, so it is set before each test; every MediaPlayer that
     * plays an answer then gets this clip.
     */
    @Before
    public void speechPlays() {
        // Every spoken answer is a short clip that plays to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    /** Opens the assistant from the main screen and waits until it listens. */
    private static Activity listening() throws Exception {
        // AppRunner.logIn restarts the servers and stores a session; the assistant is then
        // launched directly with an intent naming its class.
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        Activity assistant = AppRunner.launch(AssistantManagerActivity.class, new Intent(main, AssistantManagerActivity.class));
        // Waits until a recognizer exists and has received a recognizer intent, since triggering
        // results before it listens would deliver them nowhere.
        AppRunner.idleUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).getLastRecognizerIntent() != null);
        return assistant;
    }

    /** The speech recognizer hears WORDS. */
    private static void say(String words) {
        // Results go in as a one-item list under RESULTS_RECOGNITION, the key that a
        // RecognitionListener reads candidates from.
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
    }

    /**
     * Listening must be confirmed before say, so the phrase reaches the recognizer the assistant
     * is waiting on.
     */
    private static Activity ask(String words) throws Exception {
        Activity assistant = listening();
        say(words);
        return assistant;
    }

    /** The next activity ACTIVITY starts with the action ACTION. */
    private static Intent started(Activity activity, String action) throws Exception {
        // A one-element array lets the lambda store the match, since lambdas can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        AppRunner.idleUntil(() -> {
            // Each round drains every started intent and keeps the last one that matches. A null
            // action accepts any intent that names a component; otherwise the action must be
            // equal. Intents that do not match are consumed and lost.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (action == null ? i.getComponent() != null : action.equals(i.getAction())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Reads the text view with that id from each row currently attached. Rows that are not bound
     * are not seen, and rows without the view are skipped.
     */
    private static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void askingToCallAColleagueNamesHerAndDialsHerNumber() throws Exception {
        Activity assistant = ask("gọi cho Trần Thị Bình");
        // The dial intent is awaited first; its data must be the tel: URI of the colleague's
        // number.
        Intent dial = started(assistant, Intent.ACTION_DIAL);
        assertEquals("tel:0912000002", dial.getData().toString());
        RecyclerView bubbles = assistant.findViewById(R.id.rcvMessage);
        // Then waits until any attached answer bubble contains the colleague's name without
        // accents.
        AppRunner.idleUntil(() -> texts(bubbles, R.id.tvAssistantMessage).stream().anyMatch(t -> t.contains("Tran Thi Binh")));
    }

    @Test
    public void askingToFindAColleagueSearchesHerAndOpensHerProfile() throws Exception {
        // A null action makes started return the first component intent, which must be the search
        // screen.
        Intent search = started(ask("tìm Trần Thị Bình"), null);
        assertEquals(SearchEmployeeActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is launched with the very intent the assistant built, so it runs the
        // same search.
        Activity results = AppRunner.launch(SearchEmployeeActivity.class, search);
        RecyclerView rows = results.findViewById(R.id.rvEmployeeSearch);
        // The wait lasts until the bound rows hold exactly one name, so a partial or extra result
        // keeps it waiting.
        AppRunner.idleUntil(() -> texts(rows, R.id.tvName).equals(List.of("Tran Thi Binh")));
        rows.getChildAt(0).findViewById(R.id.lnEmployee).performClick();
        Intent profile = started(results, null);
        assertEquals(AuthorProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the user as a string extra; containing the expected employee id is
        // enough to match it.
        assertTrue(profile.getStringExtra("USER_OBJECT").contains("3f9d2b71-6a0e-4c55-b1d8-000200000001"));
        // The colleague opened is kept as the search history, shown before anything is typed.
        RecyclerView history = AppRunner.launch(SearchEmployeeActivity.class, new Intent()).findViewById(R.id.rvEmployeeSearch);
        AppRunner.idleUntil(() -> texts(history, R.id.tvName).equals(List.of("Tran Thi Binh")));
    }

    @Test
    public void askingWhoHasABirthdayTodayListsHerAndOpensTheGreeting() throws Exception {
        Activity assistant = listening();
        // The record is seeded after listening starts and before the question. substring(5) drops
        // the year and its hyphen from the yyyy-MM-dd date, keeping month and day with a fixed
        // year, so the birthday is always today.
        Backend.seed("HRNotify", "{EmployeeID: '3f9d2b71-6a0e-4c55-b1d8-000300000001', FullName: 'Le Minh Chi', Mobile: '0912000003',"
                + " BirthDate: '1996-" + LocalDate.now().toString().substring(5) + "T00:00:00', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        say("sinh nhật hôm nay");
        DialogActionWithEmployee[] listed = new DialogActionWithEmployee[1];
        // The dialog is a fragment whose view exists only after it is shown, so getView is checked
        // before its list is read.
        AppRunner.idleUntil(() -> (listed[0] = shown(assistant, DialogActionWithEmployee.class)) != null && listed[0].getView() != null
                && texts(listed[0].requireView().findViewById(R.id.rcvData), R.id.tvName).equals(List.of("Le Minh Chi")));
        // The action text must contain the name followed by a space and an opening bracket.
        assertTrue(((TextView) listed[0].requireView().findViewById(R.id.tvAction)).getText().toString().contains(" Le Minh Chi ("));
        ((RecyclerView) listed[0].requireView().findViewById(R.id.rcvData)).getChildAt(0).performClick();
        // Tapping the listed row must bring up the greeting dialog in the same fragment manager.
        AppRunner.idleUntil(() -> shown(assistant, DialogBirthdayNewFeed.class) != null);
        assertEquals("Le Minh Chi", ((TextView) shown(assistant, DialogBirthdayNewFeed.class).requireView().findViewById(R.id.tvName)).getText().toString());
    }

    /** The SMS screen, as the assistant's action dialog opens it for a colleague. */
    private static Activity sms() throws Exception {
        // Only the stored session is needed; the main screen returned is not used.
        AppRunner.logIn("an.nguyen@demo.example");
        // One employee is passed as a JSON array in LIST_EMPLOYEE; type and content are empty
        // strings.
        Activity sms = AppRunner.launch(SendSmsActivity.class, new Intent().putExtra(SendSmsActivity.LIST_EMPLOYEE,
                "[{EmployeeID: '3f9d2b71-6a0e-4c55-b1d8-000300000001', FullName: 'Le Minh Chi', Mobile: '0912000003'}]")
                .putExtra(SendSmsActivity.SMS_TYPE, "").putExtra(SendSmsActivity.SMS_CONTENT, ""));
        AppRunner.settle();
        return sms;
    }

    @Test
    public void aTemplateListedForAnSmsShowsItsBracketsAndAmpersands() throws Exception {
        Activity sms = sms();
        // Edits the second SmsTemplate record before the picker opens, so the list it loads
        // carries text with brackets, ampersands and an escaped entity.
        Backend.records("SmsTemplate").get(1).addProperty("TempateMessageContent", "Cake & tea <3 in room <B2>, see &amp; bring");
        sms.findViewById(R.id.btnChooseTemplate).performClick();
        AppRunner.settle();
        // Waits for a known template title first, so the list has loaded before the edited text is
        // checked.
        AppRunner.idleUntil(() -> NewsFeedTest.texts(sms.findViewById(R.id.rvTemplate)).contains("Birthday, short"));
        String shown = NewsFeedTest.texts(sms.findViewById(R.id.rvTemplate));
        // The shown text is also the assertion message, so a failure prints what the list held.
        assertTrue(shown, shown.contains("Cake & tea <3 in room <B2>, see &amp; bring"));
    }

    @Test
    public void anSmsToAColleagueKeepsBracketsAmpersandsAndSpacesAsTyped() throws Exception {
        Activity sms = sms();
        EditText content = sms.findViewById(R.id.edtSmsContent);
        // Double and trailing spaces are typed on purpose; the cursor is moved to the end so the
        // append lands after them.
        content.setText("Cake & tea <3 in room <B2>,  see you ");
        content.setSelection(content.length());
        content.getText().append("@Na");
        // The whole text must come back exactly as typed, with nothing collapsed, escaped or
        // reordered.
        assertEquals("Cake & tea <3 in room <B2>,  see you @Na", content.getText().toString());
    }

    /**
     * Returns the first fragment of that class among the activity's top-level support fragments,
     * or null; child fragments are not searched.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
