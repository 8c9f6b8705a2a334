/*
 * Checks the app's local storage under Robolectric. The first WelcomeActivity start must leave the
 * DBService database on disk, and rows written by addHistory, addMyAPP and addMyCard must read
 * back with each field in its place. A second test checks that the application's first network fix
 * gives a URL-encoded street address and a longitude-latitude string.
 */
package com.wellalor.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.wellalor.yst.main.WelcomeActivity;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.model.History;
import com.wellalor.yst.service.DBService;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void firstStartMakesTheDatabaseThatDbServiceReadsByPosition() throws Exception {
        // The database file must exist once the launcher screen alone has been set up.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(DBService.DBNAME).exists());

        // The region is stored URL-encoded, and the expected string shows that getHistory returns
        // it decoded.
        DBService.addHistory("9771671216014", "4", "3", "EAN_13", "2026-12-12 10:00:00",
                URLEncoder.encode("北京市 海淀区", "UTF-8"));
        History history = DBService.getHistory("4").get(0);
        // Fields are joined with '|' so one assertion shows every column in order, and a column
        // read from the wrong position shows up as a misplaced value.
        assertEquals("9771671216014|3|EAN_13|2026-12-12 10:00:00|北京市 海淀区", history.getCode() + "|"
                + history.getScanType() + "|" + history.getCodeType() + "|" + history.getScanTime() + "|"
                + history.getRegion());

        DBService.addMyAPP("a1", "App", "/logo.png", "http://a.example", "desc", "2026-12-12");
        APPMInfo app = DBService.getWdAPP().get(0);
        assertEquals("a1|App|/logo.png|http://a.example|desc|2026-12-12", app.getAppid() + "|" + app.getAppname()
                + "|" + app.getApplogo() + "|" + app.getApplink() + "|" + app.getAppjj() + "|" + app.getApptime());

        // The card text is parsed: N gives the name and M the mobile number, while the picture
        // path is kept as given.
        DBService.addMyCard("CARD:N:Alice;M:13800000000;;", "/card.png", "2026-12-12");
        CardInfo card = DBService.getMyCard().get(0);
        assertEquals("Alice|13800000000|/card.png", card.getN() + "|" + card.getM() + "|" + card.getImage());
    }

    @Test
    public void firstNetworkFixGivesTheUrlEncodedAddress() throws Exception {
        YstApplication application = (YstApplication) RuntimeEnvironment.getApplication();
        assertEquals("", application.getAddress());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        // This network fix is the last known location that the application's location client is
        // expected to pick up.
        shadowOf(application.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市海淀区中关村大街1号");
        // The geocoder is a private field inside the application's location client, reached by
        // reflection, so its canned reply is the address the app looks up.
        shadowOf((Geocoder) Screens.field(Screens.field(application, "mLocationClient"), "geocoder"))
                .setFromLocation(Collections.singletonList(address));
        // Advancing the main looper by five seconds gives the location client time to deliver the
        // fix and the address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(URLEncoder.encode("北京市海淀区中关村大街1号", "UTF-8"), application.getAddress());
        // Longitude comes first, then '==', then latitude, so 116.31 and 39.98 give
        // "116.31==39.98".
        assertEquals("116.31==39.98", application.getLongitudeAndLatitude());
    }
}
