package com.cyretro.c.amis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyretro.c.amis.data.storage.sharef.CacheEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.robolectric.Robolectric;

/** Runs the app's screens under Robolectric the way a person would, against the stand-ins on 127.0.0.1. */
public final class AppRunner {
    private AppRunner() {
    }

    /**
     * Starts the REST stand-in afresh and points the app's environment setting at it, and the chat SDK at the chat
     * stand-in; returns its address. Left at the SDK's default server, which is not to be had, the chat clients of a
     * test's main screens went on reconnecting into later tests, each holding the SDK's one lock while it waits, and a
     * later chat test's client could not handle its login answer in time.
     */
    public static String backend() {
        forgetFileProviderRoots();
        forgetEarlierScreens();
        String url = Backend.start();
        Backend.reset();
        chatserver.ChatServer.start();
        CacheEnvironment.INSTANCE.setString("URL_ENVIRONMENT", url);
        return url;
    }

    /**
     * Robolectric gives each test its own folders, while androidx's FileProvider keeps the roots it read first in a
     * static cache for the whole run: a later test's files would then be outside them, and open nowhere.
     */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric gives each test a new application but keeps the libraries' static instances, so the screens that
     * earlier tests left open would still hear the default EventBus and LocalBroadcastManager: every main screen left
     * open answered a chat connection with a connection of its own, and every feed reloaded on each event, until the
     * JVM ran out of threads. The app's MISACache keeps the preferences of the first test's application, so a later
     * test's main screen read the chat user and token that an earlier test's last login stored there, and An's chat
     * connected and sent as Binh. Each test starts with new ones.
     */
    static void forgetEarlierScreens() {
        try {
            for (java.lang.reflect.Field instance : new java.lang.reflect.Field[] {
                    org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance"),
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance"),
                    com.cyretro.c.amis.screen.chat.util.MISACache.class.getDeclaredField("_Cache")}) {
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs USER in from the launcher through the login screen (password of the stand-in's users) and returns the main screen. */
    public static Activity logIn(String user) throws Exception {
        String host = backend().replace("https://", "");
        Activity login = follow(launch(com.cyretro.c.amis.screen.splash.SplashActivity.class, new Intent()));
        type(login, R.id.edtEnvironment, host);
        type(login, R.id.edtID, user);
        type(login, R.id.edtPassword, "Amis@2026");
        login.findViewById(R.id.btnLogin).performClick();
        Activity main = follow(login);
        settle();
        return main;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main thread and the app's network threads run until the activity starts another, and opens that one. */
    public static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(type, next[0]);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets queued work run for a while, for a screen that is expected to stay. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
