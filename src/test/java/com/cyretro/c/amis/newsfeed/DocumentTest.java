package com.cyretro.c.amis.newsfeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.common.MISACommon;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post's document, opened from the feed and downloaded from the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentTest {

    @Test
    public void aPostsDocumentDownloadsToItsFileAndOpens() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        ((RecyclerView) PostTest.post(main, "The visitor parking rules for this week are attached").findViewById(R.id.rcvAttach))
                .getChildAt(0).performClick();
        Activity viewer = AppRunner.follow(main);
        AppRunner.settle();
        viewer.findViewById(R.id.ivDownload).performClick();
        File file = new File(MISACommon.INSTANCE.getRootDirPath(viewer), "f3a1c2d4-0108-4e51-9b7a-000000000108");
        Intent[] opened = new Intent[1];
        AppRunner.idleUntil(() -> (opened[0] = shadowOf(viewer).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction()));
        assertEquals(android.net.Uri.fromFile(file).getLastPathSegment(), opened[0].getData().getLastPathSegment());
        assertEquals("Visitor parking on level B2", Files.readAllLines(file.toPath()).get(0));
    }

    /** A request to the stand-in with the session SESSION (or none), sending BODY of TYPE when given. */
    static HttpURLConnection call(String method, String path, String session, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start() + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) c.setRequestProperty("x-sessionid", session);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }

    @Test
    public void anUploadedFileComesBackByteForByteAndAnUnknownOneIsNotFound() throws Exception {
        AppRunner.backend();
        String cookie = call("POST", "/APIS/AuthenAPI/API/account/login", null, "application/json",
                "{\"UserName\": \"an.nguyen@demo.example\", \"Password\": \"Amis@2026\"}".getBytes()).getHeaderField("Set-Cookie");
        String session = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        java.io.ByteArrayOutputStream form = new java.io.ByteArrayOutputStream();
        form.write("--b0undary\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"scan.bin\"\r\n\r\n".getBytes());
        form.write(bytes);
        form.write("\r\n--b0undary--\r\n".getBytes());
        HttpURLConnection upload = call("POST", "/APIS/NewsfeedMobileAPI/API/appupload/31", session, "multipart/form-data; boundary=b0undary", form.toByteArray());
        String id = com.google.gson.JsonParser.parseString(new String(upload.getInputStream().readAllBytes())).getAsJsonObject()
                .getAsJsonArray("Data").get(0).getAsJsonObject().get("FileID").getAsString();
        assertArrayEquals(bytes, call("GET", "/APIS/NewsfeedMobileAPI/api/download/file/demo/31/" + id + "?temp=false", null, null, null).getInputStream().readAllBytes());
        assertEquals(404, call("GET", "/APIS/NewsfeedMobileAPI/api/download/file/demo/31/no-such-file?temp=false", null, null, null).getResponseCode());
    }
}
