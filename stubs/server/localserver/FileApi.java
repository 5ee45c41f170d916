/*
 * Local server (stand-in for the app's backend): file storage — image upload (with a thumbnail),
 * file upload, download by uri, temporary storage credentials (STS). Files go to -Dlocalserver.files
 * (default: a temporary folder).
 */
package localserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FileApi {

    private static final int THUMB_SIZE = 240;
    private final LocalServer server;
    private final Path folder;

    FileApi(LocalServer server) {
        this.server = server;
        try {
            String configured = System.getProperty("localserver.files", "");
            folder = configured.isEmpty() ? Files.createTempDirectory("localserver-files") : Path.of(configured);
            Files.createDirectories(folder);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Router r) {
        r.add("/file/v1/uploadImage", c -> upload(c, "image", "1".equals(c.str("createThumb"))));
        r.add("/zim-file/file/v1/uploadImage", c -> upload(c, "image", "1".equals(c.str("createThumb"))));
        r.add("/zim-file/file/v1/upload", c -> upload(c, "file", false));
        r.add("/zim-file/file/v1/download", this::download);
        r.add("/file/v1/download", this::download);
        // temporary credentials for the signed-in user, valid 15 minutes; the storage the app
        // reaches with them here (the COS stand-in) posts to this server's own upload path
        r.add("/zim-file/file/v1/getSTS", c -> {
            c.uid();
            Map<String, Object> credentials = new LinkedHashMap<>();
            credentials.put("accessKeyId", "STS" + Store.newId());
            credentials.put("accessKeySecret", Store.newId());
            credentials.put("securityToken", Store.newId());
            credentials.put("expiration", Instant.now().plusSeconds(900).toString());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("credentials", credentials);
            return out;
        });
    }

    private Object upload(Call c, String kind, boolean thumb) throws Exception {
        String me = c.uid();
        Multipart body = c.multipart();
        if (body.files.isEmpty()) {
            throw new ApiException(40001, "file is required");
        }
        Multipart.Part part = body.files.get(0);
        Store.Upload upload = save(c.store, me, kind, part.fileName, part.contentType, part.data);
        if (thumb) {
            byte[] small = thumbnail(part.data);
            if (small != null) {
                upload.thumbUri = save(c.store, me, "thumb", "thumb_" + part.fileName + ".png", "image/png", small).uri;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uri", upload.uri);
        out.put("thumbnailUri", upload.thumbUri == null ? upload.uri : upload.thumbUri);
        out.put("size", upload.size);
        out.put("name", upload.name);
        return out;
    }

    private Store.Upload save(Store store, String owner, String kind, String name, String type, byte[] data)
            throws IOException {
        String id = Store.newId();
        String safeName = name == null || name.isEmpty() ? id : name.replaceAll("[^A-Za-z0-9._-]", "_");
        Path file = folder.resolve(id + "_" + safeName);
        Files.write(file, data);
        Store.Upload u = new Store.Upload();
        u.uri = "/" + kind + "/" + id + "/" + safeName;
        u.ownerUid = owner;
        u.name = name;
        u.contentType = type == null ? "application/octet-stream" : type;
        u.size = data.length;
        u.file = file.toString();
        store.uploads.put(u.uri, u);
        return u;
    }

    private static byte[] thumbnail(byte[] image) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
        if (source == null) {
            return null;
        }
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, (int) (source.getWidth() * scale));
        int h = Math.max(1, (int) (source.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "png", out);
        return out.toByteArray();
    }

    private Object download(Call c) throws Exception {
        c.uid();
        Store.Upload u = c.store.uploads.get(c.required("uri"));
        if (u == null || !Files.exists(Path.of(u.file))) {
            return Router.Reply.of(404, "text/plain", "not found".getBytes());
        }
        return Router.Reply.of(200, u.contentType, Files.readAllBytes(Path.of(u.file)));
    }
}
