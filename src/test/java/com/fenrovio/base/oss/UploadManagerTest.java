/*
 * Drives the UploadManager singleton against the local server under three storage types.
 * storage(type) saves boot info whose url and end point are both the server's base URL, with
 * bucket "chat" and a region, then reloads the upload config; start uses "0", and two tests switch
 * to "3" or "2". The listener stores each file key's outcome, an UploadResult on success or the
 * exception on failure. Tests wait until the expected keys appear, then look the upload up on the
 * server by object key to check its owner and bytes.
 */
package com.fenrovio.base.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.fenrovio.jimsdk.model.BootInfo;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import localserver.Store;

/**
 * The upload queue with the server's own file store (config type "0"), and with temporary
 * credentials first (type "3", the COS storage; type "2", the S3 client to the server's object store):
 * the file arrives on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServerSession session;
    /**
     * Keyed by the file key passed as the third argument of upload; the value's type tells success
     * from failure.
     */
    private final Map<String, Object> outcomes = new HashMap<>();
    private final UploadListener listener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String fileKey, UploadResult result) {
            outcomes.put(fileKey, result);
        }

        @Override
        public void onFailure(String fileKey, Exception e) {
            outcomes.put(fileKey, e);
        }
    };

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        storage("0");
        // Added here and removed in stop, because the singleton outlives the test and would keep
        // calling it.
        UploadManager.getInstance().addListener(listener);
    }

    private void storage(String type) {
        BootInfo boot = new BootInfo();
        // The server's base URL is also the storage end point, so credential-based clients send
        // their requests to the local server too.
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + session.server.baseUrl() + "\",\"oss_config_type\":\"" + type
                + "\",\"oss_config_bucket_name\":\"chat\",\"oss_config_region_id\":\"us-east-1\",\"oss_config_end_point\":\""
                + session.server.baseUrl() + "\",\"tenantCode\":\"tenant-t\"}",
                RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        // Reloading after saving is what makes a new type take effect; without it the previous
        // config would stay in use.
        UploadManager.getInstance().loadConfig();
    }

    @After
    public void stop() {
        UploadManager.getInstance().removeListener(listener);
        session.stop();
    }

    @Test
    public void fileReachesTheServerAndAnEmptyPathFails() throws Exception {
        File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));
        UploadManager.getInstance().upload(file.getPath(), 7, "notes");
        // An empty path does not throw here; it is reported through onFailure as an
        // UploadException.
        UploadManager.getInstance().upload("", 7, "nothing");
        LocalServerSession.waitFor("both outcomes", () -> outcomes.size() == 2);

        assertTrue(outcomes.get("nothing") instanceof UploadException);
        UploadResult result = (UploadResult) outcomes.get("notes");
        // The result's object key is the key the server stores the upload under.
        Store.Upload stored = session.server.store.uploads.get(result.getObjectKey());
        assertEquals(session.uid, stored.ownerUid);
        // The bytes kept on the server's disk match what was written, so the file arrived whole.
        assertArrayEquals("meeting notes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(stored.file).toPath()));
    }

    @Test
    public void withTemporaryCredentialsTheFileReachesTheServer() throws Exception {
        // Replaces the type "0" config that start loaded.
        storage("3");
        // the SDK context the main screen sets after login (files are encrypted into its cache)
        JIMSdk.getInstance().getConfig().setContext(ApplicationProvider.getApplicationContext());
        File file = folder.newFile("voice.mp3");
        Files.write(file.toPath(), "ID3 voice".getBytes(StandardCharsets.UTF_8));
        UploadManager.getInstance().upload(file.getPath(), 7, "voice");
        LocalServerSession.waitFor("the outcome", () -> outcomes.containsKey("voice"));

        UploadResult result = (UploadResult) outcomes.get("voice");
        // The owner is the session's user even on this path, so the upload was made under that
        // login.
        Store.Upload stored = session.server.store.uploads.get(result.getObjectKey());
        assertEquals(session.uid, stored.ownerUid);
    }

    @Test
    public void onTheS3StoreTheFileArrivesAndIsServedAtItsAddress() throws Exception {
        storage("2");
        JIMSdk.getInstance().getConfig().setContext(ApplicationProvider.getApplicationContext());
        File file = folder.newFile("plan.txt");
        Files.write(file.toPath(), "release plan".getBytes(StandardCharsets.UTF_8));
        UploadManager.getInstance().upload(file.getPath(), 7, "plan");
        LocalServerSession.waitFor("the outcome", () -> outcomes.containsKey("plan"));

        UploadResult result = (UploadResult) outcomes.get("plan");
        Store.Upload stored = session.server.store.uploads.get(result.getObjectKey());
        assertEquals(session.uid, stored.ownerUid);
        byte[] content = Files.readAllBytes(new File(stored.file).toPath());
        assertArrayEquals("release plan".getBytes(StandardCharsets.UTF_8), content);
        // convertPath turns the object key into a full address; reading it back gives the stored
        // bytes, so the server serves the file where the app expects it.
        try (InputStream in = new URL(NetFilePathConvertor.getInstance().convertPath(result.getObjectKey())).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
