package com.cyretro.c.amis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.cyretro.c.amis.screen.login.selectternant.TenantActivity;
import com.cyretro.c.amis.screen.login.twoverification.TwoFactorAuthActivity;
import com.cyretro.c.amis.screen.main.MainActivity;
import com.cyretro.c.amis.screen.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The login jobs past the password: the one-time code of a two-step account, and the tenant of a several-tenant account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    private static Activity logIn(String user) throws Exception {
        String host = AppRunner.backend().replace("https://", "");
        Activity login = AppRunner.follow(AppRunner.launch(SplashActivity.class, new Intent()));
        AppRunner.type(login, R.id.edtEnvironment, host);
        AppRunner.type(login, R.id.edtID, user);
        AppRunner.type(login, R.id.edtPassword, "Amis@2026");
        login.findViewById(R.id.btnLogin).performClick();
        return AppRunner.follow(login);
    }

    @Test
    public void theCodeSentByMailOpensTheMainScreen() throws Exception {
        Activity code = logIn("chi.le@demo.example");
        assertEquals(TwoFactorAuthActivity.class, code.getClass());
        AppRunner.settle();
        AppRunner.type(code, R.id.edtVerificationCode, Backend.sentOtp("chi.le@demo.example"));
        code.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class, AppRunner.follow(code).getClass());
    }

    @Test
    public void theChosenTenantIsTheSessions() throws Exception {
        Activity tenants = logIn("binh.tran@demo.example");
        assertEquals(TenantActivity.class, tenants.getClass());
        RecyclerView list = tenants.findViewById(R.id.rcvData);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tenants.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class, AppRunner.follow(tenants).getClass());
        AppRunner.settle();
        // The user the stand-in's session gives back is the one of the second tenant.
        assertEquals("7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a02", AppPreferences.INSTANCE.getCacheUser().getTenantID());
    }
}
