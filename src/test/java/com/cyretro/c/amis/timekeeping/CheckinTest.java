/*
 * Checks in from the overview's "Check in now" button under each kind of proof a shift can
 * require, and also checks approvals and counts of check-ins made on the app. Tests set device
 * state through Robolectric shadows: permissions, Wi-Fi, the GPS fix and the QR code read. They
 * set shift flags through shiftRequires inside FaceTest.openTimekeepingWith. They then step
 * through the screens shown and read TimeKeepRemote and TimesheetFile records back from Backend.
 * The class's shadows replace the location client and the scanner camera, and their library
 * packages are instrumented so Robolectric can apply them.
 */
package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.c.amis.AMISApplication;
import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType;
import com.cyretro.c.amis.customview.camera.CameraActivity;
import com.cyretro.c.amis.data.entities.file.FileModel;
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile;
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseattactment.ChooseAttactmentTimesheetFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.managerconfirm.ManagerConfirmFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.qr.QrTimekeepingFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.Backend;

/** Check-ins on the timekeeping overview by Wi-Fi, GPS and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CheckinLocationShadow.class, CheckinQrShadow.class, CheckinQrShadow.Decoder.class},
        instrumentedPackages = {"com.google.android.gms.location", "com.journeyapps.barcodescanner"})
public class CheckinTest {
    /** The tenant's shift asks for KIND (IsRequireWifi, IsRequireGPS, IsRequireQrCode) instead of a face. */
    static void shiftRequires(String kind) {
        // Edits the first TimekeepingShift record. The face flag is cleared so that the given flag
        // decides the steps, and repeated calls add more flags to the same record.
        JsonObject shift = Backend.records("TimekeepingShift").get(0);
        shift.addProperty("IsRequireFaceIdentifi", false);
        shift.addProperty(kind, true);
    }

    /** A check-in on the app by Tran Thi Binh today, sent to An (employee 10) for confirmation, in STATUS (1 waiting, 2 approved). */
    static void sentToMe(int id, int status) {
        // CheckTime is today's date at 08:05 with a +0000 offset, so the record counts as today;
        // the id keeps several seeded records apart. EmployeeID 20 keeps these records out of
        // checkIns.
        Backend.seed("TimeKeepRemote", "{\"TimekeepingRemoteID\": " + id + ", \"EmployeeID\": 20, \"EmployeeCode\": \"NV0020\","
                + " \"EmployeeName\": \"Tran Thi Binh\", \"FullName\": \"Tran Thi Binh\", \"CheckTime\": \"" + java.time.LocalDate.now()
                + "T08:05:00.000+0000\", \"WorkingShiftID\": 4, \"WorkingShiftName\": \"Remote day\", \"Status\": " + status + ","
                + " \"ApprovalToID\": 10, \"ApprovalName\": \"Nguyen Van An\", \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}");
    }

    /** The Applications tab's entry of check-ins on the app to approve. */
    static View approvalEntry(TimeKeepingActivity tk) throws Exception {
        ((ViewPager) tk.findViewById(R.id.vp)).setCurrentItem(1, false);
        // Switching the pager without animation, then settling, lets the Applications page build
        // its list before the rows are scanned.
        AppRunner.settle();
        RecyclerView types = tk.mListTimeKeepingFragment.getView().findViewById(R.id.rcvListTimeKeeping);
        String approval = tk.getString(EnumTimeKeepingType.APPROVAL_TIME_SHEET.getContent());
        // Only laid-out children are scanned, so the entry must be on screen. If it is missing,
        // the test fails with its title.
        for (int i = 0; i < types.getChildCount(); i++)
            if (approval.contentEquals(((TextView) types.getChildAt(i).findViewById(R.id.tvTimeSheetTitle)).getText()))
                return types.getChildAt(i);
        throw new AssertionError("no entry " + approval);
    }

    static List<JsonObject> checkIns() {
        // Keeps only employee 10's records, so check-ins seeded for other employees by sentToMe
        // are never counted.
        return Backend.records("TimeKeepRemote").stream()
                .filter(o -> o.get("EmployeeID").getAsInt() == 10).collect(Collectors.toList());
    }

    /** The phone on the office Wi-Fi in STATE, and "Check in now" tapped with the shift asking for Wi-Fi and the KINDS given. */
    static TimeKeepingActivity checkInOnTheOfficeWifi(SupplicantState state, String... kinds) throws Exception {
        // Every permission the Wi-Fi step may ask for is granted, and GPS is enabled. The
        // connection info is set before the screen opens, so the step finds it on its first read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Demo Office");
        shadowOf(office).setBSSID("a4:2b:b0:11:22:34");
        // The supplicant state decides the outcome: COMPLETED leads to the success path and
        // DISCONNECTED to the failure path.
        shadowOf(office).setSupplicantState(state);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);

        // The Wi-Fi flag is always set, and each extra kind adds one more required step.
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> {
            shiftRequires("IsRequireWifi");
            for (String kind : kinds) shiftRequires(kind);
        });
        View checkIn = tk.mTimekeepingOverviewFragment.getView().findViewById(R.id.tvSighUpNow);
        // Waits until the button is both shown and enabled before tapping it.
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();
        // Returns right after the tap; callers look up the next step themselves.
        return tk;
    }

    @Test
    public void checksInOnTheOfficeWifi() throws Exception {
        TimeKeepingActivity tk = checkInOnTheOfficeWifi(SupplicantState.COMPLETED);
        View overview = tk.mTimekeepingOverviewFragment.getView();
        WifiTimeKeepingFragment wifi = FaceTest.shown(tk, WifiTimeKeepingFragment.class);
        assertEquals(tk.getString(R.string.success), ((TextView) wifi.getView().findViewById(R.id.tvStatus)).getText().toString());
        wifi.getView().findViewById(R.id.tvDone).performClick();

        TextView shownWifi = overview.findViewById(R.id.tvWifi);
        // After Done, the overview shows the Wi-Fi name. The one stored check-in then holds that
        // name as WifiName and "Head office" as WorkLocationName.
        AppRunner.idleUntil(() -> shownWifi.isShown() && "Demo Office".contentEquals(shownWifi.getText()));
        assertEquals(1, checkIns().size());
        assertEquals("Demo Office", checkIns().get(0).get("WifiName").getAsString());
        assertEquals("Head office", checkIns().get(0).get("WorkLocationName").getAsString());
    }

    @Test
    public void withNoWifiConnectedTheWifiStepOffersNoWayOn() throws Exception {
        TimeKeepingActivity tk = checkInOnTheOfficeWifi(SupplicantState.DISCONNECTED);
        View wifi = FaceTest.shown(tk, WifiTimeKeepingFragment.class).requireView();
        assertEquals(tk.getString(R.string.failure), ((TextView) wifi.findViewById(R.id.tvStatus)).getText().toString());
        // With no connection, the status reads failure and Done is not shown, so this step offers
        // no way onward.
        assertFalse(wifi.findViewById(R.id.tvDone).isShown());
    }

    @Test
    public void theAttachmentStepAfterTheWifiStepIsShownAgainAfterARotation() throws Exception {
        // IsRequireAttachment adds a second step after the Wi-Fi one, making two in all.
        TimeKeepingActivity tk = checkInOnTheOfficeWifi(SupplicantState.COMPLETED, "IsRequireAttachment");
        FaceTest.shown(tk, WifiTimeKeepingFragment.class).requireView().findViewById(R.id.tvDone).performClick();
        FaceTest.shown(tk, ChooseAttactmentTimesheetFragment.class);
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        TimeKeepingActivity again = (TimeKeepingActivity) AMISApplication.Companion.getMActivity();
        View attach = FaceTest.shown(again, ChooseAttactmentTimesheetFragment.class).requireView();
        // After recreate, both step fragments are on the new activity: the attachment one labelled
        // step 2/2 and the Wi-Fi one 1/2.
        assertEquals(tk.getString(R.string.step, "2/2"), ((TextView) attach.findViewById(R.id.tvRight)).getText().toString());
        assertEquals(tk.getString(R.string.step, "1/2"), ((TextView) FaceTest.shown(again, WifiTimeKeepingFragment.class)
                .requireView().findViewById(R.id.tvRight)).getText().toString());
    }

    @Test
    public void checksInByGpsAtTheOffice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location atTheGate = new Location(LocationManager.GPS_PROVIDER);
        atTheGate.setLatitude(21.0290);
        atTheGate.setLongitude(105.8545);
        // simulateLocation sets the GPS provider's last known fix, which CheckinLocationShadow
        // hands to the location client. Permission, provider and fix are all set before the screen
        // opens.
        shadowOf(locations).simulateLocation(atTheGate);

        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireGPS"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        GPSTimekeepingFragment gps = FaceTest.shown(tk, GPSTimekeepingFragment.class);
        TextView status = gps.getView().findViewById(R.id.tvStatus);
        // The GPS step reports success only after the posted fix arrives, so the status is polled
        // rather than read once.
        AppRunner.idleUntil(() -> status.isShown() && tk.getString(R.string.success).contentEquals(status.getText()));
        gps.getView().findViewById(R.id.tvDone).performClick();

        TextView shownGps = overview.findViewById(R.id.tvGps);
        // The overview then shows the location name. The one record is checked for its latitude,
        // to within 1e-9, and for "Head office" as its work location.
        AppRunner.idleUntil(() -> shownGps.isShown() && "Head office gate".contentEquals(shownGps.getText()));
        assertEquals(1, checkIns().size());
        assertEquals(21.0285, checkIns().get(0).get("Latitude").getAsDouble(), 1e-9);
        assertEquals("Head office", checkIns().get(0).get("WorkLocationName").getAsString());
    }
    @Test
    public void checksInWithTheLobbyQrCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Set before opening, so the first decode the scanner asks for returns this code.
        CheckinQrShadow.shown = "AMIS-QR-HO-LOBBY";
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireQrCode"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        QrTimekeepingFragment qr = FaceTest.shown(tk, QrTimekeepingFragment.class);
        TextView status = qr.getView().findViewById(R.id.tvStatus);
        AppRunner.idleUntil(() -> status.isShown() && tk.getString(R.string.success).contentEquals(status.getText()));
        // QR is the only step: the scan checks in at once (behind its loading dialog), then Done closes the screen
        AppRunner.idleUntil(() -> checkIns().size() == 1);
        // Settling lets the loading dialog close before tvRetryOrSuccess, which acts as Done here,
        // is tapped.
        AppRunner.settle();
        qr.getView().findViewById(R.id.tvRetryOrSuccess).performClick();

        TextView shownQr = overview.findViewById(R.id.tvQr);
        AppRunner.idleUntil(() -> shownQr.isShown() && "Head office lobby".contentEquals(shownQr.getText()));
        // Settling after the overview update gives any second check-in time to be stored before
        // the count check, which expects exactly one.
        AppRunner.settle();
        assertEquals(1, checkIns().size());
        assertEquals("Head office lobby", checkIns().get(0).get("QRCodeName").getAsString());
    }

    /** From the overview's "Check in now", with the shift asking for an attachment, COUNT camera photos taken on the attachment screen. */
    static ChooseAttactmentTimesheetFragment photosTaken(TimeKeepingActivity tk, int count) throws Exception {
        View checkIn = tk.mTimekeepingOverviewFragment.getView().findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        ChooseAttactmentTimesheetFragment attach = FaceTest.shown(tk, ChooseAttactmentTimesheetFragment.class);
        // Each pass takes one photo: tap upload, choose the camera in the bottom sheet, then
        // settle so the camera start is recorded. CameraActivity is then run from that intent.
        // With a count of 0, the attachment screen is only opened.
        for (int photo = 0; photo < count; photo++) {
            AppRunner.settle();
            attach.requireView().findViewById(R.id.tvUpload).performClick();
            FaceTest.shown(tk, BottomSheetChooseFile.class).requireView().findViewById(R.id.tvCamera).performClick();
            AppRunner.settle();
            ShadowActivity.IntentForResult asked = shadowOf(tk).getNextStartedActivityForResult();
            CameraActivity camera = AppRunner.launch(CameraActivity.class, asked.intent);
            camera.findViewById(R.id.iv_capture_image).performClick();
            // The capture finishes the camera asynchronously. Its result is read only once it is
            // finishing, then handed back with the original intent.
            AppRunner.idleUntil(camera::isFinishing);
            shadowOf(tk).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        }
        // A final settle lets the last photo reach the list before the screen is returned.
        AppRunner.settle();
        return attach;
    }

    @Test
    @Config(shadows = PhotoCameraShadow.class)
    public void checksInWithThePhotosTakenOnTheAttachmentScreenEachStoredOnceAsTaken() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireAttachment"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        // four different photos taken, the last deleted again: three listed, each with the file the camera wrote
        ChooseAttactmentTimesheetFragment attach = photosTaken(tk, 4);
        // The fourth row (index 3) is deleted, leaving three photos.
        TimesheetTest.laidOut(attach.requireView().findViewById(R.id.rvData)).getChildAt(3).findViewById(R.id.icDelete).performClick();
        AppRunner.settle();
        // Each remaining item's file is decoded into a bitmap; these are the pictures the uploads
        // must reproduce.
        List<Bitmap> taken = attach.getAttachmentAdapter().getItems().stream()
                .map(photo -> BitmapFactory.decodeFile(((FileModel) photo).getFile().getAbsolutePath())).collect(Collectors.toList());
        assertEquals(3, taken.size());
        attach.requireView().findViewById(R.id.tvNext).performClick();

        // the check-in stored once, with each photo uploaded once with its own picture
        AppRunner.idleUntil(() -> checkIns().size() == 1);
        // The overview's check-in line is expected to contain today's date in the form dd/MM/yyyy.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        TextView shownCheckIn = overview.findViewById(R.id.tvHasTimeKeeping);
        AppRunner.idleUntil(() -> shownCheckIn.isShown() && shownCheckIn.getText().toString().contains(today));
        List<JsonObject> files = Backend.records("TimesheetFile");
        assertEquals(3, files.size());
        // Each stored file must match one taken picture, which removeIf then takes out of the
        // list. Because the photos differ, a photo uploaded twice finds its match already gone and
        // fails. Three files for three photos leave none unmatched.
        for (JsonObject file : files) {
            byte[] bytes = Base64.getDecoder().decode(file.get("Content").getAsString());
            Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertTrue(taken.removeIf(stored::sameAs));
        }
        // Documents is a JSON array stored as a string. Its sorted FileIDs must equal those of the
        // stored files, so the check-in refers to each upload and to nothing else.
        JsonArray documents = JsonParser.parseString(checkIns().get(0).get("Documents").getAsString()).getAsJsonArray();
        assertEquals(files.stream().map(f -> f.get("FileID").getAsString()).sorted().collect(Collectors.toList()),
                StreamSupport.stream(documents.spliterator(), false).map(d -> d.getAsJsonObject().get("FileID").getAsString()).sorted().collect(Collectors.toList()));
    }

    @Test
    @Config(shadows = PhotoCameraShadow.class)
    public void aPhotoOfMyCheckInDownloadsFromItsDetailAsUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireAttachment"));
        // Two photos are taken and then sent together.
        photosTaken(tk, 2).requireView().findViewById(R.id.tvNext).performClick();
        AppRunner.idleUntil(() -> checkIns().size() == 1);

        // More > history of check-ins on the app > today's check-in: its detail lists both photos
        RecyclerView entries = TimesheetTest.laidOut(OvertimeTest.find(tk, TimekeepingMoreFragment.class).requireView().findViewById(R.id.rvData));
        ((View) TimesheetTest.withText(entries, tk.getString(R.string.time_attendance_history_on_the_app)).getParent()).performClick();
        // The history entry is found by its text, and its parent view, the row, takes the tap.
        AppRunner.settle();
        RecyclerView days = OvertimeTest.find(tk, HistoryTimeSheetFragment.class).requireView().findViewById(R.id.rcvData);
        // Seven day groups are expected in the history. The first group holds today's check-in,
        // and the first row of its nested list opens the detail.
        AppRunner.idleUntil(() -> days.getAdapter().getItemCount() == 7);
        TimesheetTest.laidOut(TimesheetTest.laidOut(days).getChildAt(0).findViewById(R.id.rcvData)).getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView photos = OvertimeTest.find(tk, DetailAttachmentFragment.class).requireView().findViewById(R.id.rcvData);
        // The adapter can be null before the detail loads, so it is checked before the two photos
        // are counted.
        AppRunner.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);

        // the first photo opened, then downloaded from the viewer: the file holds the bytes uploaded, and opens
        TimesheetTest.laidOut(photos).getChildAt(0).performClick();
        AppRunner.settle();
        // The photo viewer opens as a dialog, and ShadowDialog.getLatestDialog reaches its
        // download button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivDownload).performClick();
        JsonObject uploaded = Backend.records("TimesheetFile").get(0);
        // The download is expected under the app's root directory, named by the FileID of the
        // first stored file.
        File file = new File(MISACommon.INSTANCE.getRootDirPath(tk), uploaded.get("FileID").getAsString());
        // A one-element array lets the lambda keep the intent it finds, since locals captured by
        // lambdas must be effectively final.
        Intent[] opened = new Intent[1];
        // Each poll takes the next started activity off the shadow's queue, so other intents are
        // skipped until an ACTION_VIEW intent arrives.
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(tk).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        assertEquals(file.getName(), opened[0].getData().getLastPathSegment());
        // The file on disk must hold exactly the decoded Content of the uploaded record.
        assertArrayEquals(Base64.getDecoder().decode(uploaded.get("Content").getAsString()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void checksInForTheChosenManagerToConfirm() throws Exception {
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsManagerConfirmTimekeeping"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        ManagerConfirmFragment confirm = FaceTest.shown(tk, ManagerConfirmFragment.class);
        View send = confirm.getView().findViewById(R.id.tvContinue);
        // Send stays disabled until an approver is chosen.
        assertFalse(send.isEnabled());
        confirm.getView().findViewById(R.id.rlChooseAuthendicator).performClick();
        ChooseAuthenticatorFragment choose = FaceTest.shown(tk, ChooseAuthenticatorFragment.class);
        RecyclerView people = choose.getView().findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> people.getChildCount() == 3);
        // Waits for three candidates, then taps the one whose name matches.
        for (int i = 0; i < people.getChildCount(); i++)
            if ("Le Minh Chi".contentEquals(((TextView) people.getChildAt(i).findViewById(R.id.tvName)).getText()))
                people.getChildAt(i).performClick();
        AppRunner.idleUntil(send::isEnabled);
        assertEquals("Le Minh Chi", ((TextView) confirm.getView().findViewById(R.id.tvName)).getText().toString());
        send.performClick();

        AppRunner.idleUntil(() -> checkIns().size() == 1);
        // The stored check-in is addressed to employee 30 and carries the chosen approver's name.
        assertEquals(30, checkIns().get(0).get("ApprovalToID").getAsInt());
        assertEquals("Le Minh Chi", checkIns().get(0).get("ApprovalName").getAsString());
    }

    @Test
    public void approvesACheckInSentToMe() throws Exception {
        // Seeds one waiting check-in (Status 1) from employee 20, addressed to employee 10.
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> sentToMe(901, 1));
        approvalEntry(tk).findViewById(R.id.llItemTimeKeeping).performClick();

        TimeKeepingOnAppFragment onApp = FaceTest.shown(tk, TimeKeepingOnAppFragment.class);
        ((ViewPager) onApp.getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        // Page 1 of the on-app pager is the list of check-ins sent to me; the test waits for its
        // one row.
        RecyclerView toMe = onApp.toMeFragment.getView().findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> toMe.getChildCount() == 1);
        toMe.getChildAt(0).findViewById(R.id.ivOption).performClick();
        AppRunner.settle();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.lnApprove).performClick();

        // get(0) is the seeded record, the only TimeKeepRemote record in this test. The wait ends
        // when its Status leaves 1, and 2 is the approved value.
        JsonObject checkIn = Backend.records("TimeKeepRemote").get(0);
        AppRunner.idleUntil(() -> checkIn.get("Status").getAsInt() != 1);
        assertEquals(2, checkIn.get("Status").getAsInt());
    }

    @Test
    public void myCheckInsStayListedAfterARotation() throws Exception {
        // Seeds a waiting check-in by employee 10 itself, so it appears in the list of my own
        // check-ins rather than the to-me list.
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> Backend.seed("TimeKeepRemote", "{\"TimekeepingRemoteID\": 904, \"EmployeeID\": 10,"
                + " \"EmployeeName\": \"Nguyen Van An\", \"CheckTime\": \"" + java.time.LocalDate.now() + "T08:05:00.000+0000\", \"WorkingShiftID\": 4,"
                + " \"WorkingShiftName\": \"Remote day\", \"Status\": 1, \"TenantID\": \"7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01\"}"));
        approvalEntry(tk).findViewById(R.id.llItemTimeKeeping).performClick();
        FaceTest.shown(tk, TimeKeepingOnAppFragment.class);
        tk.recreate(); // as on a rotation
        AppRunner.settle();
        // The on-app screen is looked up on the recreated activity, taken from AMISApplication.
        TimeKeepingOnAppFragment onApp = FaceTest.shown((TimeKeepingActivity) AMISApplication.Companion.getMActivity(), TimeKeepingOnAppFragment.class);
        RecyclerView mine = null;
        for (Fragment f : onApp.getChildFragmentManager().getFragments())
            if (f instanceof MineFragment) mine = f.requireView().findViewById(R.id.rvData);
        // rows copies mine so the lambda captures an effectively final value. If no MineFragment
        // child was found, rows is null and the wait fails with an exception.
        RecyclerView rows = mine;
        AppRunner.idleUntil(() -> rows.getChildCount() == 1);
    }

    @Test
    public void countsTheCheckInsWaitingForMe() throws Exception {
        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> {
            // Seeds two waiting check-ins and one approved one, all sent to me. Only the waiting
            // ones are counted, so "2" is expected.
            sentToMe(901, 1);
            sentToMe(902, 1);
            sentToMe(903, 2);
        });
        // the counts shown come from the main screen's load; leaving a list of the tab asks for them again
        approvalEntry(tk).findViewById(R.id.llItemTimeKeeping).performClick();
        TimeKeepingOnAppFragment onApp = FaceTest.shown(tk, TimeKeepingOnAppFragment.class);
        onApp.getView().findViewById(R.id.ivBack).performClick();
        // Waits until the on-app screen's view is gone, then settles so the reloaded counts land
        // before the entry is read.
        AppRunner.idleUntil(() -> onApp.getView() == null);
        AppRunner.settle();
        TextView count = approvalEntry(tk).findViewById(R.id.tvSumTimeSheetNew);
        assertEquals("2", count.getText().toString());
    }
}
