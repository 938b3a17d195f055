/*
 * Drives ShowOfferwallActivity through an install. After initialize, the activity loads the
 * offerwall page into a WebView. The test fetches that page from the test server to find the
 * install link, and passes the link to the activity's WebViewClients as a tap would. The tap loads
 * into a second, redirect WebView, stores the package to install in prefs and saves a transaction.
 * Store links then start a browser activity, and a package-added broadcast for that package must
 * lead to a getVideoStatus report.
 */
package com.app.pokktsdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.app.pokktsdk.util.DatabaseAdapter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferwallTest extends PokktTest {

    @Test
    public void offerwallOpensItsPageRecordsTheRedirectAndReportsTheInstall() throws Exception {
        initialize();
        // The config and firstTimeLaunch travel as extras; setup() takes the activity through
        // create to resume, so the page URL is already loaded.
        Intent open = new Intent(app, ShowOfferwallActivity.class).putExtra("pokktConfig", config).putExtra("firstTimeLaunch", true);
        ShowOfferwallActivity wall = Robolectric.buildActivity(ShowOfferwallActivity.class, open).setup().get();
        // The WebView ids are looked up by name at run time through getIdentifier.
        WebView page = wall.findViewById(wall.getResources().getIdentifier("id_web", "id", wall.getPackageName()));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.offerwall.example/mobile/userInfo?&appId=" + APP_ID));

        // the user taps the install offer on the page the stand-in serves
        String html;
        // The shadow WebView only records the URL, so the page is fetched over a real connection
        // to the test server and the install link is taken from its HTML.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("id=\"install\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Calling the client's shouldOverrideUrlLoading acts as the tap; the main page must hand
        // the link to the redirect WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        WebView redirect = wall.findViewById(wall.getResources().getIdentifier("id_web_redirect", "id", wall.getPackageName()));
        assertEquals(link.group(1), shadowOf(redirect).getLastLoadedUrl());
        // The redirect view's client then handles the same link, which must store the package name
        // and write a transaction row with t_id tx-300758, 50 coins and type 1.
        shadowOf(redirect).getWebViewClient().shouldOverrideUrlLoading(redirect, link.group(1));
        assertEquals("com.example.cricketmanager", prefs().getPackageInstall());
        // The transaction is written in the background, so the row count is polled; each poll
        // opens and closes its own adapter and cursor.
        await(() -> {
            DatabaseAdapter db = new DatabaseAdapter(app).open();
            android.database.Cursor rows = db.query("tbl_transaction", 0, "t_id=? and coins=? and type=?", new String[] {"tx-300758", "50", "1"}, null, null, null);
            boolean saved = rows.getCount() == 1;
            rows.close();
            db.close();
            return saved;
        });
        // then the page sends the user to the store, on a phone with a browser and no app store
        String store = "https://play.google.com/store/apps/details?id=com.example.cricketmanager";
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the browser resolves the https store address, and checkActivities(true) makes
        // starting an activity that nothing resolves fail.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(redirect).getWebViewClient().shouldOverrideUrlLoading(redirect, store);
        assertEquals(store, shadowOf(wall).getNextStartedActivity().getDataString());
        // Nothing handles the market: scheme here, so the next started activity must still carry
        // the https store address.
        shadowOf(redirect).getWebViewClient().shouldOverrideUrlLoading(redirect, "market://details?id=com.example.cricketmanager");
        assertEquals(store, shadowOf(wall).getNextStartedActivity().getDataString());

        // A package-added broadcast for the installed package must lead to a getVideoStatus hit
        // with event_type 15.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.cricketmanager")));
        await(() -> server.hits("/index.php/api/getVideoStatus").stream().anyMatch(h -> "15".equals(h.params.get("event_type"))));
    }
}
