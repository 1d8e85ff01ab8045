/*
 * Robolectric tests of the More tab and the screens it opens. These cover logging out, SMS
 * templates, the passcode, switching company, device registration, the points screen's token,
 * uniform sizes, app info, contact sync and language. The class also holds the static lookups find
 * and more, which NotificationTest and PaySlipTest use. A typical test logs in, clicks a row,
 * follows the activity it starts, settles, and then checks AppPreferences, CacheLanguage or the
 * Backend records. Tests that recreate an activity read the new one from
 * AMISApplication.Companion.getMActivity, because the reference they held belongs to the destroyed
 * instance.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.AlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.CacheLanguage;
import com.cyretro.c.amis.common.MISAConstant;
import com.cyretro.c.amis.customview.dialogs.DialogMessage;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.login.LoginActivity;
import com.cyretro.c.amis.screen.main.MainActivity;
import com.cyretro.c.amis.screen.main.personal.PersonalFragment;
import com.cyretro.c.amis.screen.main.personal.setting.SettingFragment;
import com.cyretro.c.amis.screen.main.personal.setting.contact.AddContactSettingFragment;
import com.cyretro.c.amis.screen.main.personal.setting.language.LanguageSettingFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm;
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.DetailUniformFragment;
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.dialog.ChooseSizeDialog;
import com.cyretro.c.amis.screen.main.personal.uniform.detailuniform.edituniform.EditUniformFragment;
import com.cyretro.c.amis.screen.main.personal.setting.secure.SecureFragment;
import com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.enterpasscode.EnterPassCodeActivity;
import com.cyretro.c.amis.screen.main.personal.setting.secure.passcode.settingpasscode.SettingPassCodeFragment;
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.AlertDialogFragment;
import com.cyretro.c.amis.screen.main.personal.setting.smstemplate.SmsTemplateFragment;
import com.cyretro.c.amis.data.entities.login.MisaIdToken;
import com.cyretro.c.amis.data.entities.login.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend;

import vn.com.cyretro.misapoint.screens.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the More tab (PersonalFragment) and the screens it opens, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalTest {
    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // The cast requires a FragmentActivity; a plain Activity throws ClassCastException.
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /**
     * Only the manager's direct fragments are searched, not their child fragments, and the first
     * instance in list order is returned. A dialog shown by a fragment must be looked up through
     * that fragment's child manager, as the uniform tests do. The AssertionError names the type
     * that was not found.
     */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static PersonalFragment more(Activity main) {
        return find(main, PersonalFragment.class);
    }

    @Test
    public void logOutReturnsToLoginWithoutTheSession() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        more(main).requireView().findViewById(R.id.lnLogout).performClick();
        AppRunner.settle();
        // tvAccept confirms the logout dialog. The login screen must open and the stored company
        // code must be gone.
        find(main, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        Activity login = AppRunner.follow(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertNull(AppPreferences.INSTANCE.getString("COMPANY_CODE", null));
    }

    /** More > Settings > SMS templates. */
    private static SmsTemplateFragment smsTemplates(Activity main) throws Exception {
        return setting(main, R.id.rlSmsTemplate, SmsTemplateFragment.class);
    }

    /** More > Settings > the row ROW, and the fragment it shows. */
    private static <T extends Fragment> T setting(Activity main, int row, Class<T> type) throws Exception {
        // Opens the Settings activity from the More tab and then clicks ROW there. Settling after
        // each click lets the next screen or fragment be added before it is looked up.
        more(main).requireView().findViewById(R.id.rlSetting).performClick();
        Activity settings = AppRunner.follow(main);
        AppRunner.settle();
        find(settings, SettingFragment.class).requireView().findViewById(row).performClick();
        AppRunner.settle();
        return find(settings, type);
    }

    /**
     * Does a linear search of the stored templates by name and returns the first match, or null if
     * there is none. The field names are read exactly as the records spell them.
     */
    private static JsonObject template(String name) {
        for (JsonObject o : Backend.records("SmsTemplate")) {
            if (name.equals(o.get("TempateMessageName").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void addedSmsTemplateIsStored() throws Exception {
        SmsTemplateFragment list = smsTemplates(AppRunner.logIn("an.nguyen@demo.example"));
        list.requireView().findViewById(R.id.btnAdd).performClick();
        Activity editor = AppRunner.follow(list.requireActivity());
        AppRunner.settle();
        AppRunner.type(editor, R.id.edtSmsNameValue, "Welcome");
        AppRunner.type(editor, R.id.edtSmsContent, "Welcome to the team!");
        editor.findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> template("Welcome") != null);
        assertEquals("Welcome to the team!", template("Welcome").get("TempateMessageContent").getAsString());
        // The test never picks a type, so the type stored is the one the editor gives by default.
        assertEquals("Birthday", template("Welcome").get("TempateMessageTypeName").getAsString());
    }

    @Test
    public void smsTemplateNamedAfterItsContentCanBeSaved() throws Exception {
        SmsTemplateFragment list = smsTemplates(AppRunner.logIn("an.nguyen@demo.example"));
        list.requireView().findViewById(R.id.btnAdd).performClick();
        Activity editor = AppRunner.follow(list.requireActivity());
        AppRunner.settle();
        // Here the content is typed before the name, the reverse of the add test. That order must
        // still leave Save enabled.
        AppRunner.type(editor, R.id.edtSmsContent, "Welcome to the team!");
        AppRunner.type(editor, R.id.edtSmsNameValue, "Welcome");
        assertTrue(editor.findViewById(R.id.tvSave).isEnabled());
    }

    private static Activity openTemplate(SmsTemplateFragment list, int position) throws Exception {
        RecyclerView rows = list.requireView().findViewById(R.id.rcvData);
        // The position must be laid out, or findViewHolderForAdapterPosition gives null.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity editor = AppRunner.follow(list.requireActivity());
        AppRunner.settle();
        return editor;
    }

    @Test
    public void editedSmsTemplateIsStoredAndListed() throws Exception {
        SmsTemplateFragment list = smsTemplates(AppRunner.logIn("an.nguyen@demo.example"));
        Activity editor = openTemplate(list, 1);
        AppRunner.type(editor, R.id.edtSmsNameValue, "Birthday, warm");
        editor.findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> template("Birthday, warm") != null);
        // The renamed record keeps ID 2, so the save updated the template at position 1 instead of
        // adding one. The list must reload to show the new name.
        assertEquals(2, template("Birthday, warm").get("TempateMessageID").getAsInt());
        AppRunner.idleUntil(() -> list.getListSms().stream().anyMatch(t -> "Birthday, warm".equals(t.getTempateMessageName())));
    }

    @Test
    public void aTemplateWithBracketsAmpersandsAndSpacesIsStoredAsWritten() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        String content = "Dear @Name,  cake & tea <3 in room <B2>, see &amp; bring  a card";
        // The stored record is changed before the editor opens, so the editor loads this content.
        // The name must already exist, or template returns null and this line throws.
        template("Birthday, short").addProperty("TempateMessageContent", content);
        Activity editor = openTemplate(smsTemplates(main), 1);
        AppRunner.type(editor, R.id.edtSmsNameValue, "Birthday, cake");
        editor.findViewById(R.id.tvSave).performClick();
        AppRunner.idleUntil(() -> template("Birthday, cake") != null);
        // Saving must store the content character for character, with its double spaces, angle
        // brackets, ampersand and entity-like text left as they were.
        assertEquals(content, template("Birthday, cake").get("TempateMessageContent").getAsString());
    }

    @Test
    public void deletedSmsTemplateLeavesTheStore() throws Exception {
        SmsTemplateFragment list = smsTemplates(AppRunner.logIn("an.nguyen@demo.example"));
        Activity editor = openTemplate(list, 1);
        editor.findViewById(R.id.btnDelete).performClick();
        AppRunner.settle();
        // The positive button of the latest AlertDialog confirms the deletion. The record must
        // then leave the store and the editor must finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> template("Birthday, short") == null);
        AppRunner.idleUntil(editor::isFinishing);
    }

    @Test
    public void deleteConfirmationRecreatedByARotationClosesAndTheTemplateStays() throws Exception {
        SmsTemplateFragment list = smsTemplates(AppRunner.logIn("an.nguyen@demo.example"));
        Activity editor = openTemplate(list, 1);
        editor.findViewById(R.id.btnDelete).performClick();
        AppRunner.settle();
        editor.recreate(); // as on a rotation
        AppRunner.settle();
        FragmentActivity recreated = (FragmentActivity) AMISApplication.Companion.getMActivity();
        // The recreated activity must not restore the confirmation dialog. A second click on
        // delete must still bring up a working one.
        assertTrue(recreated.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AlertDialogFragment));
        recreated.findViewById(R.id.btnDelete).performClick();
        AppRunner.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> template("Birthday, short") == null);
    }

    @Test
    public void passcodeEnteredTwiceIsSetAndSwitchedOn() throws Exception {
        SecureFragment secure = setting(AppRunner.logIn("an.nguyen@demo.example"), R.id.rlSecure, SecureFragment.class);
        SwitchCompat on = secure.requireView().findViewById(R.id.swSecureSwitch);
        on.performClick();
        AppRunner.settle();
        View pad = find(secure.requireActivity(), SettingPassCodeFragment.class).requireView();
        // The four keys are pressed once to enter and once to confirm. settle after each round
        // lets the pad move on to its next step.
        for (int i = 0; i < 2; i++) {
            for (int key : new int[] {R.id.tvTwo, R.id.tvZero, R.id.tvTwo, R.id.tvSix}) pad.findViewById(key).performClick();
            AppRunner.settle();
        }
        assertEquals("2026", AppPreferences.INSTANCE.getString("KEY_PASS_CODE", null));
        assertTrue(on.isChecked());
    }

    @Test
    public void passcodeEnteredTwiceOnAPadRecreatedByARotationIsSetAndSwitchedOn() throws Exception {
        SecureFragment secure = setting(AppRunner.logIn("an.nguyen@demo.example"), R.id.rlSecure, SecureFragment.class);
        secure.requireView().findViewById(R.id.swSecureSwitch).performClick();
        AppRunner.settle();
        // Recreating between switching on and entering the code checks that the pad restored with
        // the activity still stores the code. It also checks that it turns on the switch of the
        // new SecureFragment.
        secure.requireActivity().recreate(); // as on a rotation
        AppRunner.settle();
        Activity settings = AMISApplication.Companion.getMActivity();
        View pad = find(settings, SettingPassCodeFragment.class).requireView();
        for (int i = 0; i < 2; i++) {
            for (int key : new int[] {R.id.tvTwo, R.id.tvZero, R.id.tvTwo, R.id.tvSix}) pad.findViewById(key).performClick();
            AppRunner.settle();
        }
        assertEquals("2026", AppPreferences.INSTANCE.getString("KEY_PASS_CODE", null));
        assertTrue(((SwitchCompat) find(settings, SecureFragment.class).requireView().findViewById(R.id.swSecureSwitch)).isChecked());
    }

    @Test
    public void switchCompanyLogsIntoTheChosenTenant() throws Exception {
        Activity tenants = AppRunner.logIn("binh.tran@demo.example");
        // This user ends up on a company chooser after login, and Continue leads to the main
        // screen.
        tenants.findViewById(R.id.btnContinue).performClick();
        Activity main = AppRunner.follow(tenants);
        AppRunner.settle();
        more(main).requireView().findViewById(R.id.tvCompanyName).performClick();
        Activity companies = AppRunner.follow(main);
        AppRunner.settle();
        RecyclerView rows = companies.findViewById(R.id.rvCompanies);
        // Only the activity that the switch starts counts.
        while (shadowOf(companies).getNextStartedActivity() != null) {
        }
        // Row 1 is the second company. The test waits until TENANT_ID holds that company's ID and
        // then expects the main screen to open again.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.idleUntil(() -> "7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a02".equals(AppPreferences.INSTANCE.getString("TENANT_ID", null)));
        assertEquals(MainActivity.class, AppRunner.follow(companies).getClass());
    }

    private static boolean registered(String userID) {
        // A Device record counts only if it matches both this device's push token and the given
        // user.
        String token = FirebaseInstanceId.getInstance().getToken();
        return Backend.records("Device").stream().anyMatch(d -> token.equals(d.get("DeviceToken").getAsString())
                && userID.equals(d.get("UserID").getAsString()));
    }

    @Test
    public void logInRegistersTheDeviceAndLogOutRemovesIt() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        AppRunner.idleUntil(() -> registered("3f9d2b71-6a0e-4c55-b1d8-000100000001"));
        more(main).requireView().findViewById(R.id.lnLogout).performClick();
        AppRunner.settle();
        find(main, DialogMessage.class).requireView().findViewById(R.id.tvAccept).performClick();
        // After logout the Device store must be empty, so the registration made at login was
        // removed.
        AppRunner.idleUntil(() -> Backend.records("Device").isEmpty());
    }

    /** The MISA ID token that the stand-in keeps for the user USER_ID. */
    private static MisaIdToken storedToken(String userID) {
        // The user's token is stored as a JSON string inside the record, so Gson parses it into
        // the token type. Returns null for an unknown user ID.
        for (JsonObject user : Backend.records("User")) {
            if (userID.equals(user.get("UserID").getAsString()))
                return new Gson().fromJson(user.get("MISAIDToken").getAsString(), MisaIdToken.class);
        }
        return null;
    }

    private static MainFragment points(Activity main) throws Exception {
        // Opens the points screen from the More tab and returns its fragment. The fragment must
        // take its access token from the logged-in user.
        more(main).requireView().findViewById(R.id.rlPoint).performClick();
        Activity points = AppRunner.follow(main);
        AppRunner.settle();
        return find(points, MainFragment.class);
    }

    @Test
    public void pointsScreenIsSignedInWithTheUsersToken() throws Exception {
        MainFragment points = points(AppRunner.logIn("an.nguyen@demo.example"));
        assertEquals(storedToken("3f9d2b71-6a0e-4c55-b1d8-000100000001").getAccessToken(), points.getAccessToken());
    }

    @Test
    public void pointsScreenWithoutAnAccessTokenGetsOneForTheRefreshToken() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        User user = AppPreferences.INSTANCE.getCacheUser();
        MisaIdToken held = user.getMisaIdToken();
        // The access token is cleared in the cached user, but the refresh token is kept. The
        // points screen then has to request a new access token.
        held.setAccessToken(null);
        user.setMisaIdToken(held);
        AppPreferences.INSTANCE.setCacheUser(user);
        // The stored token is read before the points screen opens, because the refresh replaces it
        // in the store.
        String seeded = storedToken("3f9d2b71-6a0e-4c55-b1d8-000100000001").getAccessToken();
        MainFragment points = points(main);
        AppRunner.idleUntil(() -> !points.getAccessToken().isEmpty());
        assertEquals(storedToken("3f9d2b71-6a0e-4c55-b1d8-000100000001").getAccessToken(), points.getAccessToken());
        // The token in use must equal the token now stored and differ from the one seeded. This
        // shows that a new token was issued and saved.
        assertTrue(!seeded.equals(points.getAccessToken()));
    }

    private static void clickRow(View parent, int list, int position) {
        RecyclerView rows = parent.findViewById(list);
        // The position must be laid out in the list, or the view holder lookup gives null.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void uniformSizeChosenAndRegisteredIsStored() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        more(main).requireView().findViewById(R.id.lnUniform).performClick();
        Activity uniforms = AppRunner.follow(main);
        AppRunner.settle();
        clickRow(uniforms.getWindow().getDecorView(), R.id.rvData, 0);
        AppRunner.settle();
        DetailUniformFragment details = find(uniforms, DetailUniformFragment.class);
        View detail = details.requireView();
        clickRow(detail, R.id.rvUniform, 0);
        AppRunner.settle();
        View edit = find(uniforms, EditUniformFragment.class).requireView();
        // Edit row 3 opens the size dialog, and choosing position 1 there must store the size "M".
        // The quantity 2 is not entered here, so it is the value the item already had.
        clickRow(edit, R.id.rvData, 3);
        AppRunner.settle();
        View sizes = find(uniforms, ChooseSizeDialog.class).requireView();
        clickRow(sizes, R.id.rvData, 1);
        sizes.findViewById(R.id.tvApprove).performClick();
        edit.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        detail.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle();
        // The confirm dialog is shown by DetailUniformFragment, so it sits in that fragment's
        // child manager, where a search of the activity would not find it.
        find(details.getChildFragmentManager(), ModernDialogConfirm.class).requireView().findViewById(R.id.tvYes).performClick();
        AppRunner.idleUntil(() -> Backend.records("UniformDetail").get(0).has("Data"));
        // Data is a string that holds JSON, so it is parsed again to reach the array of sent
        // items.
        JsonObject sent = JsonParser.parseString(Backend.records("UniformDetail").get(0).get("Data").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("M", sent.get("SizeName").getAsString());
        assertEquals(2, sent.get("Quantity").getAsInt());
    }

    @Test
    public void uniformQuantityIsStoredWhereNoSizeIsRegistered() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The master data is changed before the uniform screen opens, so the editor loads the
        // no-size form. In that form the quantity row is at position 5.
        Backend.records("UniformDetail").get(0).getAsJsonObject("MasterData").addProperty("IsRegisterSize", 0);
        more(main).requireView().findViewById(R.id.lnUniform).performClick();
        Activity uniforms = AppRunner.follow(main);
        AppRunner.settle();
        clickRow(uniforms.getWindow().getDecorView(), R.id.rvData, 0);
        AppRunner.settle();
        DetailUniformFragment details = find(uniforms, DetailUniformFragment.class);
        View detail = details.requireView();
        clickRow(detail, R.id.rvUniform, 0);
        AppRunner.settle();
        View edit = find(uniforms, EditUniformFragment.class).requireView();
        // the quantity row
        ((TextView) ((RecyclerView) edit.findViewById(R.id.rvData)).findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.tvContentTouch)).setText("1");
        edit.findViewById(R.id.tvSave).performClick();
        AppRunner.settle();
        detail.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle();
        find(details.getChildFragmentManager(), ModernDialogConfirm.class).requireView().findViewById(R.id.tvYes).performClick();
        AppRunner.idleUntil(() -> Backend.records("UniformDetail").get(0).has("Data"));
        JsonObject sent = JsonParser.parseString(Backend.records("UniformDetail").get(0).get("Data").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, sent.get("Quantity").getAsInt());
    }

    @Test
    public void passcodeUnlocksTheAppBackInTheForeground() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        AppPreferences.INSTANCE.setString("KEY_PASS_CODE", "2026");
        AppPreferences.INSTANCE.setBoolean("KEY_SETTING_PASS_CODE", true);
        // The device sends the app to the background and brings it back.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // With a passcode set and switched on, coming back must open the lock screen. Typing the
        // same four keys must close it.
        Activity lock = AppRunner.follow(main);
        assertEquals(EnterPassCodeActivity.class, lock.getClass());
        for (int key : new int[] {R.id.tvTwo, R.id.tvZero, R.id.tvTwo, R.id.tvSix}) lock.findViewById(key).performClick();
        AppRunner.idleUntil(lock::isFinishing);
    }

    @Test
    public void appInfoShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        more(main).requireView().findViewById(R.id.lnAppInfo).performClick();
        Activity info = AppRunner.follow(main);
        // The version label is the version string resource formatted with "R2".
        assertEquals(info.getString(R.string.version, "R2"), ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
        info.findViewById(R.id.rlPolicy).performClick();
        // Robolectric records the intent instead of opening anything, so it can be read right
        // after the click. The policy opens as an ACTION_VIEW intent with the asserted address.
        Intent policy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.vendor.example/chinh-sach-bao-mat", policy.getDataString());
    }

    @Test
    public void contactSyncSwitchIsKept() throws Exception {
        AddContactSettingFragment contact = setting(AppRunner.logIn("an.nguyen@demo.example"), R.id.rlAddContact, AddContactSettingFragment.class);
        SwitchCompat sync = contact.requireView().findViewById(R.id.swRemoveSign);
        boolean before = AppPreferences.INSTANCE.getBoolean("CACHE_CONTACT", false);
        sync.performClick();
        // The expected value is the inverse of the stored one, so the check holds whatever the
        // starting value was.
        assertEquals(!before, AppPreferences.INSTANCE.getBoolean("CACHE_CONTACT", false));
    }

    /** The text of the first TextView in ROW. */
    private static String rowText(View row) {
        // The row must be a ViewGroup whose first child is a TextView, or the casts throw.
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /** The Settings screen opened again, as after the language change, and its language row. */
    private static LanguageSettingFragment languageAgain(Activity settings) throws Exception {
        // A new instance of the same Settings activity, started with its original intent, shows
        // texts in the newly chosen language.
        Activity fresh = AppRunner.launch(settings.getClass(), settings.getIntent());
        AppRunner.settle();
        find(fresh, SettingFragment.class).requireView().findViewById(R.id.rlLanguage).performClick();
        AppRunner.settle();
        return find(fresh, LanguageSettingFragment.class);
    }

    @Test
    public void languageChosenChangesTheTextsAndBack() throws Exception {
        LanguageSettingFragment language = setting(AppRunner.logIn("an.nguyen@demo.example"), R.id.rlLanguage, LanguageSettingFragment.class);
        // The app starts in Vietnamese.
        assertEquals("Tiếng Anh", rowText(language.requireView().findViewById(R.id.rlEn)));
        Activity settings = language.requireActivity();
        language.requireView().findViewById(R.id.rlEn).performClick();
        AppRunner.settle();
        // The chosen language is stored as the code "en" and, after choosing Vietnamese, as "vi".
        assertEquals("en", CacheLanguage.INSTANCE.getString(MISAConstant.INSTANCE.getCACHE_LANGUAGE(), null));
        LanguageSettingFragment english = languageAgain(settings);
        assertEquals("English", rowText(english.requireView().findViewById(R.id.rlEn)));
        english.requireView().findViewById(R.id.rlVi).performClick();
        AppRunner.settle();
        assertEquals("vi", CacheLanguage.INSTANCE.getString(MISAConstant.INSTANCE.getCACHE_LANGUAGE(), null));
        // Back in Vietnamese, a fresh Settings screen shows the first label again.
        assertEquals("Tiếng Anh", rowText(languageAgain(settings).requireView().findViewById(R.id.rlEn)));
    }
}
