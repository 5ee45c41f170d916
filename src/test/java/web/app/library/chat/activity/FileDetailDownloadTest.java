/*
 * Checks that FileDetailActivity downloads a received file with every byte intact and then offers
 * to open it. The test writes 150000 random bytes to a temporary file and registers it in the
 * local server's uploads under a URI. It inserts a matching file message from Bob into the local
 * message database. It then prepares the download environment (Aria, permissions, free-space
 * stats, MainActivity's downloader set-up) and moves the base URL from the server's HTTP port to
 * its download port, keeping host and path. Finally it opens the screen, taps download, and
 * compares the local file with the bytes sent.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.arialyy.aria.core.Aria;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;
import com.owen.im.OIM;
import com.owen.im.internal.cache.storage.ExternalStorage;
import com.owen.im.internal.cache.storage.StorageUtil;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.FileMsgContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import localserver.Store;
import web.app.client.activity.MainActivity;

/**
 * A file received in a chat downloads from the server's download address on its detail screen, and
 * the screen then offers to open it (opening a kept file: HistoryScreensLocalTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FileDetailDownloadTest {

    /**
     * JUnit removes the folder and the stored file after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aReceivedFileDownloadsWithItsBytes() throws Exception {
        // try-with-resources closes both accounts even when an assert fails.
        try (TwoAccounts two = new TwoAccounts()) {
            // Bob's file, kept by the server at its storage path
            byte[] sent = new byte[150000];
            // The fixed seed 3 gives the same bytes on every run, so a failure can be repeated.
            new Random(3).nextBytes(sent);
            File stored = folder.newFile("report.pdf");
            Files.write(stored.toPath(), sent);
            Store.Upload upload = new Store.Upload();
            // The uploads map is keyed by this URI with a leading slash; the message below carries
            // the same path without it.
            upload.uri = "/chat/20261216/file/report.pdf";
            upload.ownerUid = two.bobUid;
            upload.name = "report.pdf";
            upload.contentType = "application/pdf";
            // Matches the message's size, 150000 bytes, which the final byte comparison also
            // covers.
            upload.size = sent.length;
            upload.file = stored.getPath();
            two.session.server.store.uploads.put(upload.uri, upload);
            // the file message Alice received from Bob
            MsgBean message = MsgBean.obtainFileMsg(two.bobUid, 0,
                    FileMsgContent.obtain(sent.length, "report.pdf", "chat/20261216/file/report.pdf"));
            message.setFileName("report.pdf");
            message.setFilePath("chat/20261216/file/report.pdf");
            // sMsgId and clientSeq are both r1, the value the screen is opened with as msgFp.
            message.setsMsgId("r1");
            message.setClientSeq("r1");
            message.setFromRealUid(two.bobUid);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, two.bobUid);

            // the device as the main screen sets it up
            Application app = ApplicationProvider.getApplicationContext();
            // Aria is given the application before the downloader is configured.
            Aria.get(app);
            shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO");
            // a device with free space where the attachments are kept
            StorageUtil.hasEnoughSpace(0);
            // Robolectric's ShadowStatFs takes block count, free blocks and available blocks; at
            // its 4096-byte block size, 50000 available blocks are 204800000 bytes, far above the
            // 150000 to download.
            ShadowStatFs.registerStats(ExternalStorage.getInstance().rootPath, 100000, 50000, 50000);
            // MainActivity is built but not set up, only to run configureDownloader.
            Robolectric.buildActivity(MainActivity.class).get().configureDownloader();
            // files are fetched from the server's front that writes a standard "Content-Length"
            SpManager.getInstance().setBaseUrl(two.session.server.baseUrl().replace(":" + two.session.server.httpPort(),
                    ":" + two.session.server.downloadPort()));

            Intent intent = new Intent(app, FileDetailActivity.class).putExtra("chatId", two.bobUid).putExtra("msgFp", "r1");
            FileDetailActivity screen = Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
            // Before the tap, the button's label must be the download text.
            assertEquals(screen.getString(cn.fenrovio.im.R.string.chat_file_detail_bt_download),
                    screen.mBinding.tvDownloadProgress.getText().toString());
            screen.mBinding.btDownload.performClick();
            // Waits up to 30000 for the screen's fileExists flag.
            LocalServerSession.waitFor("the download", 30000, () -> screen.fileExists);
            // The local path is read from the message model that the screen holds after the
            // download.
            String local = screen.messageModel.getMessageTypeBaseModel().getLocalPath();
            assertArrayEquals(sent, Files.readAllBytes(new File(local).toPath()));
            // After the download, the same label must switch to the open text.
            assertEquals(screen.getString(cn.fenrovio.im.R.string.chat_file_detail_bt_open),
                    screen.mBinding.tvDownloadProgress.getText().toString());
        }
    }
}
