/*
 * Opens the NFC/RFID screen the way a user does, by clicking the scanner button whose tag is
 * NfcActivity's class name, and then feeds it reads from two sources. NfcV tags are built with the
 * platform's hidden mock factory and delivered through newIntent, using the intent the screen
 * registered for foreground dispatch. The list keeps one row per id with a read count; the MouTai
 * id opens its result screen instead of being listed, and row clicks lead to result screens or
 * toasts. The audio-jack tests send headset-plug broadcasts and talk to an IvrJackReader, which
 * records the frames it hears. Each test stores the opened screen in the screen field, and the
 * @After method destroys it.
 */
package com.wellalor.yst.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.NfcActivity;
import com.wellalor.yst.model.TagInfo;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.scanner.result.ChangYuResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.MouTaiResultActivity;

import device.IvrJackReader;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The NFC/RFID screen, opened from the scanner's button row: NfcV tags, and the audio-jack reader. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {
    /** Tag ids as the tags give them, least significant byte first. */
    private static final byte[] UNKNOWN = {0x34, 0x12, (byte) 0xCD, (byte) 0xAB, 0x00, 0x01, 0x07, (byte) 0xE0};
    /**
     * Listed as "E004151500001234", its bytes read from last to first; clicking its row opens the
     * ChangYu page.
     */
    private static final byte[] CHANGYU = {0x34, 0x12, 0x00, 0x00, 0x15, 0x15, 0x04, (byte) 0xE0};
    /**
     * Read from last to first, these bytes give "E004012345678901", the code passed to the MouTai
     * screen.
     */
    private static final byte[] MOUTAI = {0x01, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x04, (byte) 0xE0};

    /** EPCs the jack reader reads: a ChangYu tag and an E-code tag. */
    private static final String CHANGYU_EPC = "E2000415150000123456789A";
    private static final String ECODE_EPC = "306000000000000000001234";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openFromScanner(), which every test calls, and destroyed after each test.
     */
    private ActivityController<NfcActivity> screen;

    @After
    public void closeTheScreen() {
        screen.pause().stop().destroy();
    }

    /** Presses the scanner's NFC/RFID button and opens the screen it asks for. */
    private NfcActivity openFromScanner() {
        // NFC is reported as present and enabled before the scanner and the screen are built, so
        // the screen can turn on foreground dispatch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The button is found by its tag, and the intent it starts is then used to open the
        // screen.
        capture.findViewById(R.id.capture_buttons).findViewWithTag(NfcActivity.class.getName()).performClick();
        screen = Robolectric.buildActivity(NfcActivity.class, shadowOf(capture).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** An NfcV tag held to the phone: the intent of the screen's foreground dispatch, with the tag. */
    private void hold(byte[] id) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // The screen must be the activity holding foreground dispatch, with NfcV as the first
        // technology of the first list.
        assertEquals(screen.get(), shadowOf(adapter).getEnabledActivity());
        assertEquals("android.nfc.tech.NfcV", shadowOf(adapter).getTechLists()[0][0]);
        // createMockTag is hidden, hence the reflection call. Tech 5 with one empty extras Bundle
        // gives a tag whose only technology is NfcV.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, id),
                ClassParameter.from(int[].class, new int[] {5 /* NfcV */}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}), ClassParameter.from(long.class, 0L));
        // Copies the saved intent of the dispatch PendingIntent and adds the action, tag and id
        // that the system adds on discovery, then delivers it as a new intent.
        Intent dispatched = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, id);
        screen.newIntent(dispatched);
    }

    /**
     * Builds one line per list entry: number, tag id and read count, separated by spaces.
     */
    private static String rows(NfcActivity nfc) {
        ListView list = (ListView) nfc.findViewById(R.id.nfcrfiddatalist);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TagInfo row = (TagInfo) list.getItemAtPosition(i);
            rows.append(row.getNum()).append(' ').append(row.getTag()).append(' ').append(row.getCount()).append('\n');
        }
        return rows.toString();
    }

    private static String total(NfcActivity nfc) {
        // Lets main-thread work due within the next second run before the total is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) nfc.findViewById(R.id.epctotal)).getText().toString();
    }

    @Test
    public void nfcTagsAreListedAndCountedAChangYuTagOpensItsPageAndTheListClears() {
        NfcActivity nfc = openFromScanner();
        hold(UNKNOWN);
        hold(CHANGYU);
        hold(UNKNOWN);
        // The first tag, held twice, gives one row with count 2, and the total of 2 counts
        // distinct rows.
        assertEquals("1 E0070100ABCD1234 2\n2 E004151500001234 1\n", rows(nfc));
        assertEquals("2", total(nfc));

        ListView list = (ListView) nfc.findViewById(R.id.nfcrfiddatalist);
        // Position 1 is the ChangYu row.
        list.performItemClick(null, 1, 1);
        Intent changYu = shadowOf(nfc).getNextStartedActivity();
        assertEquals(ChangYuResultActivity.class.getName(), changYu.getComponent().getClassName());
        WebView page = (WebView) Robolectric.buildActivity(ChangYuResultActivity.class, changYu).setup().get()
                .findViewById(R.id.delivery_webview1);
        // The page loads with the listed id as its c query parameter.
        assertEquals("http://product-info.example?c=E004151500001234", shadowOf(page).getLastLoadedUrl());

        nfc.findViewById(R.id.clearrfidlist).performClick();
        assertEquals("", rows(nfc));
        // Clearing empties the list, and the total is then shown as " 0" with a leading space.
        assertEquals(" 0", total(nfc));
    }

    @Test
    public void anE0040TagOpensTheMouTaiResultInsteadOfTheList() throws Exception {
        // The MouTai screen queries the back end, so only this test starts it.
        Screens.startBackEnd();
        NfcActivity nfc = openFromScanner();
        hold(MOUTAI);
        // The MouTai tag adds no row; the screen goes straight to the MouTai result, with the id
        // as the "code" extra.
        assertEquals("", rows(nfc));
        Intent mouTai = shadowOf(nfc).getNextStartedActivity();
        assertEquals(MouTaiResultActivity.class.getName(), mouTai.getComponent().getClassName());
        assertEquals("E004012345678901", mouTai.getStringExtra("code"));
        MouTaiResultActivity bottle = Robolectric.buildActivity(MouTaiResultActivity.class, mouTai).setup().get();
        // This id is a different code from the one in LookupTest and is expected to show another
        // product name.
        Screens.await(() -> Screens.texts(bottle).contains("贵州茅台酒（生肖）"));
    }

    @Test
    public void aListedTagThatIsNoEcodeGetsTheNoProductToast() {
        NfcActivity nfc = openFromScanner();
        hold(UNKNOWN);
        ((ListView) nfc.findViewById(R.id.nfcrfiddatalist)).performItemClick(null, 0, 0);
        assertNull(shadowOf(nfc).getNextStartedActivity());
        assertEquals("暂无此类产品查询接口", ShadowToast.getTextOfLatestToast());
    }

    /** The text of the screen's own toast (layout toast). */
    private static String toast() {
        // The screen's toasts use a custom layout, so the message is read from their
        // toastbox_message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastbox_message)).getText().toString();
    }

    /** The headset-plug state the system holds before the screen opens: nothing in the jack. */
    private void nothingInTheJack() {
        // The broadcast is sticky, so the screen's receiver gets state 0 as the current plug state
        // when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
    }

    @Test
    public void theJackReaderConnectsReadsTwoEpcsStopsAndIsUnplugged() throws Exception {
        nothingInTheJack();
        NfcActivity nfc = openFromScanner();
        // The reader is built with the two EPCs it will report, and heard() returns the frames it
        // received from the screen.
        IvrJackReader reader = new IvrJackReader(12345, CHANGYU_EPC, ECODE_EPC);
        reader.plugIn(app);
        // Once the reader answers, the screen shows the scan-result view in place of the NFC view.
        Screens.await(() -> nfc.findViewById(R.id.scanresultid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nfc.findViewById(R.id.nfcid).getVisibility());
        assertEquals("RFID设备已连接", toast());
        // The latest dialog must already be dismissed once the reader is connected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first frame the screen sent is asserted exactly as heard.
        assertEquals("010001", reader.heard().get(0));

        View read = nfc.findViewById(R.id.readtagimage);
        read.performClick();
        // Pressing read starts an inventory; the wait ends when both EPCs are listed, in this
        // order.
        Screens.await(() -> rows(nfc).startsWith("1 " + CHANGYU_EPC + " ") && rows(nfc).contains("\n2 " + ECODE_EPC + " "));
        // While reading, the button's background is the stop icon.
        assertEquals(R.drawable.ic_nfc_stoprfid, shadowOf(read.getBackground()).getCreatedFromResId());
        ListView list = (ListView) nfc.findViewById(R.id.nfcrfiddatalist);
        // Row clicks are refused during a scan with a toast, and nothing is started.
        list.performItemClick(null, 1, 1);
        assertEquals("请先停止扫描", toast());
        assertNull(shadowOf(nfc).getNextStartedActivity());

        read.performClick();
        // The second press stops reading; the wait covers both the button being enabled again and
        // the reader's inventory having ended.
        Screens.await(() -> read.isEnabled() && !reader.inventoryRunning());
        assertEquals(R.drawable.ic_nfc_readrfid, shadowOf(read.getBackground()).getCreatedFromResId());
        // The reader must have received this frame by the time reading stopped, and its log is
        // printed if it has not.
        assertTrue(reader.heard().toString(), reader.heard().contains("0302050000"));
        list.performItemClick(null, 1, 1);
        Intent ecode = shadowOf(nfc).getNextStartedActivity();
        assertEquals(EcodeResultActivity.class.getName(), ecode.getComponent().getClassName());
        // The E-code row opens EcodeResultActivity, and its "result" extra is compared exactly as
        // given.
        assertEquals("E=3009600000000000000001234", ecode.getStringExtra("result"));

        // Unplugging must produce the removed toast.
        reader.unplug(app);
        Screens.await(() -> "RFID设备已拔出".equals(toast()));
    }

    @Test
    public void theReadButtonWithoutAReaderAsksForOne() throws Exception {
        nothingInTheJack();
        NfcActivity nfc = openFromScanner();
        View read = nfc.findViewById(R.id.readtagimage);
        read.performClick();
        // The button is enabled again once the screen finds no reader; its toast and unchanged
        // icon are then checked.
        Screens.await(read::isEnabled);
        assertEquals("请插入RFID读取设备", toast());
        assertEquals(R.drawable.ic_nfc_readrfid, shadowOf(read.getBackground()).getCreatedFromResId());
    }

    @Test
    public void headphonesThatNeverAnswerAreNotRecognised() throws Exception {
        nothingInTheJack();
        openFromScanner();
        // This audio source never answers. It leaves the buffer as given, returns a full read and
        // sleeps as long as size samples last at 44100 per second; for example, 4410 samples sleep
        // 100 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Headphones are plugged in (state 1) with this silent source, so the screen tries to
        // reach a reader that never replies.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Screens.await(() -> "RFID设备未能识别....".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown during the attempt must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
