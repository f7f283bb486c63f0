/*
 * Robolectric tests for the video grid in MainActivity and for the ViewActivity pager that a tile
 * opens. Setup makes two mp4 files and gives newer.mp4 the larger timestamp, 500 seconds later.
 * The tests then check the grid order, the empty state, playing a video, and paging, sharing,
 * going back and deleting in the viewer. A delete only reaches the grid once the test hands the
 * viewer's result back to main, because the grid rescans only after that result arrives.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.data.MyListItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideoTabTest extends AppTestCase {
    File older, newer;
    MainActivity main;
    GridView gv;

    @Before
    public void videos() throws Exception {
        // Robolectric's MimeTypeMap has no mappings by default, so the "video/mp4" type asserted
        // on the play intent depends on this line.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        older = video("older.mp4", 1700000000000L);
        newer = video("newer.mp4", 1700000500000L);
    }

    /**
     * Sets both main and gv for the caller, and returns only once the adapter reports exactly
     * count tiles.
     */
    void openGrid(final int count) throws Exception {
        main = openMain(null);
        waitFor(count + " tiles", () -> {
            // gv is looked up inside the condition, so each check reads the view again instead of
            // keeping a stale null from before the layout existed.
            gv = (GridView) main.findViewById(R.id.gv);
            return gv != null && gv.getAdapter() != null && gv.getAdapter().getCount() == count;
        });
    }

    @Test
    public void gridListsNewestFirstWithNameAndPlayIcon() throws Exception {
        openGrid(2);
        View tile = gv.getAdapter().getView(0, null, gv);
        assertEquals("newer.mp4", ((TextView) tile.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.item_play).getVisibility());
        // noimage is INVISIBLE rather than GONE, so the empty-state view keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void emptyFolderShowsNoVideoImage() throws Exception {
        older.delete();
        newer.delete();
        main = openMain(null);
        waitFor("the no-video image", () -> main.findViewById(R.id.noimage) != null
                && main.findViewById(R.id.noimage).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.gv).getVisibility());
    }

    @Test
    public void playIconOpensPlayerOrToastsWithoutOne() throws Exception {
        openGrid(2);
        // With the newest first, position 1 is older.mp4, which the play intent must point at.
        View tile = gv.getAdapter().getView(1, null, gv);
        tile.findViewById(R.id.item_play).performClick();
        Intent play = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(older), play.getData());
        assertEquals("video/mp4", play.getType());

        // From here Robolectric makes startActivity fail for any intent that no activity resolves,
        // so the second click must take the app's failure path and show its toast.
        Shadows.shadowOf(app).checkActivities(true);
        tile.findViewById(R.id.item_play).performClick();
        assertEquals("Failed...", ShadowToast.getTextOfLatestToast());
    }

    ViewActivity openViewer(int position) throws Exception {
        openGrid(2);
        gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, 0);
        // The viewer is only peeked here, so the request stays queued for receiveResult in the
        // delete test.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(ViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Builds the viewer from the exact intent main sent, so it receives the same extras that
        // the grid click supplied.
        return Robolectric.buildActivity(ViewActivity.class, started.intent).setup().get();
    }

    @Test
    public void viewerPagesPlaysSharesAndGoesBack() throws Exception {
        ViewActivity viewer = openViewer(1);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The pager opens on the tapped position, 1, and is then moved to position 0, so the next
        // play and share both refer to newer.mp4.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        pager.getChildAt(0).performClick();
        Intent play = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(newer), play.getData());

        findByText(viewer.getWindow().getDecorView(), "Share").performClick();
        Intent share = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        findByText(viewer.getWindow().getDecorView(), "Back").performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesFileAndGridRescans() throws Exception {
        // Position 0 is newer.mp4, so a confirmed delete must remove that file and leave only
        // older.mp4 in the grid.
        final ViewActivity viewer = openViewer(0);
        findByText(viewer.getWindow().getDecorView(), "Delete").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ru_del), Shadows.shadowOf(ask).getMessage().toString());
        assertEquals(app.getString(R.string.no), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the viewer to close", viewer::isFinishing);
        assertFalse(newer.exists());

        // Takes the request that openViewer only peeked, because receiveResult has to match it to
        // a request main actually made before it delivers the viewer's result.
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivity(),
                Activity.RESULT_OK, Shadows.shadowOf(viewer).getResultIntent());
        waitFor("the grid to rescan", () -> gv.getAdapter().getCount() == 1);
        assertEquals("older.mp4", ((MyListItem) gv.getAdapter().getItem(0)).getName());
    }
}
