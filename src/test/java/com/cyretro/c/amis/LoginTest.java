/*
 * Drives a login past the password step and checks where it leads. Each test first calls
 * AppRunner.backend, which restarts the local REST and chat servers and clears the static state
 * that earlier tests leave behind. It then follows Splash to the login screen, fills in the host,
 * user and password, and reads which screen the login opens. The two-step test types the one-time
 * code that Backend reports for the account. The tenant test picks the second tenant and reads the
 * tenant id of the cached user. The language test switches language in the popup and reopens the
 * login screen to read its strings again.
 */
package com.cyretro.c.amis;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity;
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity;
import com.cyretro.c.amis.screen.main.MainActivity;
import com.cyretro.c.amis.screen.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The login jobs past the password: the one-time code of a two-step account, and the tenant of a several-tenant account; the login screen's language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    /**
     * Follows the same steps as AppRunner.logIn but without its final settle, and returns whatever
     * screen the login opens: a code screen, a tenant list or the main screen. Each test can then
     * assert that screen's class before acting on it.
     */
    private static Activity logIn(String user) throws Exception {
        String host = AppRunner.backend().replace("https://", "");
        Activity login = AppRunner.follow(AppRunner.launch(SplashActivity.class, new Intent()));
        AppRunner.type(login, R.id.edtEnvironment, host);
        AppRunner.type(login, R.id.edtID, user);
        AppRunner.type(login, R.id.edtPassword, "Amis@2026");
        login.findViewById(R.id.btnLogin).performClick();
        // follow consumes the intent the login screen started and launches that class, so the
        // caller gets the new screen, not the login screen.
        return AppRunner.follow(login);
    }

    @Test
    public void theCodeSentByMailOpensTheMainScreen() throws Exception {
        Activity code = logIn("chi.le@demo.example");
        assertEquals(TwoFactorAuthActivity.class, code.getClass());
        // Lets the code screen's queued work run before its button text is compared with the
        // confirm string.
        AppRunner.settle();
        assertEquals(code.getString(R.string.confirm), ((TextView) code.findViewById(R.id.btnLogin)).getText().toString());
        // The code is read back from Backend for this account, so the test never hard-codes it;
        // follow then waits for the screen that Confirm opens.
        AppRunner.type(code, R.id.edtVerificationCode, Backend.sentOtp("chi.le@demo.example"));
        code.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class, AppRunner.follow(code).getClass());
    }

    @Test
    public void theChosenTenantIsTheSessions() throws Exception {
        Activity tenants = logIn("binh.tran@demo.example");
        assertEquals(TenantActivity.class, tenants.getClass());
        assertEquals(tenants.getString(R.string.continued), ((TextView) tenants.findViewById(R.id.btnContinue)).getText().toString());
        RecyclerView list = tenants.findViewById(R.id.rcvData);
        // The account is expected to list exactly two tenants; row 1 is the second one, whose
        // tenant id the last assertion expects.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tenants.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class, AppRunner.follow(tenants).getClass());
        // Runs the main screen's queued work before the cached user is read from AppPreferences.
        AppRunner.settle();
        // The user the stand-in's session gives back is the one of the second tenant.
        assertEquals("7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a02", AppPreferences.INSTANCE.getCacheUser().getTenantID());
    }

    @Test
    public void theLoginScreenReadsInTheChosenLanguage() throws Exception {
        // Only the servers are restarted and no session is stored, so Splash routes to the login
        // screen.
        AppRunner.backend();
        Activity login = AppRunner.follow(AppRunner.launch(SplashActivity.class, new Intent()));
        // The app starts in Vietnamese.
        assertEquals("Tên đăng nhập", ((EditText) login.findViewById(R.id.edtID)).getHint().toString());
        assertEquals("Đăng nhập", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
        login.findViewById(R.id.lnSelectLanguage).performClick();
        // The language selector shows a PopupWindow; Robolectric records the latest one on the
        // application's shadow, and the list is read from its content view.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is measured and laid out by hand at 1080 wide, with height up to
        // 1920. Until then the RecyclerView has no laid-out children for getChildAt(1) to return.
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 1080, popup.getMeasuredHeight());
        ((RecyclerView) popup.findViewById(R.id.rvPopupList)).getChildAt(1).performClick();
        AppRunner.settle();
        // The login screen is launched again with its own intent, so a fresh screen loads its
        // strings after the language change; the English texts are read from that screen.
        Activity english = AppRunner.launch(login.getClass(), login.getIntent());
        assertEquals("User name", ((EditText) english.findViewById(R.id.edtID)).getHint().toString());
        assertEquals("Log in", ((TextView) english.findViewById(R.id.btnLogin)).getText().toString());
    }
}
