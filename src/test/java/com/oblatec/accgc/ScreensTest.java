package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.view.home.HomeFragment;
import com.oblatec.accgc.view.more.donate.WarriorFragment;
import com.oblatec.accgc.view.more.faq.FaqDetailFragment;

import io.realm.Realm;

import org.junit.Test;

/** Job 3 (Dashboard) and job 16 (FAQs, Newsfeed, Client Directory, Donate) */
public class ScreensTest extends AppTestBase {

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * Looks inside the current fragment's view only, so it fails with a NullPointerException when
     * the container holds no fragment.
     */
    private View view(int id) {
        return current().getView().findViewById(id);
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Delivers the link to the running main activity as a new intent, the way an outside link
     * would arrive.
     */
    private void open(String link) throws Exception {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        settle();
    }

    private ListAdapter list() {
        return ((ListView) view(R.id.listView)).getAdapter();
    }

    /**
     * Each item's toString is followed by "|", so two FAQs give "Q1|Q2|" with a trailing bar.
     */
    private String faqs() {
        String out = "";
        for (int i = 0; i < list().getCount(); i++) {
            out += list().getItem(i) + "|";
        }
        return out;
    }

    @Test
    public void dashboardShowsWeatherAndUpcomingEventsAndReloadsOnEventUpdates() throws Exception {
        startApp(null);

        assertTrue(current() instanceof HomeFragment);
        assertEquals("78\u00B0", ((TextView) view(R.id.temperature_text_view)).getText().toString());
        assertEquals("Sunny and calm", ((TextView) view(R.id.summary_text_view)).getText().toString());
        // Robolectric's shadow reports which drawable resource the weather icon was created from.
        assertEquals(R.drawable.weather_clear,
                shadowOf(((ImageView) view(R.id.weather_image_view)).getDrawable()).getCreatedFromResId());
        assertEquals(6, list().getCount());
        assertEquals("Fan Fest Opening", ((Event) list().getItem(0)).getName());
        // The loaded background takes the screen's size and leaves the list room for all its events
        assertTrue(((ImageView) view(R.id.background_image_view)).getDrawable() != null);
        // The last visible position 5 means all six events fit on screen above the background.
        assertEquals(5, ((ListView) view(R.id.listView)).getLastVisiblePosition());

        // An event starting an hour from now, in seconds, sorts ahead of every seeded event.
        final Event event = new Event();
        event.setId("new000000000000000000001");
        event.setProductId("EVT-201");
        event.setName("Evening Concert");
        event.setCode("public");
        event.setStartAt(System.currentTimeMillis() / 1000 + 3600);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(event);
            }
        });
        // The event broadcast makes the dashboard reload from Realm, so the count goes from 6 to 7
        // with the new event first.
        app().sendBroadcast(new Intent(Constant.eventBroadcast));
        settle();
        assertEquals(7, list().getCount());
        assertEquals("Evening Concert", ((Event) list().getItem(0)).getName());
    }

    @Test
    public void publicUserSeesGeneralFaqsAndATapOpensTheAnswer() throws Exception {
        startApp(null);
        click(R.id.action_more);
        click(R.id.more_button_faqs);

        assertEquals("When do the gates open?|Where can I park?|", faqs());
        ListView listView = (ListView) view(R.id.listView);
        // Position 1 with id 1 is the second FAQ, the parking question.
        listView.performItemClick(null, 1, 1);
        settle();
        assertTrue(current() instanceof FaqDetailFragment);
        assertEquals("Where can I park?", ((TextView) view(R.id.question_text_view)).getText().toString());
        TextView answer = (TextView) view(R.id.answer_text_view);
        assertEquals("Free parking and shuttles are listed on the parking page.", answer.getText().toString());
        // The answer is a Spanned with URLSpans, so the link's target is checked apart from the
        // visible text.
        URLSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), URLSpan.class);
        assertEquals("https://www.tournament.example/parking", links[0].getURL());
        // This FAQ has no photo, so the photo view is hidden.
        assertEquals(View.GONE, view(R.id.photo_image_view).getVisibility());
    }

    @Test
    public void vipSeesTheFaqsOfTheirRegistrationType() throws Exception {
        startApp("vip.guest@mail.example");
        open("accgc://help");

        // The VIP sees the two general FAQs followed by two of their registration type.
        assertEquals("When do the gates open?|Where can I park?|Where is the hospitality suite?|"
                + "What does Golf Week include?|", faqs());
        ((ListView) view(R.id.listView)).performItemClick(null, 2, 2);
        settle();
        assertEquals("Where is the hospitality suite?", ((TextView) view(R.id.question_text_view)).getText().toString());
        // This FAQ has a photo, so the photo view is shown.
        assertEquals(View.VISIBLE, view(R.id.photo_image_view).getVisibility());
    }

    @Test
    public void donatePageAndWebPagesOpenTheirAddresses() throws Exception {
        // A member account is used so the client directory entry is available.
        startApp("member.one@mail.example");
        click(R.id.action_more);
        click(R.id.more_button_directory);
        // Robolectric's WebView shadow records the last URL that was loaded.
        assertEquals("https://directory.example.com/clients", shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());

        open("accgc://newsfeed");
        assertEquals("https://twitter.example/search?q=%23tournament",
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());

        open("accgc://donate");
        click(R.id.buttonWarrior);
        assertTrue(current() instanceof WarriorFragment);
        click(R.id.donate_button);
        // Robolectric records the started activity instead of opening a browser; the donate button
        // sends a view intent for the donation page.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://warrior.example.org/donate", intent.getDataString());
    }
}
