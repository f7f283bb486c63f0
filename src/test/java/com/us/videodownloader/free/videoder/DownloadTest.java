/*
 * Drives real downloads end to end against a local HTTP server started for each test. The server
 * sends 200 KB of known bytes in two halves and answers /missing.mp4 with 404. It can hold
 * /held.mp4 at two gates, so a test sees the READY state, mid-transfer progress or a partial file
 * before letting it finish. Tests open MainActivity with a link and answer the save dialog. They
 * then wait on the main looper for the queue, tabs, files and notification text.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.common.RateDialog;
import com.us.videodownloader.free.videoder.download.DownManager;
import com.us.videodownloader.free.videoder.fragment.DownloadFragment;
import com.us.videodownloader.free.videoder.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class DownloadTest extends AppTestCase {
    // Large enough that every 1 KB read moves the percentage by at most one.
    static final byte[] VIDEO = new byte[200 * 1024];
    HttpServer server;
    // /held.mp4 answers once headersGate opens, then sends half and waits for restGate.
    final CountDownLatch headersGate = new CountDownLatch(1), restGate = new CountDownLatch(1);

    @Before
    public void serve() throws Exception {
        // Each byte is its index wrapped to 8 bits, so a shifted or truncated copy fails the byte
        // comparison.
        for (int i = 0; i < VIDEO.length; i++)
            VIDEO[i] = (byte) i;
        // Port 0 lets the system pick a free port; link reads the chosen port back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool means one exchange blocked at a gate does not stall other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                boolean held = exchange.getRequestURI().getPath().equals("/held.mp4");
                if (exchange.getRequestURI().getPath().equals("/missing.mp4")) {
                    // Length -1 means no body, so the client gets a bare 404.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                if (held)
                    headersGate.await();
                // The full length is announced before any body is sent, so the client can work out
                // percentages from it.
                exchange.sendResponseHeaders(200, VIDEO.length);
                OutputStream out = exchange.getResponseBody();
                out.write(VIDEO, 0, VIDEO.length / 2);
                out.flush();
                if (held)
                    restGate.await();
                out.write(VIDEO, VIDEO.length / 2, VIDEO.length / 2);
            } catch (Exception e) {
            } finally {
                // Closing in finally ends the exchange even when a gate wait is interrupted.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Opening both gates frees any handler thread still blocked, so the server can stop at
        // once.
        headersGate.countDown();
        restGate.countDown();
        server.stop(0);
    }

    Uri link(String path) {
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /** Opens the link as a browser would and answers the save dialog with this name. */
    MainActivity save(Uri link, String name) {
        MainActivity main = openMain(link);
        // The save dialog is taken as the latest dialog, so nothing else may open a dialog between
        // openMain and this line.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edt_save)).setText(name);
        dlg.findViewById(R.id.layout_download).performClick();
        return main;
    }

    void waitForBatchEnd() throws Exception {
        // The batch is over once DownManager.NOW_DOWNLOAD drops back to false, whether it
        // succeeded, failed or was cancelled.
        waitFor("the queue to finish", () -> !DownManager.NOW_DOWNLOAD);
    }

    TextView rowPercent(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.lv);
        // Binds row 0 afresh through the list's adapter, so the text reflects the queue item's
        // current state.
        return (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt_percent);
    }

    @Test
    public void linkIsSavedUnderTheDialogsNameWithProgressThenShownOnVideoTab() throws Exception {
        final MainActivity main = openMain(link("/held.mp4"));
        Dialog dlg = ShadowDialog.getLatestDialog();
        String hint = ((EditText) dlg.findViewById(R.id.edt_save)).getHint().toString();
        // With nothing typed, the hint becomes the file name: Video_, digits and the link's .mp4,
        // as the file read below confirms.
        assertTrue(hint, hint.matches("Video_\\d+\\.mp4"));
        dlg.findViewById(R.id.layout_download).performClick();

        waitFor("the download tab", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof DownloadFragment && !Common.NOW_LOADING);
        // Still READY because the server is holding the response at headersGate.
        assertEquals("READY", rowPercent(main).getText().toString());
        headersGate.countDown();
        // Any percentage from 1 up shows that start and progress messages arrived; only half the
        // body is sent until restGate opens.
        waitFor("progress", () -> rowPercent(main).getText().toString().matches("[1-9]\\d*/100"));

        restGate.countDown();
        // After the batch succeeds the app switches to the video tab; a set grid adapter means the
        // folder has been listed.
        waitFor("the video tab", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof VideoFragment
                && ((GridView) main.findViewById(R.id.gv)).getAdapter() != null);
        File saved = new File(dir, hint);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        // The folder held no videos before, so a single grid entry is the new file.
        assertEquals(1, ((GridView) main.findViewById(R.id.gv)).getAdapter().getCount());
        assertEquals(app.getString(R.string.noti_download_complete), notificationTitle());
    }

    @Test
    public void typedNameGetsTheLinksExtensionAndCancelQueuesNothing() throws Exception {
        openMain(link("/clip.3gp"));
        // Cancelling the save dialog must queue nothing and start no download.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_cancel).performClick();
        assertTrue(DownManager.linkedList.isEmpty());
        assertFalse(DownManager.NOW_DOWNLOAD);

        // The typed name has no extension, so the file is expected as trip.3gp, taking the
        // extension from the link's path.
        save(link("/clip.3gp"), "trip");
        waitForBatchEnd();
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "trip.3gp").toPath()));
    }

    @Test
    public void twoLinksAreQueuedAndSavedOneAfterTheOther() throws Exception {
        save(link("/held.mp4"), "one");
        save(link("/clip.mp4"), "two");
        // Both saves are queued while the first is still held, before either gate opens.
        assertEquals(2, DownManager.linkedList.size());
        headersGate.countDown();
        restGate.countDown();
        waitForBatchEnd();
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "one.mp4").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "two.mp4").toPath()));
        // With both finished, the notification under NOTI_ID reads complete.
        assertEquals(app.getString(R.string.noti_download_complete), notificationTitle());
    }

    @Test
    public void dailymotionLinkIsRefusedAndOkCloses() {
        // A link from a refused video site gets a refusal alert instead of the save dialog; OK is
        // expected to finish the screen with nothing queued.
        MainActivity main = openMain(Uri.parse("http://www.dailymotion.com/video/x1"));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can't download any copyright issues", Shadows.shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(DownManager.linkedList.isEmpty());
    }

    @Test
    public void failedLinkLeavesNoFileAndNotifiesFailure() throws Exception {
        save(link("/missing.mp4"), "gone");
        waitForBatchEnd();
        // The 404 leaves no file under the chosen name, and the notification reports failure.
        assertFalse(new File(dir, "gone.mp4").exists());
        assertEquals(app.getString(R.string.noti_download_fail), notificationTitle());
    }

    @Test
    public void cancelEmptiesQueueRemovesPartialFileAndNotifies() throws Exception {
        final MainActivity main = save(link("/held.mp4"), "part");
        headersGate.countDown();
        final File part = new File(dir, "part.mp4");
        // Waits both for bytes on disk and for the download tab's cancel button to exist, so the
        // click below reaches a live button.
        waitFor("a partial file", () -> part.length() > 0 && main.findViewById(R.id.btn_cancel) != null);
        View cancel = main.findViewById(R.id.btn_cancel);
        // Visible because DownManager.NOW_DOWNLOAD is true mid-transfer.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ru_cancel), Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the cancel's main-thread work before the queue and notification are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(DownManager.linkedList.isEmpty());
        assertEquals(app.getString(R.string.noti_download_cancel), notificationTitle());
        // Releasing the second half lets the download thread leave its read, after which the
        // partial file is expected to be deleted.
        restGate.countDown();
        waitFor("the partial file to go", () -> !part.exists());
        // The emptied queue shows the no-items image.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void everySeventhDownloadAsksForRatingUntilRated() throws Exception {
        // With the stored count at 5, the next save is the sixth and gets no prompt, and the one
        // after is the seventh and brings up RateDialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("download", 5).commit();
        save(link("/clip.mp4"), "six");
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
        waitForBatchEnd();
        save(link("/clip.mp4"), "seven");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        waitForBatchEnd();

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("download", 13).putBoolean("rate_complete", true).commit();
        save(link("/clip.mp4"), "fourteen");
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
        waitForBatchEnd();
    }
}
