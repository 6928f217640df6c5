/*
 * Tests how files are downloaded, both through the static download methods of RequestHtmlData and
 * through Download driven by a Handler, against a mock HTTP server. Each test checks where the
 * file lands under the external storage "download" folder, and that a finished download is opened
 * through an ACTION_VIEW intent. It also checks how a rejected name or a failing answer is
 * reported. Downloads finish off the test thread, so results are polled with await instead of
 * asserted at once.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravevel.resource.resource.investigation.download.net.Download;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public class DownloadTest extends AppTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "download");
    /**
     * Holds the intent found by awaitOpened, so that the test can check its data URI after the
     * wait returns.
     */
    private final Intent[] opened = new Intent[1];

    private void awaitOpened() throws InterruptedException {
        // The condition both fetches and stores the next started intent, so polling ends at the
        // first activity start. The check that follows requires that start to be a view intent.
        await(() -> (opened[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
    }

    @Test
    public void downLoadFileWritesTheServedFile() throws Exception {
        answer("hello");
        RequestHtmlData.downLoadFile(server.url("/files/a.txt").toString());
        File file = new File(folder, "a.txt");
        // Waits for 5 bytes, the length of "hello", because a read before the download finishes
        // could see a partial file.
        await(() -> file.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void saveFileLocalShowsProgressThenOpensTheFile() throws Exception {
        open("http://h/", null);
        answer("%PDF-1.4");
        RequestHtmlData.saveFileLocal(server.url("/files/b.pdf").toString(), false);
        awaitOpened();
        // With false as the second argument, the file is expected in the "zsg" subfolder of the
        // download folder, under the served name b.pdf.
        assertEquals(Uri.fromFile(new File(folder, "zsg/b.pdf")), opened[0].getData());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        // The progress shown during the download must be a ProgressDialog, and it must already be
        // dismissed once the file is opened.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadSendsTheTokenAndRefusesNamesOutsideTheFolder() throws Exception {
        // "../x" would resolve outside the download folder; the toast plus a request count of zero
        // show that the name is refused before any request goes out.
        RequestHtmlData.download("../x", server.url("/files/x").toString(), "{\"token\":\"abc\"}");
        assertEquals("查看失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        answer("data");
        RequestHtmlData.download("d.txt", server.url("/files/d.txt").toString(), "{\"token\":\"abc\"}");
        // The "token" field of the JSON third argument is expected as the x-token request header.
        assertEquals("abc", take().getHeader("x-token"));
        awaitOpened();
        assertEquals(Uri.fromFile(new File(folder, "d.txt")), opened[0].getData());
    }

    @Test
    public void failedAnswerSendsTwoAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        List<Integer> whats = new ArrayList<>();
        new Download(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        }).download(server.url("/files/gone.txt").toString(), folder.getPath(), "gone.txt", "");
        await(() -> whats.contains(2));
        // The handler records every message code in order: 0 first, then 2 for the 404, and
        // nothing else.
        assertEquals(List.of(0, 2), whats);
        // A failed answer must not leave a partial or empty file behind.
        assertFalse(new File(folder, "gone.txt").exists());
    }
}
