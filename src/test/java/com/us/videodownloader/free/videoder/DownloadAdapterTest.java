/*
 * Checks how DownloadAdapter renders queue rows. One item per status is queued through
 * DownManager, and each row's name, percent label, size label and bar progress are compared with
 * expected values.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.adapter.DownloadAdapter;
import com.us.videodownloader.free.videoder.download.DownItem;
import com.us.videodownloader.free.videoder.download.DownManager;

import org.junit.Test;

public class DownloadAdapterTest extends AppTestCase {

    /**
     * Builds a queue item directly; status 0, 1 and 2 give the READY, in-progress and COMPLETE
     * rows asserted below.
     */
    static DownItem item(String name, int status, int progress, int size) {
        DownItem item = new DownItem();
        item.setName(name);
        item.setStatus(status);
        item.setProgress(progress);
        item.setSize(size);
        return item;
    }

    static void assertRow(DownloadAdapter adapter, int position, String name, String percent, String size, int bar) {
        // A null convertView forces a freshly inflated row, so each check sees only this
        // position's binding.
        View row = adapter.getView(position, null, null);
        assertEquals(name, ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(percent, ((TextView) row.findViewById(R.id.txt_percent)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.txt_size)).getText().toString());
        assertEquals(bar, ((ProgressBar) row.findViewById(R.id.prg)).getProgress());
    }

    @Test
    public void rowsShowEachStatusWithItsSizeUnit() {
        DownManager.init(app);
        DownManager.addItem(item("a.mp4", 0, 0, 1536));
        DownManager.addItem(item("b.mp4", 1, 40, 5242880));
        DownManager.addItem(item("c.mp4", 2, 0, 1610612736));
        DownloadAdapter adapter = new DownloadAdapter(app, DownManager.linkedList);
        assertEquals(3, adapter.getCount());
        // 1536 bytes is 1.5 KB and is expected as 2KB, rounded with no decimals; 5242880 is
        // exactly 5 MB and 1610612736 is 1.5 GB, both shown with two decimals.
        assertRow(adapter, 0, "a.mp4", "READY", "2KB", 0);
        assertRow(adapter, 1, "b.mp4", "40/100", "5.00MB", 40);
        assertRow(adapter, 2, "c.mp4", "COMPLETE", "1.50GB", 100);
        // A row bound after a cancel emptied the queue.
        assertRow(adapter, 3, "Now downloading..", "DOWNLOADING", "0KB", 100);
    }
}
