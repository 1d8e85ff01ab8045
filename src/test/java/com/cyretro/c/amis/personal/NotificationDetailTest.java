/*
 * Checks that a comment sent from a notification-detail list is stored on the right post, and that
 * the row then shows the already-commented mark. The comment helper waits for rows, opens the
 * first row's input, types and sends. stored finds the saved Comment record by body text, and
 * commented reads the first row's mark. One test seeds a Post and an HRNotify sharing PostID 131
 * and reaches the list from the More screen's birthday entry. The other launches the detail
 * activity directly with only a notice ID in its extras.
 */
package com.cyretro.c.amis.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Comments under a birthday and under an HR notice (NewFeedNotificationDetailActivity), against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationDetailTest {
    /** Types TEXT as the comment of the first row and sends it; returns that row. */
    private static View comment(Activity detail, String text) throws Exception {
        RecyclerView rows = detail.findViewById(R.id.rvData);
        // Rows arrive after the activity starts, so the test waits for a first child before using
        // it.
        AppRunner.idleUntil(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // Clicking edtInputComment on the row opens the input. The text is then typed into
        // edtComment and sent with ivSendComment, both found through the activity rather than the
        // row.
        row.findViewById(R.id.edtInputComment).performClick();
        AppRunner.type(detail, R.id.edtComment, text);
        detail.findViewById(R.id.ivSendComment).performClick();
        return row;
    }

    private static JsonObject stored(String body) {
        // Matches on contains, so any body that includes the text counts, and the first match is
        // returned. It returns null while nothing matches, which the callers' waits treat as not
        // stored yet.
        return Backend.records("Comment").stream().filter(c -> c.get("Body").getAsString().contains(body)).findFirst().orElse(null);
    }

    /** The row shows that the user has commented. */
    private static boolean commented(RecyclerView rows) {
        // Only the first row is checked, which is the same row the comment helper writes on.
        return rows.getChildAt(0).findViewById(R.id.lnAlreadyComment).getVisibility() == View.VISIBLE;
    }

    @Test
    public void commentOnABirthdayIsStoredOnItsPostAndShown() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The Post and the HRNotify share PostID 131, and the HRNotify's EmployeeID equals the
        // post's AuthorID. The stored comment must carry 131, which ties the birthday row to that
        // post.
        Backend.seed("Post", "{PostID: 131, AuthorID: '3f9d2b71-6a0e-4c55-b1d8-000300000001', AuthorName: 'Le Minh Chi', PostType: 1,"
                + " Content: 'Happy birthday to Le Minh Chi', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        Backend.seed("HRNotify", "{EmployeeID: '3f9d2b71-6a0e-4c55-b1d8-000300000001', FullName: 'Le Minh Chi', Mobile: '0912000003',"
                + " Age: 30, JobPositionName: 'HR officer', OrganizationUnitName: 'Human Resources', PostID: 131,"
                + " TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        PersonalTest.more(main).requireView().findViewById(R.id.lnBirthDay).performClick();
        Activity birthdays = AppRunner.follow(main);
        AppRunner.settle();
        comment(birthdays, "Happy birthday Chi!");
        AppRunner.idleUntil(() -> stored("Happy birthday Chi!") != null);
        assertEquals(131, stored("Happy birthday Chi!").get("PostID").getAsInt());
        AppRunner.idleUntil(() -> commented(birthdays.findViewById(R.id.rvData)));
        // The birthday list opened again keeps the mark.
        PersonalTest.more(main).requireView().findViewById(R.id.lnBirthDay).performClick();
        // No settle here: the wait below covers both the rows arriving and the mark being set on
        // the new list.
        RecyclerView again = AppRunner.follow(main).findViewById(R.id.rvData);
        AppRunner.idleUntil(() -> again.getChildCount() > 0 && commented(again));
    }

    @Test
    public void commentOnAnHrNoticeIsStoredOnItsPostAndShown() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // As MainActivity opens a pushed HR notice.
        Activity notice = AppRunner.launch(NewFeedNotificationDetailActivity.class, new Intent(main, NewFeedNotificationDetailActivity.class)
                .putExtra("LIST_ITEM", "{}").putExtra("HR_NOTIFY_ID", "hr-201"));
        // The intent carries an empty LIST_ITEM and only the notice ID hr-201. The expected PostID
        // 121 is therefore not given by the test and must come from the data stored for that
        // notice.
        comment(notice, "Well done, Binh!");
        AppRunner.idleUntil(() -> stored("Well done, Binh!") != null);
        assertEquals(121, stored("Well done, Binh!").get("PostID").getAsInt());
        AppRunner.idleUntil(() -> commented(notice.findViewById(R.id.rvData)));
    }
}
