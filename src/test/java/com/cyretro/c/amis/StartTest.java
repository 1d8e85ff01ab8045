/*
 * Checks where the launcher leads for several kinds of account. setUp restarts the local servers
 * before each test and keeps the bare host. logIn then drives Splash to the login screen, fills it
 * in and taps Log in, and returns the login screen itself. Each test either follows to the next
 * screen and checks its class, or checks that no screen was started at all.
 */
package com.cyretro.c.amis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.screen.login.LoginActivity;
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity;
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity;
import com.cyretro.c.amis.screen.main.MainActivity;
import com.cyretro.c.amis.screen.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start and the login jobs, from the launcher, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private static final String PASSWORD = "Amis@2026";
    private String host;

    @Before
    public void setUp() {
        host = AppRunner.backend().replace("https://", "");
    }

    /**
     * Returns the login screen rather than following it, so the wrong-password test can check that
     * nothing started from it.
     */
    private Activity logIn(String user, String password) throws Exception {
        Activity login = AppRunner.follow(AppRunner.launch(SplashActivity.class, new Intent()));
        // Fails early if Splash routes anywhere but the login screen, which would mean a session
        // survived from an earlier test.
        assertEquals(LoginActivity.class, login.getClass());
        AppRunner.type(login, R.id.edtEnvironment, host);
        AppRunner.type(login, R.id.edtID, user);
        AppRunner.type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginReachesTheMainScreenWithTheUsersTabs() throws Exception {
        Activity main = AppRunner.follow(logIn("an.nguyen@demo.example", PASSWORD));
        assertEquals(MainActivity.class, main.getClass());
        // Lets the main screen finish loading before its pager's tab count is read.
        AppRunner.settle();
        // Feed, Contact, Report, Notifications and More for a user with every application.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void backOnTheSplashOpensNoScreenAfterIt() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        // Presses Back on Splash through its dispatcher, then drives it through pause, stop and
        // destroy. settle then runs any delayed work it queued, and no next activity may have been
        // requested.
        splash.get().getOnBackPressedDispatcher().onBackPressed();
        splash.pause().stop().destroy();
        AppRunner.settle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        Activity login = logIn("an.nguyen@demo.example", "wrong");
        // Gives the failed login request time to answer; the login screen must still have started
        // nothing.
        AppRunner.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userOfSeveralTenantsChoosesOne() throws Exception {
        assertEquals(TenantActivity.class, AppRunner.follow(logIn("binh.tran@demo.example", PASSWORD)).getClass());
    }

    @Test
    public void twoStepUserGetsTheCodeScreen() throws Exception {
        assertEquals(TwoFactorAuthActivity.class, AppRunner.follow(logIn("chi.le@demo.example", PASSWORD)).getClass());
    }
}
