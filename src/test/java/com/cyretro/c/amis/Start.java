package com.cyretro.c.amis;

import android.app.Activity;
import android.content.Intent;

import com.cyretro.c.amis.screen.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host here (mvn -B test -Dtest=Start): the application and its launcher
 * with the REST stand-in on 127.0.0.1. It follows the app from Splash to the screen it routes to and saves what each
 * shows under target/screens/: with no stored session the Login screen; then, logged in as the user -Dstart.user
 * (a user of stubs/backend/data.json), the main screen, and Splash again with that stored session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String host = AppRunner.backend().replace("https://", "");
        Activity splash = AppRunner.launch(SplashActivity.class, new Intent());
        AppRunner.save(splash, "1-splash");
        Activity login = AppRunner.follow(splash);
        AppRunner.save(login, "2-login");
        AppRunner.type(login, R.id.edtEnvironment, host);
        AppRunner.type(login, R.id.edtID, System.getProperty("start.user", "an.nguyen@demo.example"));
        AppRunner.type(login, R.id.edtPassword, System.getProperty("start.password", "Amis@2026"));
        login.findViewById(R.id.btnLogin).performClick();
        Activity main = AppRunner.follow(login);
        AppRunner.settle();
        AppRunner.save(main, "3-main");
        Activity again = AppRunner.follow(AppRunner.launch(SplashActivity.class, new Intent()));
        AppRunner.settle();
        AppRunner.save(again, "4-main-from-stored-session");
    }
}
