/*
 * Robolectric tests of the process screens: overview counts, the detail's actions (approve,
 * reject, send back, forward, reassign, cancel, delete), comments with replies, edits, mentions
 * and files, the add form, search and the template list. Each test logs in through AppRunner,
 * opens a screen the way the app does and then reads or edits the Backend records directly.
 * Private helpers find dialogs and fragments by simple class name, lay RecyclerViews out at a
 * fixed tall size so their rows are bound, and locate rows and form fields by their text. Flows
 * with several users chain startedByAn, logInAgain and sendBack, and the stored records are kept
 * across those logins.
 */
package com.cyretro.c.amis.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum;
import com.cyretro.c.amis.screen.AloneFragmentActivity;
import com.cyretro.c.amis.screen.process.OverviewProcessActivity;
import com.cyretro.c.amis.screen.process.needprocess.search.SearchProcessActivity;
import com.cyretro.c.amis.screen.process.needprocess.search.SearchProcessFragment;
import com.cyretro.c.amis.screen.process.addprocess.AddProcessFragment;
import com.cyretro.c.amis.screen.process.addprocess.ETypeAdd;
import com.google.gson.JsonObject;

import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The process jobs, from the More tab, a notification or the template list. The stand-in's licence
 * server reads the process licence as expired, so the app's licence warning stands over each
 * process screen; the jobs are driven on the screen behind it, opened the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProcessTest {

    /** The warning the app shows over a process screen when the licence has run out. */
    private static View licenceWarning(Activity activity) {
        // Looks the dialog up by its tag; if no fragment carries that tag the cast yields null and
        // requireView throws, so a screen without the warning fails here.
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("WarningProcessDialog")).requireView();
    }

    /** The dialog of that class that the screen shows. */
    private static DialogFragment sheet(FragmentActivity screen, String type) {
        // Keeps the last fragment whose simple class name matches, so a sheet shown more than once
        // resolves to the newest; get throws NoSuchElementException when none is shown.
        return (DialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(type)).reduce((a, b) -> b).get();
    }

    private static String text(View view, int id) {
        // Throws if the view has no child with that id or the child is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewCountsTheStoredProcessesAndTheExpiredLicenceClosesIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The last page of the main pager, reached without smooth scrolling so no animation has to
        // run.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRunner.settle();
        // The first fragment named PersonalFragment; its grid holds the app tiles.
        RecyclerView grid = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("PersonalFragment")).findFirst().get()
                .requireView().findViewById(R.id.rcvData);
        // With no real layout pass the grid may have no bound children, so it is measured 1080
        // wide and up to 1920 tall and then laid out by hand.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // The click goes to lnRoot inside the tile, the view that starts the app; any tile
            // with the matching label is clicked.
            if (main.getString(R.string.Process).contentEquals(((TextView) tile.findViewById(R.id.tvAppName)).getText()))
                tile.findViewById(R.id.lnRoot).performClick();
        }
        Activity overview = AppRunner.follow(main);
        AppRunner.settle();

        // The All card must show the number of stored executions, whatever the seed holds.
        assertEquals(String.valueOf(Backend.records("ProcessExecution").size()), text(overview.findViewById(R.id.ctvAll), R.id.tvRight));
        // the two executions whose active step waits for An
        assertEquals("2", text(overview.findViewById(R.id.ctvNeedProcess), R.id.tvRight));
        View warning = licenceWarning(overview);
        assertEquals(overview.getString(R.string.expiry_us_software_process), text(warning, R.id.tvTitle));
        warning.findViewById(R.id.tvClose).performClick();
        // Closing the warning finishes the overview itself, not just the dialog.
        assertTrue(overview.isFinishing());
    }

    @Test
    public void processFromANotificationShowsItsTitleUnderTheLicenceWarning() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        // The first stored execution, opened as if from its notification.
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);

        View screen = detail.findViewById(R.id.flRoot);
        assertEquals(process.get("ProcessExecutionTitle").getAsString(), text(screen, R.id.tvTitle));
        // The creator string is formatted with an empty second argument and trimmed, and only
        // startsWith is checked, so whatever follows the creator's name in the real row may vary.
        assertTrue(text(screen, R.id.tvID).startsWith("ID: " + process.get("ProcessExecutionCode").getAsString()
                + " • " + detail.getString(R.string.process_creator, process.get("CreatorName").getAsString(), "").trim()));
        assertEquals(detail.getString(R.string.expiry_us_software_process), text(licenceWarning(detail), R.id.tvTitle));
    }

    /** The execution whose active approval step waits for An. */
    private static JsonObject awaitingAn() {
        // get throws NoSuchElementException if the seed has no execution with id 9, failing the
        // test at once.
        return Backend.records("ProcessExecution").stream()
                .filter(o -> o.get("ProcessExecutionID").getAsInt() == 9).findFirst().get();
    }

    /** The process detail opened with the intent the notification list builds for a process notification. */
    private static Activity openDetail(JsonObject process) throws Exception {
        // Extras as the notification list builds them; Process_Id is passed as a string taken from
        // the JSON value.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class);
        intent.putExtra("ID_DETAIL_REQUEST", 1);
        intent.putExtra("Process_Id", process.get("ProcessExecutionID").getAsString());
        // The intent goes through AppRunner.launch, so the detail starts without the main activity
        // in front of it.
        Activity detail = AppRunner.launch(OverviewProcessActivity.class, intent);
        AppRunner.settle();
        return detail;
    }

    @Test
    public void commentOnAProcessIsStoredWithIt() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        // the "Comment" bar under the activity (each comment has its own reply bar) opens the input
        ((View) detail.findViewById(R.id.layoutTyping).getParent()).findViewById(R.id.lnFakeTyping).performClick();
        // The input only becomes visible after the bar is tapped; typing into it before that would
        // not reach the comment box.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutTyping).getVisibility());
        AppRunner.type(detail, R.id.edtComment, "Approved budget, go ahead");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        // The new comment is found by its body; get fails the test if nothing with that text was
        // stored.
        JsonObject comment = Backend.records("ProcessComment").stream()
                .filter(o -> o.get("Body").getAsString().equals("Approved budget, go ahead")).findFirst().get();
        assertEquals(process.get("ProcessExecutionID").getAsInt(), comment.get("ProcessExecutionID").getAsInt());
    }

    /** Picks the item labelled LABEL from the detail's menu (the button at the top right). */
    private static void pick(Activity detail, int label) throws Exception {
        // ivRight opens a popup menu; settle lets it be shown before Robolectric is asked for it.
        detail.findViewById(R.id.ivRight).performClick();
        AppRunner.settle();
        // getLatestPopupWindow returns the popup shown last in the application, which is this
        // menu; its list is laid out through shown so its rows exist to be searched.
        RecyclerView menu = shown(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.rvPopupList));
        // Every row whose label matches is clicked, not only the first.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (detail.getString(label).contentEquals(text(menu.getChildAt(i), R.id.tvContentTabDetail)))
                menu.getChildAt(i).performClick();
        AppRunner.settle();
    }

    /** The list laid out on a tall screen, so that each of its rows is bound. */
    private static RecyclerView shown(RecyclerView list) {
        // 1080 wide exactly and at most 4000 tall, so any list shorter than that binds all its
        // rows; rows beyond 4000 pixels would stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of the list that shows TEXT in its view ID. */
    private static View row(RecyclerView list, int id, String text) {
        // Laid out first so rows exist; rows that lack the id are skipped, and the AssertionError
        // names the missing text.
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(id) != null && text.contentEquals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The fragment of that class that the screen shows, at any depth. */
    private static Fragment shownFragment(androidx.fragment.app.FragmentManager manager, String type) {
        // Depth-first over each fragment and then its children, returning the first match found or
        // null when none matches.
        for (Fragment f : manager.getFragments()) {
            if (f.getClass().getSimpleName().equals(type)) return f;
            // getChildFragmentManager throws IllegalStateException on a fragment not yet attached,
            // so only added fragments are searched further.
            Fragment inner = f.isAdded() ? shownFragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The process overview of the user logged in. */
    private static Activity overview() throws Exception {
        // A fresh activity on every call, so counts read through it reflect the records as they
        // are at that moment.
        Activity overview = AppRunner.launch(OverviewProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class));
        AppRunner.settle();
        return overview;
    }

    /** The count that the card ID shows on the process overview of the user logged in. */
    private static String count(int card) throws Exception {
        // Each call launches its own overview, so a count taken before and after an action
        // compares two separate screens.
        return text(overview().findViewById(card), R.id.tvRight);
    }

    /** Logs USER in from the login screen, the stand-in's records kept; a several-tenant user takes the first tenant. */
    private static void logInAgain(String user) throws Exception {
        // An empty Intent is enough for the login screen to start.
        Activity login = AppRunner.launch(com.cyretro.c.amis.screen.login.LoginActivity.class, new Intent());
        AppRunner.type(login, R.id.edtEnvironment, Backend.start().replace("https://", ""));
        AppRunner.type(login, R.id.edtID, user);
        AppRunner.type(login, R.id.edtPassword, "Amis@2026");
        login.findViewById(R.id.btnLogin).performClick();
        Activity next = AppRunner.follow(login);
        // A user with several tenants is sent to tenant selection instead of the main screen; the
        // first tenant is picked and continued.
        if (next instanceof com.cyretro.c.amis.screen.login.selectternant.TenantActivity) {
            RecyclerView tenants = next.findViewById(R.id.rcvData);
            // The holder at adapter position 0 must already be laid out; a null holder here would
            // throw.
            tenants.findViewHolderForAdapterPosition(0).itemView.performClick();
            next.findViewById(R.id.btnContinue).performClick();
            AppRunner.follow(next);
        }
        AppRunner.settle();
    }

    @Test
    public void deletingADraftFromItsMenuRemovesTheExecution() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        pick(detail, R.string.delete);
        // Deleting first asks for confirmation; nothing is removed until the agree button is
        // tapped.
        DialogFragment confirm = sheet((FragmentActivity) detail, "DialogConfirm");
        confirm.requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.settle();

        // ProcessExecutionID values are compared as JsonElements, so the test holds whether the id
        // is stored as a number or a string.
        assertTrue(Backend.records("ProcessExecution").stream()
                .noneMatch(o -> o.get("ProcessExecutionID").equals(process.get("ProcessExecutionID"))));
    }

    /** The input of the form row whose title is LABEL. */
    private static TextView field(RecyclerView form, String label) {
        // 10000 pixels tall so even a long form binds every row before the titles are searched.
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        form.layout(0, 0, 1080, 10000);
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            TextView title = row.findViewById(R.id.tvTitle);
            // A title that only begins with LABEL also matches, so "Quantity" would also match a
            // longer title that starts with it; the first such row wins.
            if (title == null || !title.getText().toString().startsWith(label)) continue;
            // A currency row shows edtCurrency and hides edtContent, so the visible field is the
            // one returned.
            return row.findViewById(row.findViewById(R.id.edtCurrency).getVisibility() == View.VISIBLE ? R.id.edtCurrency : R.id.edtContent);
        }
        throw new AssertionError("no field " + label);
    }

    /** Types TEXT into the form row whose title is LABEL. */
    private static void fill(RecyclerView form, String label, String text) {
        TextView field = field(form, label);
        // setText alone does not reach the row's stored value; no focus change happens in the
        // test, so the listener is called by hand, and a field without a listener throws here.
        field.setText(text);
        // the row keeps what is typed when its field loses focus
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void addingAProcessFromItsTemplateStoresTheExecution() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        JsonObject template = Backend.records("ProcessVersion").get(0);
        // The count before adding, so the new execution is expected at that index.
        int before = Backend.records("ProcessExecution").size();
        // What the template list does on a tap
        AloneFragmentActivity.Companion.with(main).parameters(AddProcessFragment.Companion.newBundle(
                template.get("ProcessID").getAsString(), ETypeAdd.ADD.getValue())).start(AddProcessFragment.class);
        // follow picks up the AloneFragmentActivity that start launched from main.
        Activity add = AppRunner.follow(main);
        AppRunner.settle();
        RecyclerView form = add.findViewById(R.id.rvDataFormLayout);
        fill(form, "Item to buy", "Laptop");
        fill(form, "Quantity", "3");
        add.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        // the next step's dialog, with the suggested approver filled in
        DialogFragment next = sheet((FragmentActivity) add, "SendToNextStepDialog");
        // Saving as the dialog opened sends the execution to the suggested approver without
        // picking anyone.
        next.requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();

        // Exactly one new execution, appended after the ones already stored.
        assertEquals(before + 1, Backend.records("ProcessExecution").size());
        JsonObject stored = Backend.records("ProcessExecution").get(before);
        assertEquals(template.get("ProcessVersionID").getAsString(), stored.get("ProcessVersionID").getAsString());
        // Data is compared as serialized JSON text, so only the presence of the typed value is
        // checked, not its key.
        assertTrue(stored.get("Data").toString().contains("Laptop"));
    }

    @Test
    public void anEmptyFieldLeavesTheEditedTitleAsItWas() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        AloneFragmentActivity.Companion.with(main).parameters(AddProcessFragment.Companion.newBundle(
                Backend.records("ProcessVersion").get(0).get("ProcessID").getAsString(), ETypeAdd.ADD.getValue())).start(AddProcessFragment.class);
        Activity add = AppRunner.follow(main);
        AppRunner.settle();
        RecyclerView form = add.findViewById(R.id.rvDataFormLayout);
        // The reason is emptied before the title sheet is opened, to test the title with an empty
        // field in the form.
        fill(form, "Reason", "");
        // the title's edit sheet, saved as it opened
        shown(form).findViewById(R.id.tvTitleTemp).performClick();
        AppRunner.settle();
        // Saved without a change; the stored title must then stay the template's own.
        sheet((FragmentActivity) add, "EditProcessTitleDialog").requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        fill(form, "Item to buy", "Laptop");
        fill(form, "Quantity", "3");
        fill(form, "Reason", "Old one broke");
        add.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        sheet((FragmentActivity) add, "SendToNextStepDialog").requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();

        List<JsonObject> all = Backend.records("ProcessExecution");
        // The newest execution is the last record, the one just sent.
        assertEquals("Purchase request", all.get(all.size() - 1).get("ProcessExecutionTitle").getAsString());
    }

    @Test
    public void approvingTheLastStepCompletesTheProcessWithTheNote() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = awaitingAn();
        Activity detail = openDetail(process);
        // On the last step the send button is labelled agree, and tapping it opens the completion
        // dialog.
        TextView agree = detail.findViewById(R.id.tvSend);
        assertEquals(detail.getString(R.string.agree), agree.getText().toString());
        agree.performClick();
        AppRunner.settle();
        DialogFragment complete = sheet((FragmentActivity) detail, "DialogCompleteProcess");
        ((TextView) complete.requireView().findViewById(R.id.etNotes)).setText("Within budget");
        complete.requireView().findViewById(R.id.tvArgee).performClick();
        AppRunner.settle();

        // The same JsonObject fetched before the action is read again, so this relies on Backend
        // updating stored records in place.
        assertEquals(ActionExecutionEnum.Complete.getValue(), process.get("ActionType").getAsInt());
        // The note is read from the first entry of ListActionData.
        assertEquals("Within budget", process.getAsJsonArray("ListActionData").get(0).getAsJsonObject().get("Note").getAsString());
    }

    @Test
    public void ownCommentIsEditedThenDeletedFromItsActions() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject comment = Backend.records("ProcessComment").get(0);
        Activity detail = openDetail(Backend.records("ProcessExecution").get(0));
        RecyclerView comments = detail.findViewById(R.id.rvAllActivity);
        // Laid out by hand, as shown does, so the first row is bound and can be long-pressed.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        comments.layout(0, 0, 1080, 4000);
        FragmentActivity screen = (FragmentActivity) detail;

        // A long press on the first row opens the comment's action sheet.
        comments.getChildAt(0).performLongClick();
        AppRunner.settle();
        sheet(screen, "CommentActionBottomSheet")
                .requireView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        TextView box = detail.findViewById(R.id.edtComment);
        // Editing fills the input with the stored body before anything is typed.
        assertEquals(comment.get("Body").getAsString(), box.getText().toString());
        box.setText("Please check the supplier's delivery date");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();
        // The stored comment object itself now holds the new body.
        assertEquals("Please check the supplier's delivery date", comment.get("Body").getAsString());

        comments.getChildAt(0).performLongClick();
        AppRunner.settle();
        sheet(screen, "CommentActionBottomSheet")
                .requireView().findViewById(R.id.lnDelete).performClick();
        AppRunner.settle();
        sheet(screen, "DialogConfirmDelete")
                .requireView().findViewById(R.id.tvAccept).performClick();
        AppRunner.settle();
        // Empty only because the deleted comment was the one stored.
        assertTrue(Backend.records("ProcessComment").isEmpty());
    }

    @Test
    public void editingOnlyTheTextOfACommentKeepsItsFileShown() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject file = new JsonObject();
        // A file entry with matching AttachmentID and FileID, added to the first stored comment
        // before the detail loads it.
        file.addProperty("AttachmentID", "9a7c2e10-4b3d-4f21-8e6a-000000000901");
        file.addProperty("FileID", "9a7c2e10-4b3d-4f21-8e6a-000000000901");
        file.addProperty("FileName", "quote.pdf");
        file.addProperty("FileType", "pdf");
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        files.add(file);
        Backend.records("ProcessComment").get(0).add("CommentAttachments", files);
        Activity detail = openDetail(Backend.records("ProcessExecution").get(0));
        RecyclerView comments = shown(detail.findViewById(R.id.rvAllActivity));
        comments.getChildAt(0).performLongClick();
        AppRunner.settle();
        sheet((FragmentActivity) detail, "CommentActionBottomSheet").requireView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "Please check the supplier's quote");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        // The list is laid out again because the edit rebinds its rows.
        View comment = shown(comments).getChildAt(0);
        assertEquals("Please check the supplier's quote", text(comment, R.id.tvContent));
        // isShown holds only if the view and all its ancestors are visible, so the file area must
        // survive a text-only edit.
        assertTrue(comment.findViewById(R.id.lnFile).isShown());
        assertEquals("quote.pdf", text(comment, R.id.tvFileName));
    }

    @Test
    public void rejectingAStepSendsItBackWithTheReason() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = awaitingAn();
        Activity detail = openDetail(process);
        // On this step the return button is labelled reject, so it rejects rather than choosing an
        // earlier step.
        TextView reject = detail.findViewById(R.id.tvReturn);
        assertEquals(detail.getString(R.string.reject), reject.getText().toString());
        reject.performClick();
        AppRunner.settle();
        // The reject dialog also serves the send-back flow in sendBack and in the earlier-step
        // test.
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogRejectProcess");
        ((TextView) dialog.requireView().findViewById(R.id.etReason)).setText("Too expensive");
        dialog.requireView().findViewById(R.id.tvReject).performClick();
        AppRunner.settle();

        // The stored action type is compared with the value of ActionExecutionEnum.Rejected.
        assertEquals(ActionExecutionEnum.Rejected.getValue(), process.get("ActionType").getAsInt());
        JsonObject action = process.getAsJsonArray("ListActionData").get(0).getAsJsonObject();
        assertEquals("Too expensive", action.get("Note").getAsString());
        assertEquals("3f2b7c1e-6a10-4c55-9d2e-0b7a11e40201", action.get("NextProcessStepVersionID").getAsString());
    }

    @Test
    public void sendingAnUnsentProcessMovesItToTheNextStep() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        // The send button of an unsent execution opens the next-step dialog, not the completion
        // dialog.
        detail.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        sheet((FragmentActivity) detail, "SendToNextStepDialog").requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();

        // The action type must be MoveNext, with the next step and its suggested executor read
        // from the first action entry.
        assertEquals(ActionExecutionEnum.MoveNext.getValue(), process.get("ActionType").getAsInt());
        JsonObject action = process.getAsJsonArray("ListActionData").get(0).getAsJsonObject();
        assertEquals("3f2b7c1e-6a10-4c55-9d2e-0b7a11e40202", action.get("NextProcessStepVersionID").getAsString());
        assertEquals("Binh Tran", action.getAsJsonObject("NextStepExecutor").getAsJsonArray("ExecutorDetail")
                .get(0).getAsJsonObject().get("FullName").getAsString());
    }

    @Test
    public void forwardingAReviewStepHandsItToTheSuggestedApprover() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        // the execution whose active review step waits for An
        JsonObject process = Backend.records("ProcessExecution").stream()
                .filter(o -> o.get("ProcessExecutionID").getAsInt() == 10).findFirst().get();
        Activity detail = openDetail(process);
        // On a review step the same send button is labelled forward and opens
        // DialogIsForwardProcess instead.
        TextView forward = detail.findViewById(R.id.tvSend);
        assertEquals(detail.getString(R.string.forward), forward.getText().toString());
        forward.performClick();
        AppRunner.settle();
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogIsForwardProcess");
        ((TextView) dialog.requireView().findViewById(R.id.etNotes)).setText("Stock checked");
        dialog.requireView().findViewById(R.id.tvArgee).performClick();
        AppRunner.settle();

        // Forwarding is stored as MoveNext with the typed note on the first action entry.
        assertEquals(ActionExecutionEnum.MoveNext.getValue(), process.get("ActionType").getAsInt());
        JsonObject action = process.getAsJsonArray("ListActionData").get(0).getAsJsonObject();
        assertEquals("Stock checked", action.get("Note").getAsString());
        assertEquals("3f2b7c1e-6a10-4c55-9d2e-0b7a11e41203", action.get("NextProcessStepVersionID").getAsString());
        assertEquals("Binh Tran", action.getAsJsonObject("NextStepExecutor").getAsJsonArray("ExecutorDetail")
                .get(0).getAsJsonObject().get("FullName").getAsString());
    }

    @Test
    public void searchingByTitleListsTheMatchingProcesses() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        // What the overview's search button starts
        Activity search = AppRunner.launch(SearchProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchProcessActivity.class));
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "laptop");
        // Advances the main looper's clock by 800 ms so work delayed after typing runs before the
        // results are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRunner.settle();

        // the Title tab of the results
        Fragment byTitle = ((FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.vp)).getAdapter()).getItem(2);
        RecyclerView results = byTitle.requireView().findViewById(R.id.rvData);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, 1080, 4000);
        // Exactly one result must match the typed word.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Purchase request: laptops", text(results.getChildAt(0), R.id.tvTitleProcess));
    }

    @Test
    public void theSearchRotatedAfterTypingStillListsTheMatchingProcessesByTitle() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity search = AppRunner.launch(SearchProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchProcessActivity.class));
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "laptop");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRunner.settle();
        // recreate rebuilds the activity as a rotation would; the old search reference no longer
        // shows the results.
        search.recreate();
        AppRunner.settle();

        // the Title tab of the search screen shown on top after the rotation
        ViewPager pager = ((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchProcessFragment).reduce((a, b) -> b).get().requireView().findViewById(R.id.vp);
        // instantiateItem returns the fragment the pager already holds for position 2, where
        // getItem would build a new one with no results.
        Fragment byTitle = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        RecyclerView results = shown(byTitle.requireView().findViewById(R.id.rvData));
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Purchase request: laptops", text(results.getChildAt(0), R.id.tvTitleProcess));
    }

    @Test
    public void aProcessOpenedFromTheSearchStillNamesItsExecutionsAfterARotation() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity search = AppRunner.launch(SearchProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchProcessActivity.class));
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, "purchase");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRunner.settle();
        // the Process tab of the results
        Fragment byProcess = ((FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.vp)).getAdapter()).getItem(4);
        shown(byProcess.requireView().findViewById(R.id.rvData)).getChildAt(0).performClick();
        AppRunner.settle();
        search.recreate();
        AppRunner.settle();

        // That fragment may be nested, so shownFragment searches child managers of the recreated
        // activity.
        View executions = shownFragment(((FragmentActivity) AMISApplication.Companion.getMActivity()).getSupportFragmentManager(),
                "DetailSearchProcessExecutorFragment").requireView();
        assertEquals("Purchase request", text(executions, R.id.tvTitle));
    }

    /** The search screen, with WORDS typed into its box, and the All tab of its results. */
    private static Fragment searchAll(String words) throws Exception {
        // What the overview's search button starts
        Activity search = AppRunner.launch(SearchProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchProcessActivity.class));
        AppRunner.settle();
        AppRunner.type(search, R.id.etSearch, words);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRunner.settle();
        // Tab index 0; callers read its sections and pull it to refresh.
        return ((FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.vp)).getAdapter()).getItem(0);
    }

    @Test
    public void theAllTabMarksARejectedProcessFoundByItsIdAsRejectedAndADraftNot() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        // the projector loan rejected; the printer request is An's draft
        Backend.records("ProcessExecution").stream()
                .filter(o -> o.get("ProcessExecutionID").getAsInt() == 10).findFirst().get().addProperty("Status", 3);
        Fragment all = searchAll("QT-001");

        // the ID section of the results
        RecyclerView byId = shown(shown(all.requireView().findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.rvData));
        // A rejected row tints its status view with the rejected colour resource.
        assertEquals(androidx.core.content.ContextCompat.getColor(all.requireContext(), R.color.color_status_search_process_rejected),
                row(byId, R.id.tvIDTitle, "QT-0010 - Equipment loan: projector").findViewById(R.id.viewStatusTitle)
                        .getBackgroundTintList().getDefaultColor());
        // A draft row has no tint list at all, so null is expected rather than some colour.
        assertEquals(null, row(byId, R.id.tvIDTitle, "-- - Purchase request: printer").findViewById(R.id.viewStatusTitle)
                .getBackgroundTintList());
    }

    @Test
    public void pullingTheAllTabAfterItsOnlyResultWasDeletedShowsThatNothingIsFound() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Fragment all = searchAll("QT-0011");
        // Before the delete the single result is shown.
        assertEquals(View.VISIBLE, all.requireView().findViewById(R.id.rvData).getVisibility());

        // the draft deleted from its detail, then the All tab pulled down
        JsonObject draft = Backend.records("ProcessExecution").stream()
                .filter(o -> o.get("ProcessExecutionID").getAsInt() == 11).findFirst().get();
        Activity detail = openDetail(draft);
        pick(detail, R.string.delete);
        sheet((FragmentActivity) detail, "DialogConfirm").requireView().findViewById(R.id.tvAgree).performClick();
        AppRunner.settle();
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener with no
        // public getter; calling it runs the same reload a pull would, without a gesture.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                listener.get(all.requireView().findViewById(R.id.swSwipeRefreshLayout))).onRefresh();
        AppRunner.settle();

        // With nothing found the empty-state view is shown and the list is hidden.
        assertEquals(View.VISIBLE, all.requireView().findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, all.requireView().findViewById(R.id.rvData).getVisibility());
    }

    /** An logs in and starts a purchase request for one scanner, sent to the suggested approver, Binh; the execution stored. */
    private static JsonObject startedByAn() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        AloneFragmentActivity.Companion.with(main).parameters(AddProcessFragment.Companion.newBundle(
                Backend.records("ProcessVersion").get(0).get("ProcessID").getAsString(), ETypeAdd.ADD.getValue())).start(AddProcessFragment.class);
        Activity add = AppRunner.follow(main);
        AppRunner.settle();
        // The form is looked up on each call; fill lays it out again each time.
        fill(add.findViewById(R.id.rvDataFormLayout), "Item to buy", "Scanner");
        fill(add.findViewById(R.id.rvDataFormLayout), "Quantity", "1");
        add.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        sheet((FragmentActivity) add, "SendToNextStepDialog").requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        List<JsonObject> all = Backend.records("ProcessExecution");
        // The execution just sent is the last stored record.
        return all.get(all.size() - 1);
    }

    /** The approver logged in sends PROCESS back to its request step from its detail, with REASON. */
    private static void sendBack(JsonObject process, String reason) throws Exception {
        // The detail is opened anew for whoever is logged in when this runs.
        Activity detail = openDetail(process);
        detail.findViewById(R.id.tvReturn).performClick();
        AppRunner.settle();
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogRejectProcess");
        ((TextView) dialog.requireView().findViewById(R.id.etReason)).setText(reason);
        dialog.requireView().findViewById(R.id.tvReject).performClick();
        AppRunner.settle();
    }

    @Test
    public void aProcessStartedByOneUserIsApprovedAndCompletedByItsApprover() throws Exception {
        JsonObject started = startedByAn();
        // the request step An did counts as done by An, beside the chairs' one
        assertEquals("2", count(R.id.ctvCreated));

        // Only the login changes; records written for the first user stay in Backend.
        logInAgain("binh.tran@demo.example");
        // waiting for Binh: the chairs' request and this one, at its approval step
        Activity overview = overview();
        assertEquals("2", text(overview.findViewById(R.id.ctvNeedProcess), R.id.tvRight));
        // row throws if no row shows this text, so the call itself checks the execution waits at
        // its approval step.
        row(overview.findViewById(R.id.rvTodo), R.id.tvState, "ID: " + started.get("ProcessExecutionCode").getAsString() + " • Approval");
        Activity detail = openDetail(started);
        // The date is LocalDate.now in the default zone, formatted dd/MM/yyyy, so it matches only
        // if the row shows the day the execution was created.
        assertTrue(text(detail.findViewById(R.id.flRoot), R.id.tvID).contains(detail.getString(R.string.process_creator, "Nguyen Van An",
                java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")))));
        // the request as An filled it
        assertEquals("Scanner", field(detail.findViewById(R.id.rvDataFormLayout), "Item to buy").getText().toString());
        assertEquals("1", field(detail.findViewById(R.id.rvDataFormLayout), "Quantity").getText().toString());
        TextView agree = detail.findViewById(R.id.tvSend);
        assertEquals(detail.getString(R.string.agree), agree.getText().toString());
        agree.performClick();
        AppRunner.settle();
        DialogFragment complete = sheet((FragmentActivity) detail, "DialogCompleteProcess");
        ((TextView) complete.requireView().findViewById(R.id.etNotes)).setText("Approved");
        complete.requireView().findViewById(R.id.tvArgee).performClick();
        AppRunner.settle();

        // The stored status after completion; the same object is read, updated in place.
        assertEquals(2, started.get("Status").getAsInt());
        // After approving, only one execution still waits for this user.
        assertEquals("1", count(R.id.ctvNeedProcess));
        // opened again, the completed process asks nothing more of Binh
        assertEquals(View.GONE, openDetail(started).findViewById(R.id.lnBottom).getVisibility());
    }

    @Test
    public void reassigningTheStepHandsItToTheChosenPersonWithTheNote() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity detail = openDetail(awaitingAn());
        // The menu item labelled undo_process_detail opens the reassign dialog.
        pick(detail, R.string.undo_process_detail);
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogReassigned");
        // The first row of the dialog opens the person picker.
        shown(dialog.requireView().findViewById(R.id.rvData)).getChildAt(0).performClick();
        AppRunner.settle();
        // the people the step may go to, An (its executor now) left out
        Fragment people = shownFragment(((FragmentActivity) detail).getSupportFragmentManager(), "ChooseProcessEmployeeFragment");
        // row fails if the person is not listed, which also checks the picker offers them.
        row(people.requireView().findViewById(R.id.rvData), R.id.tvName, "Le Minh Chi").performClick();
        AppRunner.settle();
        ((TextView) dialog.requireView().findViewById(R.id.etNotes)).setText("Chi handles purchases this week");
        dialog.requireView().findViewById(R.id.tvArgee).performClick();
        AppRunner.settle();

        // The ProcessDetail record of execution 9, its second step entry at index 1, must now
        // carry the chosen executor's ID and the note.
        JsonObject step = Backend.records("ProcessDetail").stream().filter(o -> o.get("ProcessExecutionID").getAsInt() == 9).findFirst().get()
                .getAsJsonArray("StepExecution").get(1).getAsJsonObject();
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000300000001", step.get("ExecutorID").getAsString());
        assertEquals("Chi handles purchases this week", step.get("Note").getAsString());
    }

    @Test
    public void reassigningWaitsForAPersonEvenWithANote() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity detail = openDetail(awaitingAn());
        pick(detail, R.string.undo_process_detail);
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogReassigned");
        ((TextView) dialog.requireView().findViewById(R.id.etNotes)).setText("Chi handles purchases this week");

        // no one is chosen for the step yet, so the note alone does not let it be sent
        assertFalse(dialog.requireView().findViewById(R.id.tvArgee).isEnabled());
    }

    @Test
    public void cancellingAProcessStoresItCancelledWithTheReason() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = awaitingAn();
        Activity detail = openDetail(process);
        // The lowercase cancel item opens the cancel dialog, whose yes button stores status and
        // reason.
        pick(detail, R.string.string_cancel_lower);
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogCancelProcess");
        ((TextView) dialog.requireView().findViewById(R.id.etReason)).setText("Bought elsewhere");
        dialog.requireView().findViewById(R.id.tvYes).performClick();
        AppRunner.settle();

        // The stored status value and the reason as the record's Note, read from the same object.
        assertEquals(4, process.get("Status").getAsInt());
        assertEquals("Bought elsewhere", process.get("Note").getAsString());
        // no longer waiting for An: the projector's review alone is
        assertEquals("1", count(R.id.ctvNeedProcess));
    }

    @Test
    public void aProcessSentBackByItsApproverReturnsToItsStarter() throws Exception {
        JsonObject started = startedByAn();
        logInAgain("binh.tran@demo.example");
        sendBack(started, "Which model?");

        logInAgain("an.nguyen@demo.example");
        // waiting for An again: the monitors, the projector and this one
        assertEquals("3", count(R.id.ctvNeedProcess));
        // The detail record is matched by comparing ProcessExecutionID JsonElements; step index 0
        // must be active again with the starter as executor.
        JsonObject request = Backend.records("ProcessDetail").stream().filter(o -> o.get("ProcessExecutionID").equals(started.get("ProcessExecutionID"))).findFirst().get()
                .getAsJsonArray("StepExecution").get(0).getAsJsonObject();
        assertTrue(request.get("IsActive").getAsBoolean());
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", request.get("ExecutorID").getAsString());
    }

    @Test
    public void sendingAStepBackToAnEarlierStepStoresItThereWithTheReason() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").stream().filter(o -> o.get("ProcessExecutionID").getAsInt() == 10).findFirst().get();
        Activity detail = openDetail(process);
        TextView back = detail.findViewById(R.id.tvReturn);
        // The same tvReturn on this step reads process_return, so it sends back to an earlier step
        // rather than rejecting.
        assertEquals(detail.getString(R.string.process_return), back.getText().toString());
        back.performClick();
        AppRunner.settle();
        DialogFragment dialog = sheet((FragmentActivity) detail, "DialogRejectProcess");
        // The first row of the reject dialog opens the list of earlier steps.
        shown(dialog.requireView().findViewById(R.id.rvData)).getChildAt(0).performClick();
        AppRunner.settle();
        // the send-back screen lists the steps before the current one
        Fragment steps = shownFragment(((FragmentActivity) detail).getSupportFragmentManager(), "BackStepProcessFragment");
        // The first earlier step in the list is picked as the target.
        shown(steps.requireView().findViewById(R.id.rcvData)).getChildAt(0).performClick();
        AppRunner.settle();
        ((TextView) dialog.requireView().findViewById(R.id.etReason)).setText("The serial number is missing");
        dialog.requireView().findViewById(R.id.tvReject).performClick();
        AppRunner.settle();

        assertEquals(ActionExecutionEnum.MovePrevious.getValue(), process.get("ActionType").getAsInt());
        // The action type is MovePrevious, and the record's CurrentStep must read 100.
        assertEquals(100, process.get("CurrentStep").getAsInt());
        com.google.gson.JsonArray stored = Backend.records("ProcessDetail").stream().filter(o -> o.get("ProcessExecutionID").getAsInt() == 10).findFirst().get()
                .getAsJsonArray("StepExecution");
        // The first step is active again, and the reason is stored on the step it was sent back
        // from, at index 1.
        assertTrue(stored.get(0).getAsJsonObject().get("IsActive").getAsBoolean());
        assertEquals("The serial number is missing", stored.get(1).getAsJsonObject().get("Note").getAsString());
    }

    /** The titles the process list shows after its filter sheet's row LABEL is picked. */
    private static List<String> filtered(FragmentActivity overview, int label) throws Exception {
        // Each call reopens the filter sheet and taps the row with the label.
        overview.findViewById(R.id.tvFilter).performClick();
        AppRunner.settle();
        row(sheet(overview, "NeedProcessFilterBottomSheet").requireView().findViewById(R.id.rvData), R.id.tv, overview.getString(label)).performClick();
        AppRunner.settle();
        RecyclerView list = overview.findViewById(R.id.rvProcess);
        List<String> titles = new java.util.ArrayList<>();
        // Titles are read from the adapter's data rather than its views, so rows not yet bound
        // still count.
        for (Object o : ((com.cyretro.c.amis.base.adapters.BaseListAdapter<?, ?>) list.getAdapter()).getMData())
            titles.add(((com.cyretro.c.amis.data.entities.process.ProcessEntity) o).getProcessExecutionTitle());
        return titles;
    }

    @Test
    public void eachFilterOfTheProcessListListsItsOwnExecutions() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity overview = (FragmentActivity) AppRunner.launch(OverviewProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class));
        AppRunner.settle();
        // The All card switches the overview to its process list.
        overview.findViewById(R.id.ctvAll).performClick();
        AppRunner.settle();

        assertEquals(List.of("Purchase request: printer"), filtered(overview, R.string.draft));
        assertEquals(List.of("Purchase request: chairs"), filtered(overview, R.string.process_executed));
        // The all filter lists as many executions as Backend stores, so none is missing or
        // doubled.
        assertEquals(Backend.records("ProcessExecution").size(), filtered(overview, R.string.all).size());
    }

    @Test
    public void approvingAProcessOpenedFromTheListListsEachExecutionOnce() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity overview = (FragmentActivity) overview();
        overview.findViewById(R.id.ctvAll).performClick();
        AppRunner.settle();
        RecyclerView list = overview.findViewById(R.id.rvProcess);
        // The detail opens inside the same overview activity, which is why tvSend and the dialog
        // are found on overview.
        row(list, R.id.tvTitleProcess, awaitingAn().get("ProcessExecutionTitle").getAsString()).performClick();
        AppRunner.settle();
        overview.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        DialogFragment complete = sheet(overview, "DialogCompleteProcess");
        ((TextView) complete.requireView().findViewById(R.id.etNotes)).setText("Within budget");
        complete.requireView().findViewById(R.id.tvArgee).performClick();
        AppRunner.settle();

        // back on the list, reloaded both by the detail's callback and by its reload event
        assertEquals(Backend.records("ProcessExecution").size(), shown(list).getChildCount());
    }

    @Test
    public void scrollingALongProcessListToItsEndLoadsEachExecutionOnce() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        List<JsonObject> stored = Backend.records("ProcessExecution");
        // Thirty deep copies of the first execution with ids 1000 to 1029, each its own object so
        // the original keeps its id.
        for (int id = 1000; id < 1030; id++) { // more than the list's page of 25
            JsonObject copy = stored.get(0).deepCopy();
            copy.addProperty("ProcessExecutionID", id);
            stored.add(copy);
        }
        FragmentActivity overview = (FragmentActivity) overview();
        overview.findViewById(R.id.ctvAll).performClick();
        AppRunner.settle();
        RecyclerView list = overview.findViewById(R.id.rvProcess);
        // to the end, then a little back and to the end again while the next page loads
        list.scrollBy(0, 100_000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        AppRunner.settle();

        assertEquals(stored.size(), list.getAdapter().getItemCount());
    }

    /** The body of the page that the web view ID shows. */
    private static String page(View view, int id) {
        // Robolectric records the last loadDataWithBaseURL data; the regex keeps what lies between
        // the body tags, and a page without a body tag is returned whole.
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) view.findViewById(id)).getLastLoadDataWithBaseURL().data.replaceAll(".*<body>(.*)</body>.*", "$1");
    }

    @Test
    public void viewDetailOfAChangedFieldInTheLogShowsTheChange() throws Exception {
        JsonObject started = startedByAn();
        logInAgain("binh.tran@demo.example");
        // Sent back so the first user may edit the request and resend it.
        sendBack(started, "We need two");
        logInAgain("an.nguyen@demo.example");
        Activity detail = openDetail(started);
        fill(detail.findViewById(R.id.rvDataFormLayout), "Item to buy", "Printer");
        fill(detail.findViewById(R.id.rvDataFormLayout), "Quantity", "2");
        detail.findViewById(R.id.tvSend).performClick();
        AppRunner.settle();
        sheet((FragmentActivity) detail, "SendToNextStepDialog").requireView().findViewById(R.id.tvSave).performClick();
        AppRunner.settle();

        // each changed field has its own "edited" row, whose "view detail" shows its old and new value
        detail = openDetail(started);
        RecyclerView logs = shown(detail.findViewById(R.id.rvAllActivity));
        // The row's title shows this string as rendered HTML, so it is compared as plain text.
        String edited = android.text.Html.fromHtml(detail.getString(R.string.process_action_edit, "Nguyen Van An"), 0).toString();
        // A TreeMap sorts by field name, so the final toString has a fixed order however the rows
        // appear.
        java.util.Map<String, String> seen = new java.util.TreeMap<>();
        for (int i = 0; i < logs.getChildCount(); i++) {
            if (!edited.contentEquals(text(logs.getChildAt(i), R.id.tvCommentUserName))) continue;
            View link = logs.getChildAt(i).findViewById(R.id.tvViewLogDetail);
            assertTrue(link.isShown());
            link.performClick();
            AppRunner.settle();
            View sheet = sheet((FragmentActivity) detail, "HistoryLogProcessBottomSheet").requireView();
            // The first line of tvEditFrom, trimmed, names the field; the value is old page then
            // new page, for example Quantity=1 > 2.
            seen.put(text(sheet, R.id.tvEditFrom).split("\n")[0].trim(), page(sheet, R.id.webViewOldValue) + " > " + page(sheet, R.id.webViewNewValue));
            sheet.findViewById(R.id.icClose).performClick();
            AppRunner.settle();
        }
        assertEquals("{Item to buy=Scanner > Printer, Quantity=1 > 2}", seen.toString());
    }

    @Test
    public void theTemplateListKeepsAFavouriteAndStartsTheTappedTemplate() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity overview = (FragmentActivity) AppRunner.launch(OverviewProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class));
        AppRunner.settle();
        // rlAddNew opens the template list inside the overview.
        overview.findViewById(R.id.rlAddNew).performClick();
        AppRunner.settle();
        RecyclerView templates = shownFragment(overview.getSupportFragmentManager(), "CreatedProcessFragment").requireView().findViewById(R.id.rcvProcesses);
        // Tapping the star stores a favourite record for the user and the template.
        row(templates, R.id.tvTittleProcess, "Purchase request").findViewById(R.id.ivFavorite).performClick();
        AppRunner.settle();
        JsonObject favourite = Backend.records("ProcessFavourite").get(0);
        assertEquals("3f9d2b71-6a0e-4c55-b1d8-000100000001", favourite.get("UserID").getAsString());
        // The ProcessID values are compared as JsonElements, as stored.
        assertEquals(Backend.records("ProcessVersion").get(0).get("ProcessID"), favourite.get("ProcessID"));

        row(templates, R.id.tvTittleProcess, "Purchase request").performClick();
        Activity add = AppRunner.follow(overview);
        AppRunner.settle();
        // The tapped template opens the add form in a new activity with at least one row.
        assertTrue(shown(add.findViewById(R.id.rvDataFormLayout)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void theTemplateSearchKeepsTheLastFiveSearchesAndForgetsOneDeleted() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        FragmentActivity overview = (FragmentActivity) AppRunner.launch(OverviewProcessActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OverviewProcessActivity.class));
        AppRunner.settle();
        overview.findViewById(R.id.rlAddNew).performClick();
        AppRunner.settle();
        shownFragment(overview.getSupportFragmentManager(), "CreatedProcessFragment").requireView().findViewById(R.id.ivSearch).performClick();
        AppRunner.settle();
        View search = shownFragment(overview.getSupportFragmentManager(), "SearchProcessFragment").requireView();
        // Each word is typed and settled in turn, so five searches are recorded, the last being
        // scanner.
        for (String words : List.of("purchase", "leave", "travel", "laptop", "scanner")) {
            ((TextView) search.findViewById(R.id.etSearch)).setText(words);
            AppRunner.settle();
        }
        // Leaving the search screen, so reopening it shows the stored history.
        search.findViewById(R.id.rlBack).performClick();
        AppRunner.settle();

        // opened again, the screen lists the five searches, the last first, and drops the one deleted
        shownFragment(overview.getSupportFragmentManager(), "CreatedProcessFragment").requireView().findViewById(R.id.ivSearch).performClick();
        AppRunner.settle();
        RecyclerView history = shown(shownFragment(overview.getSupportFragmentManager(), "SearchProcessFragment").requireView().findViewById(R.id.rvHistory));
        // Five entries, the newest first.
        assertEquals(5, history.getChildCount());
        assertEquals("scanner", text(history.getChildAt(0), R.id.tvHistory));
        // The clear icon on the travel row removes only that entry, leaving four.
        row(history, R.id.tvHistory, "travel").findViewById(R.id.ivClearSearchHistoryProcess).performClick();
        AppRunner.settle();
        assertEquals(4, shown(history).getChildCount());
    }

    @Test
    public void aReplyToACommentIsStoredUnderItAndShownWithIt() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        // tvReply on the first comment turns the input into a reply to that comment.
        shown(detail.findViewById(R.id.rvAllActivity)).getChildAt(0).findViewById(R.id.tvReply).performClick();
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "The supplier confirmed Friday");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        JsonObject reply = Backend.records("ProcessComment").stream()
                .filter(o -> o.get("Body").getAsString().equals("The supplier confirmed Friday")).findFirst().get();
        // The reply links to its parent through ParentCommentID equal to the first comment's
        // CommentID.
        assertEquals(Backend.records("ProcessComment").get(0).get("CommentID"), reply.get("ParentCommentID"));
        // opened again, the comment shows its reply
        View comment = shown(openDetail(process).findViewById(R.id.rvAllActivity)).getChildAt(0);
        // Replies show in the comment's nested rvChild list.
        assertEquals("The supplier confirmed Friday", text(shown(comment.findViewById(R.id.rvChild)).getChildAt(0), R.id.tvContent));
    }

    @Test
    public void aColleagueMentionedInACommentIsTaggedInIt() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity detail = openDetail(Backend.records("ProcessExecution").get(0));
        android.widget.EditText box = detail.findViewById(R.id.edtComment);
        box.setText("Please check with @Chi");
        // The cursor is placed at the end, right after the mention being typed.
        box.setSelection(box.length());
        // The clock moves 800 ms so work delayed after typing runs before the mention list is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRunner.settle();
        // the colleagues whose name holds "Chi"
        RecyclerView people = ((com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView<?, ?>) detail.findViewById(R.id.rvMention)).getRvRecyclerView();
        row(people, R.id.tvContent, "Le Minh Chi").performClick();
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        List<JsonObject> comments = Backend.records("ProcessComment");
        // The newest comment's tag list must hold the mentioned person's ID.
        assertTrue(comments.get(comments.size() - 1).get("ListTagUsers").toString().contains("3f9d2b71-6a0e-4c55-b1d8-000300000001"));
    }

    @Test
    public void anEditedCommentShowsItsEarlierVersion() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        JsonObject process = Backend.records("ProcessExecution").get(0);
        Activity detail = openDetail(process);
        shown(detail.findViewById(R.id.rvAllActivity)).getChildAt(0).performLongClick();
        AppRunner.settle();
        sheet((FragmentActivity) detail, "CommentActionBottomSheet").requireView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "Please check the supplier's price");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        // opened again, the comment shows its new text, is marked edited, and the mark shows the text before
        FragmentActivity again = (FragmentActivity) openDetail(process);
        assertEquals("Please check the supplier's price", text(shown(again.findViewById(R.id.rvAllActivity)).getChildAt(0), R.id.tvContent));
        // The edited mark must be shown, and tapping it opens the sheet of earlier texts.
        View edited = shown(again.findViewById(R.id.rvAllActivity)).getChildAt(0).findViewById(R.id.tvIsEdit);
        assertEquals(View.VISIBLE, edited.getVisibility());
        edited.performClick();
        AppRunner.settle();
        RecyclerView versions = shown(sheet(again, "EditHistoryBottomSheet").requireView().findViewById(R.id.rvData));
        assertEquals("Please check the supplier", text(versions.getChildAt(0), R.id.tvContent));
        // and so it shows to Binh
        logInAgain("binh.tran@demo.example");
        // Another user opening the same execution sees the edited text too.
        assertEquals("Please check the supplier's price", text(shown(openDetail(process).findViewById(R.id.rvAllActivity)).getChildAt(0), R.id.tvContent));
    }

    @Test
    public void aFileAttachedToACommentIsUploadedAndStoredWithIt() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        Activity detail = openDetail(Backend.records("ProcessExecution").get(0));
        // The attach button starts an activity for a result, which Robolectric records instead of
        // starting.
        detail.findViewById(R.id.btnAttachFile).performClick();
        java.io.File quote = new java.io.File(detail.getCacheDir(), "quote.pdf");
        // A real file in the cache, so the app can read it when the picked Uri arrives.
        java.nio.file.Files.writeString(quote.toPath(), "%PDF-1.4 the supplier's quote");
        // Answers the recorded request with RESULT_OK and the file's Uri, as a picker would.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(quote)));
        AppRunner.settle();
        AppRunner.type(detail, R.id.edtComment, "The supplier's quote");
        detail.findViewById(R.id.icSendComment).performClick();
        AppRunner.settle();

        List<JsonObject> comments = Backend.records("ProcessComment");
        JsonObject attached = comments.get(comments.size() - 1).getAsJsonArray("CommentAttachments").get(0).getAsJsonObject();
        // The UploadFile record is matched by the attachment's FileID, proving the file was
        // uploaded and linked.
        JsonObject file = Backend.records("UploadFile").stream().filter(f -> f.get("FileID").getAsString().equals(attached.get("FileID").getAsString())).findFirst().get();
        assertEquals("quote.pdf", file.get("FileName").getAsString());
    }

    @Test
    public void aCommentStoredWithAnEscapedLessThanSignShowsAndEditsWhole() throws Exception {
        AppRunner.logIn("an.nguyen@demo.example");
        // the text as the web client stores it
        Backend.records("ProcessComment").get(0).addProperty("Body", "Keep the cost &lt;budget");
        Activity detail = openDetail(Backend.records("ProcessExecution").get(0));
        View comment = shown(detail.findViewById(R.id.rvAllActivity)).getChildAt(0);
        // The row shows the entity decoded to a plain less-than sign.
        assertEquals("Keep the cost <budget", text(comment, R.id.tvContent));
        comment.performLongClick();
        AppRunner.settle();
        sheet((FragmentActivity) detail, "CommentActionBottomSheet").requireView().findViewById(R.id.lnEdit).performClick();
        AppRunner.settle();
        // The edit box also holds the decoded text, so no part after the sign is lost.
        assertEquals("Keep the cost <budget", ((TextView) detail.findViewById(R.id.edtComment)).getText().toString());
    }

    @Test
    public void aDateFieldsTitleIsCopiedOnALongPressBeforeTheFieldIsTapped() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        AloneFragmentActivity.Companion.with(main).parameters(AddProcessFragment.Companion.newBundle(
                Backend.records("ProcessVersion").get(0).get("ProcessID").getAsString(), ETypeAdd.ADD.getValue())).start(AddProcessFragment.class);
        Activity add = AppRunner.follow(main);
        AppRunner.settle();
        // The long press goes to the title of the row named "Needed by", before its field has been
        // tapped.
        row(add.findViewById(R.id.rvDataFormLayout), R.id.tvTitle, "Needed by").findViewById(R.id.tvTitle).performLongClick();
        AppRunner.settle();
        sheet((FragmentActivity) add, "CopyBottomSheet").requireView().findViewById(R.id.lnCopy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) add.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy action puts the title text on the clipboard as the first item of its primary
        // clip.
        assertEquals("Needed by", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
