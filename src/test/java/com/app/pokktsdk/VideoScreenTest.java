/*
 * Plays cached campaigns in PlayVideoCampaignActivity under Robolectric and checks what the screen
 * shows and reports: countdown and progress, click-through, reward on completion, skip
 * confirmation, follow-up survey and calendar banner. play builds the screen from the Intent that
 * AdSdk.playVideo starts on the game activity and fires onPrepared. finish fires the completion
 * listener with a prepared MediaPlayer. Every test therefore calls play first and finish before
 * any post-video check. The server's recorded getVideoStatus and getVideoList hits are the
 * evidence of reporting and refetching.
 */
package com.app.pokktsdk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowVideoView;

import stubs.MainLoop;
import stubs.PokktBackend.Hit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoScreenTest extends PokktTest {
    PlayVideoCampaignActivity screen;
    ShadowVideoView player;

    /** Caches the campaign, plays it as IncentVidHelper does and starts the player at 30 s. */
    void play(String offer) throws Exception {
        // The server's offer choice is set before initialize; null leaves the offer whose id 501
        // appears in the click URLs below.
        server.offer = offer;
        initialize();
        await(() -> RecordingDelegate.calls.stream().anyMatch(c -> c.startsWith("downloaded")));
        AdSdk.playVideo(game, config);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create, start and resume, so the video view exists when it is looked up next.
        screen = Robolectric.buildActivity(PlayVideoCampaignActivity.class, intent).setup().get();
        player = shadowOf((VideoView) view("id_videoview"));
        // The 30000 ms duration is what the 27-second countdown and the progress of 10 checked
        // below are derived from.
        player.setDuration(30000);
        player.getOnPreparedListener().onPrepared(null);
    }

    /** The player reaches the end of the 30 s video. */
    void finish() throws Exception {
        // ShadowMediaPlayer needs media info registered for a data source before it accepts
        // setDataSource and prepare; here it gives 30000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("played"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("played");
        mp.prepare();
        player.getOnCompletionListener().onCompletion(mp);
    }

    <T extends View> T view(String id) {
        // Resolves the id by resource name in the screen's own package, so the names must match
        // the layout's ids.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    void awaitEvent(String eventType) throws InterruptedException {
        await(() -> server.hits("/index.php/api/getVideoStatus").stream().anyMatch(h -> eventType.equals(h.params.get("event_type"))));
    }

    int videoLists() {
        return server.hits("/index.php/api/getVideoList/user").size();
    }

    @Test
    public void cachedVideoPlaysAndCompletionGratifiesThenBannerAndCloseRefetch() throws Exception {
        play(null);
        assertTrue(player.getVideoURIString().endsWith(".mp4"));
        assertTrue(((VideoView) view("id_videoview")).isPlaying());
        // After 3000 of 30000 ms the countdown shows 30 - 3 = 27 seconds, and the bar stands at
        // 3000 / 30000 of its default maximum of 100, i.e. 10.
        MainLoop.advance(3000);
        assertEquals("27", text("id_tvduration"));
        assertEquals(10, ((ProgressBar) view("id_progress_bar")).getProgress());
        assertTrue(RecordingDelegate.calls.contains("displayed"));
        awaitEvent("6");

        // A lone ACTION_UP touch on the video opens the offer's click URL; 100 ms of main-loop
        // time lets the screen handle it.
        view("id_videoview").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        MainLoop.advance(100);
        assertEquals("http://www.offerwall.example/mobile/click/501", shadowOf(screen).getNextStartedActivity().getDataString());
        awaitEvent("9");

        finish();
        assertEquals("1", RecordingDelegate.reward.getStatus());
        assertEquals("25.0", RecordingDelegate.reward.getCoins());
        Hit complete = server.hits("/index.php/api/getVideoStatus").stream().filter(h -> "1".equals(h.params.get("status"))).findFirst().orElse(null);

        view("id_imageview").performClick();
        assertEquals("http://www.offerwall.example/mobile/banner/501", shadowOf(screen).getNextStartedActivity().getDataString());
        awaitEvent("8");
        // Counting video-list requests before closing lets the check below detect exactly one
        // refetch caused by the close.
        int lists = videoLists();
        view("id_closebutton").performClick();
        assertTrue(screen.isFinishing());
        assertTrue(RecordingDelegate.calls.contains("closed"));
        await(() -> videoLists() == lists + 1);
    }

    @Test
    public void skipDialogAsksFirstAndSkippingEarnsNothing() throws Exception {
        config.setSkippable(true);
        play(null);
        // After 2 s the text counts 3 s more, so the skip button appears at 5 s; the next 4 s
        // reach 6 s, past that point.
        MainLoop.advance(2000);
        assertEquals("You can skip video in 3 seconds", text("id_skiptext"));
        assertEquals(View.GONE, view("id_btn_skip").getVisibility());
        MainLoop.advance(4000);
        assertEquals(View.VISIBLE, view("id_btn_skip").getVisibility());

        view("id_btn_skip").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip now and lose your coins?", shadowOf(dialog).getMessage().toString());
        // The dialog pauses playback while it asks; the negative button resumes it and the
        // positive one skips.
        assertFalse(((VideoView) view("id_videoview")).isPlaying());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainLoop.advance(100);
        assertTrue(((VideoView) view("id_videoview")).isPlaying());

        view("id_btn_skip").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLoop.advance(100);
        assertTrue(RecordingDelegate.calls.contains("skipped"));
        // A skipped video leaves the recorded reward null.
        assertNull(RecordingDelegate.reward);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void surveyFollowsTheVideoAndBackClosesAndRefetches() throws Exception {
        play("502");
        finish();
        // Offer 502 carries 40 coins, and finishing its video loads the survey page with the app
        // key, campaign, offer, user and event type in the query.
        assertEquals("40.0", RecordingDelegate.reward.getCoins());
        String survey = shadowOf((WebView) view("id_web")).getLastLoadedUrl();
        assertTrue(survey, survey.startsWith("https://www.offerwall.example/mobile/survey?key=" + config.getAppKey()
                + "&campaign_id=9002&offer_id=502&opt_userid=player-1&event_type=22"));

        int lists = videoLists();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Closing with back also leaves nothing cached, and the refetch is counted as in the first
        // test.
        assertFalse(AdSdk.isCached());
        await(() -> videoLists() == lists + 1);
    }

    @Test
    public void calendarBannerClickAddsTheEvent() throws Exception {
        play("503");
        // a session in the noon hour
        screen.campaign.getCalendarEvent().setStartTime("2026-12-20 12:00");
        screen.campaign.getCalendarEvent().setEndTime("2026-12-20 13:00");
        // The start and end are replaced before finish, so the event inserted on the banner click
        // spans exactly one hour.
        finish();
        view("id_imageview").performClick();
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The calendar event is the last insert the shadow content resolver recorded; its length
        // is 13:00 - 12:00 = 3600000 ms.
        ContentValues event = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals("Cricket final", event.getAsString("title"));
        assertEquals("FREQ=WEEKLY;COUNT=4", event.getAsString("rrule"));
        assertEquals(60 * 60 * 1000L, event.getAsLong("dtend") - event.getAsLong("dtstart"));
        awaitEvent("21");
        assertTrue(screen.isFinishing());
    }
}
