/*
 * Drives the timekeeping screen's face jobs under Robolectric against a local gRPC face service,
 * with the camera preview replaced by the oval face picture from FaceCameraShadow. Every test
 * first runs startFaceService, then logs in and opens the timekeeping screen through
 * openTimekeeping. It then clicks through fragments found with shown, waiting with
 * AppRunner.idleUntil whenever the UI or the service has to catch up. The face service's record is
 * read or seeded over a TLS channel that trusts the certificate in the app's assets, so tests see
 * the same person the app's client stub sees.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment;
import com.cyretro.c.amis.data.storage.sharef.AppPreferences;
import com.google.gson.JsonObject;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.protobuf.ByteString;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import backend.Backend;
import face.FaceServer;
import io.grpc.Grpc;
import io.grpc.ManagedChannel;
import io.grpc.TlsChannelCredentials;
import mface.MFaceGrpc;
import mface.Mface;

/** The face jobs of the timekeeping screen: register face data, check in by face recognition. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {FaceCameraShadow.class, FaceCameraShadow.PlayServicesFace.class},
        instrumentedPackages = "com.google.android.gms.vision.face")
public class FaceTest {
    // person() and the seeding calls address the face record by these two ids, so the assertions
    // on it only hold if the app writes under the same company and person ids for the logged-in
    // user.
    static final String TENANT = "7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01", USER = "3f9d2b71-6a0e-4c55-b1d8-000100000001";

    @Before
    public void startFaceService() throws Exception {
        // The camera screen lays itself out again after every layout: frames come with the clock only.
        ShadowChoreographer.setPaused(true);
        // start comes before reset on every test, so the service is up and a person seeded by an
        // earlier test, such as the check-in test, is not left behind.
        FaceServer.start();
        FaceServer.reset();
        try {
            // An IllegalStateException here only means the provider already ran in this JVM, so it
            // is swallowed rather than failing setup.
            Robolectric.setupContentProvider(MlKitInitProvider.class);
        } catch (IllegalStateException alreadyInitialized) {
            // ML Kit's context lives on from an earlier test of this class
        }
        // The permissions are granted before any activity opens, so the camera screens can use the
        // preview without a permission dialog interrupting the clicks.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The timekeeping screen, opened from the More tab of the main screen. */
    static TimeKeepingActivity openTimekeeping() throws Exception {
        // An empty setup makes this the plain path: log in, then go straight to the screen.
        return openTimekeepingWith(() -> { });
    }

    /** The same, with the stand-in's records as SETUP leaves them after the login. */
    static TimeKeepingActivity openTimekeepingWith(Runnable setup) throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // Setup runs after login but before the timekeeping screen opens, so any record it changes
        // is already in place when that screen first loads its data.
        setup.run();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        // Settling lets the More page attach its views; otherwise lnTimeKeeping may not be found
        // yet.
        AppRunner.settle();
        main.findViewById(R.id.lnTimeKeeping).performClick();
        // follow returns the activity started by the click, cast because lnTimeKeeping opens the
        // timekeeping screen.
        TimeKeepingActivity tk = (TimeKeepingActivity) AppRunner.follow(main);
        AppRunner.settle();
        return tk;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        // The one-element array lets the lambda hand its match back out, since a lambda cannot
        // assign a local variable.
        Object[] found = new Object[1];
        AppRunner.idleUntil(() -> {
            // A fragment counts only once its view exists. If several match, the last one in the
            // manager's list wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The face service's record of the user, read through the app's own client stub. */
    static Mface.GetPersonResponse person() throws Exception {
        // The certificate stream stays open only while the channel is built, and
        // try-with-resources closes it on every path.
        try (FileInputStream certificate = new FileInputStream("src/main/assets/grpc_credential.crt")) {
            ManagedChannel channel = Grpc.newChannelBuilderForAddress("127.0.0.1", FaceServer.PORT,
                    TlsChannelCredentials.newBuilder().trustManager(certificate).build()).build();
            try {
                // The deadline makes a hung service fail this call after 20 seconds instead of
                // blocking the test.
                MFaceGrpc.MFaceBlockingStub stub = MFaceGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
                return stub.getPerson(Mface.GetPersonRequest.newBuilder().setCompanyId(TENANT).setPersonId(USER).build());
            } finally {
                // Shutting down in finally closes the channel even when getPerson throws.
                channel.shutdownNow();
            }
        }
    }

    @Test
    public void registersFaceDataFromMore() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(3, false);
        AppRunner.settle();
        RecyclerView more = null;
        // The More fragment is found by its simple class name. If none matches, more stays null
        // and the loop below throws.
        for (Fragment f : tk.getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals("TimekeepingMoreFragment")) more = f.getView().findViewById(R.id.rvData);
        // Only rows already laid out are children, so the face data row must be on screen to be
        // clicked.
        for (int i = 0; i < more.getChildCount(); i++)
            if (tk.getString(R.string.setting_face_data).contentEquals(((TextView) more.getChildAt(i).findViewById(R.id.tv)).getText()))
                more.getChildAt(i).performClick();
        ChooseFaceFragment choose = shown(tk, ChooseFaceFragment.class);
        choose.getView().findViewById(R.id.tvSettingNow).performClick();

        // the camera screen: one photo a pose (straight, left, right, up), each with a face found
        Activity camera = AppRunner.follow(tk);
        int[] poses = {R.string.camera_straight, R.string.camera_left, R.string.camera_right, R.string.camera_up};
        // Each pose waits until the title shows that pose's string before continuing, because the
        // capture runs asynchronously. Four captures are why four image URLs are expected at the
        // end.
        for (int pose : poses) {
            camera.findViewById(R.id.iv_capture_image).performClick();
            TextView title = camera.findViewById(R.id.tvTitle);
            AppRunner.idleUntil(() -> camera.getString(pose).contentEquals(title.getText()));
            camera.findViewById(R.id.tvContinue).performClick();
        }

        // The employee record arrives asynchronously after the last pose, so the test waits for it
        // before reading index 0.
        AppRunner.idleUntil(() -> !Backend.records("TimekeepingEmployee").isEmpty());
        JsonObject employee = Backend.records("TimekeepingEmployee").get(0);
        assertEquals(10, employee.get("EmployeeID").getAsInt());
        assertTrue(employee.get("IsTimeKeeping").getAsBoolean());
        Mface.GetPersonResponse person = person();
        assertEquals("Nguyen Van An", person.getPerson().getName());
        // One image URL per captured pose: straight, left, right, up.
        assertEquals(4, person.getImageUrlsCount());
    }

    @Test
    public void checksInByFaceOnTheOverview() throws Exception {
        // face data registered before (as the job above leaves it)
        try (FileInputStream certificate = new FileInputStream("src/main/assets/grpc_credential.crt")) {
            // One image is enough to give the user face data before the screen opens, so the
            // overview's check-in goes straight to detection.
            ManagedChannel channel = Grpc.newChannelBuilderForAddress("127.0.0.1", FaceServer.PORT,
                    TlsChannelCredentials.newBuilder().trustManager(certificate).build()).build();
            MFaceGrpc.newBlockingStub(channel).addPerson(Mface.AddPersonRequest.newBuilder().setCompanyId(TENANT)
                    .setPerson(Mface.Person.newBuilder().setId(USER).setName("Nguyen Van An"))
                    .addImages(ByteString.copyFrom(new byte[]{1, 2, 3})).build());
            channel.shutdownNow();
        }
        TimeKeepingActivity tk = openTimekeeping();
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        // All three conditions are needed: the button can be visible before the overview has
        // learned that face data exists.
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled() && tk.mTimekeepingOverviewFragment.getHasFaceData());
        checkIn.performClick();

        FaceCamDetectFragment face = shown(tk, FaceCamDetectFragment.class);
        View done = face.getView().findViewById(R.id.tvDone);
        // tvDone appears only when detection finishes. Its description is then checked against the
        // success string.
        AppRunner.idleUntil(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(tk.getString(R.string.success_detect_face), ((TextView) face.getView().findViewById(R.id.tvDes)).getText().toString());
        done.performClick();

        // the check-in is posted, read back, and shown on the overview with today's date
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        TextView shownCheckIn = overview.findViewById(R.id.tvHasTimeKeeping);
        // The overview shows the check-in only after it has been posted and read back, so the test
        // waits for today's date rather than asserting at once.
        AppRunner.idleUntil(() -> shownCheckIn.isShown() && shownCheckIn.getText().toString().contains(today));
        List<JsonObject> checkIns = Backend.records("TimeKeepRemote").stream()
                .filter(o -> o.get("EmployeeID").getAsInt() == 10).collect(Collectors.toList());
        // Filtering by employee ignores check-ins of others. Exactly one check-in proves the tap
        // posted a single one.
        assertEquals(1, checkIns.size());
        assertEquals(4, checkIns.get(0).get("WorkingShiftID").getAsInt());
        // After checking in, the check-in button is no longer shown.
        assertFalse(checkIn.isShown());
    }

    @Test
    public void faceIdOnTheCheckInsOnTheAppLooksUpTheFaceDataRegisteredSince() throws Exception {
        TimeKeepingActivity tk = openTimekeeping();
        // the overview has read the user's record, still without face data
        AppRunner.idleUntil(() -> AppPreferences.INSTANCE.cacheGetPersonGRPC() != null);
        // The four images are seeded only after the overview has cached the user's record without
        // face data, so the cache is now stale.
        try (FileInputStream certificate = new FileInputStream("src/main/assets/grpc_credential.crt")) {
            ManagedChannel channel = Grpc.newChannelBuilderForAddress("127.0.0.1", FaceServer.PORT,
                    TlsChannelCredentials.newBuilder().trustManager(certificate).build()).build();
            MFaceGrpc.newBlockingStub(channel).addPerson(Mface.AddPersonRequest.newBuilder().setCompanyId(TENANT)
                    .setPerson(Mface.Person.newBuilder().setId(USER).setName("Nguyen Van An"))
                    .addImages(ByteString.copyFrom(new byte[]{1, 2, 3})).addImages(ByteString.copyFrom(new byte[]{4, 5, 6}))
                    .addImages(ByteString.copyFrom(new byte[]{7, 8, 9})).addImages(ByteString.copyFrom(new byte[]{10, 11, 12})).build());
            channel.shutdownNow();
        }
        CheckinTest.approvalEntry(tk).findViewById(R.id.llItemTimeKeeping).performClick();
        TimeKeepingOnAppFragment onApp = shown(tk, TimeKeepingOnAppFragment.class);
        onApp.getView().findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        // The options menu opened by ivOption is the application's most recent popup window.
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.rlFaceId).performClick();

        ChooseFaceFragment choose = shown(tk, ChooseFaceFragment.class);
        // The setting_again label proves the face screen looked up the newly registered data
        // instead of trusting the stale cached record.
        assertEquals(tk.getString(R.string.setting_again), ((TextView) choose.getView().findViewById(R.id.tvSettingNow)).getText().toString());
    }
}
