/*
 * Walks a logged-in session from the feed's birthday list to the messaging app and checks the
 * intent the app starts. A notification record is seeded first so the birthday list has a
 * colleague to pick. The test then clicks through the birthday dialog, the SMS screen's template
 * picker and the number chooser, in that order. After each click it settles the looper, so the
 * next fragment or activity exists before it is looked up. shown is the shared lookup for a
 * displayed fragment, and the assertions read the SENDTO intent's URI and its sms_body extra.
 */
package com.cyretro.c.amis.newsfeed;

import static com.cyretro.c.amis.newsfeed.NewsFeedTest.layOut;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.row;
import static com.cyretro.c.amis.newsfeed.NewsFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.c.amis.AppRunner;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog;
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.HappyBirthdayDialog;
import com.cyretro.c.amis.screen.main.sendsms.MessageTemplateFragment;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A birthday SMS to a colleague, from the birthday in the feed, with one of the tenant's message templates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BirthdaySmsTest {

    /**
     * Searches only the activity's top-level support fragments, not child fragment managers, and
     * returns the first instance of TYPE. If none is attached it fails with an AssertionError
     * naming the type, so a dialog that never appeared fails at lookup rather than as a
     * NullPointerException later. The cast assumes ACTIVITY is a FragmentActivity.
     */
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void theChosenTemplateGoesToTheMessagingAppForTheColleaguesNumber() throws Exception {
        Activity main = AppRunner.logIn("an.nguyen@demo.example");
        // The record is seeded before the feed tab is clicked below, so the birthday list that
        // loads on the following settle can include this colleague and this Mobile value.
        Backend.seed("HRNotify", "{EmployeeID: '3f9d2b71-6a0e-4c55-b1d8-000200000001', FullName: 'Tran Thi Binh', Mobile: '0912000002',"
                + " Age: 28, JobPositionName: 'Sales executive', OrganizationUnitName: 'Sales', TenantID: '7c1e0a52-3b6d-4f0e-9a41-5d2b8e6f1a01'}");
        ((RecyclerView) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        AppRunner.settle();
        ((RecyclerView) row(rows(main), 0).findViewById(R.id.rvBirthdayList)).getChildAt(1).performClick();
        AppRunner.settle();
        shown(main, HappyBirthdayDialog.class).requireView().findViewById(R.id.tvSendSms).performClick();
        // The SMS screen is its own activity, so from here on views and fragments are looked up on
        // sms rather than main.
        Activity sms = AppRunner.follow(main);
        AppRunner.settle();
        sms.findViewById(R.id.tvTemplateMessage).performClick();
        AppRunner.settle();
        // Lays out the screen so the template list creates view holders;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        layOut(sms);
        RecyclerView templates = shown(sms, MessageTemplateFragment.class).requireView().findViewById(R.id.rcvData);
        // Picks the template at adapter position 1; the sms_body asserted at the end is the text
        // that choice is expected to carry.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.settle();
        sms.findViewById(R.id.ivSend).performClick();
        AppRunner.settle();
        layOut(sms);
        // Sending opens a number chooser dialog; the phone text of its first row is clicked, and
        // that row's number becomes the smsto: target.
        RecyclerView numbers = shown(sms, ChoosePhoneNumberDialog.class).requireView().findViewById(R.id.rcvData);
        numbers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPhone).performClick();
        // The Robolectric shadow hands back the next intent the SMS screen started. SENDTO with an
        // smsto: URI and an sms_body extra is the standard way to address a messaging app.
        Intent sent = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:0912000002", sent.getDataString());
        assertEquals("Happy birthday from all of us!", sent.getStringExtra("sms_body"));
    }
}
