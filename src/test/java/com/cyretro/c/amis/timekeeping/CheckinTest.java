package com.cyretro.c.amis.timekeeping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity;
import com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment;
import com.cyretro.c.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.Backend;

/** Check-ins on the timekeeping overview by Wi-Fi, GPS and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CheckinLocationShadow.class, instrumentedPackages = "com.google.android.gms.location")
public class CheckinTest {
    /** The tenant's shift asks for KIND (IsRequireWifi, IsRequireGPS, IsRequireQrCode) instead of a face. */
    static void shiftRequires(String kind) {
        JsonObject shift = Backend.records("TimekeepingShift").get(0);
        shift.addProperty("IsRequireFaceIdentifi", false);
        shift.addProperty(kind, true);
    }

    static List<JsonObject> checkIns() {
        return Backend.records("TimeKeepRemote").stream()
                .filter(o -> o.get("EmployeeID").getAsInt() == 10).collect(Collectors.toList());
    }

    @Test
    public void checksInOnTheOfficeWifi() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Demo Office");
        shadowOf(office).setBSSID("a4:2b:b0:11:22:34");
        shadowOf(office).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);

        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireWifi"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        WifiTimeKeepingFragment wifi = FaceTest.shown(tk, WifiTimeKeepingFragment.class);
        assertEquals(tk.getString(R.string.success), ((TextView) wifi.getView().findViewById(R.id.tvStatus)).getText().toString());
        wifi.getView().findViewById(R.id.tvDone).performClick();

        TextView shownWifi = overview.findViewById(R.id.tvWifi);
        AppRunner.idleUntil(() -> shownWifi.isShown() && "Demo Office".contentEquals(shownWifi.getText()));
        assertEquals(1, checkIns().size());
        assertEquals("Demo Office", checkIns().get(0).get("WifiName").getAsString());
        assertEquals("Head office", checkIns().get(0).get("WorkLocationName").getAsString());
    }

    @Test
    public void checksInByGpsAtTheOffice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location atTheGate = new Location(LocationManager.GPS_PROVIDER);
        atTheGate.setLatitude(21.0290);
        atTheGate.setLongitude(105.8545);
        shadowOf(locations).simulateLocation(atTheGate);

        TimeKeepingActivity tk = FaceTest.openTimekeepingWith(() -> shiftRequires("IsRequireGPS"));
        View overview = tk.mTimekeepingOverviewFragment.getView();
        View checkIn = overview.findViewById(R.id.tvSighUpNow);
        AppRunner.idleUntil(() -> checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        GPSTimekeepingFragment gps = FaceTest.shown(tk, GPSTimekeepingFragment.class);
        TextView status = gps.getView().findViewById(R.id.tvStatus);
        AppRunner.idleUntil(() -> status.isShown() && tk.getString(R.string.success).contentEquals(status.getText()));
        gps.getView().findViewById(R.id.tvDone).performClick();

        TextView shownGps = overview.findViewById(R.id.tvGps);
        AppRunner.idleUntil(() -> shownGps.isShown() && "Head office gate".contentEquals(shownGps.getText()));
        assertEquals(1, checkIns().size());
        assertEquals(21.0285, checkIns().get(0).get("Latitude").getAsDouble(), 1e-9);
        assertEquals("Head office", checkIns().get(0).get("WorkLocationName").getAsString());
    }
}
