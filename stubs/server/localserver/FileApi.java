/*
 * Local server (stand-in for the app's backend): file storage — image upload (with a thumbnail),
 * file upload, download by uri or at the object key, temporary storage credentials (STS), and the S3
 * object store those credentials open (path style, <base URL>/<bucket>/<key>: an object PUT, or a
 * multipart upload; an aws-chunked body is decoded). Files go to -Dlocalserver.files (default: a
 * temporary folder).
 */
package localserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FileApi {

    private static final int THUMB_SIZE = 240;
    private final LocalServer server;
    private final Path folder;
    private static final Pattern ACCESS_KEY = Pattern.compile("(?:Credential=|^AWS )([^/:,\\s]+)");
    /** storage access key → the user it was issued to */
    private final Map<String, String> keyOwners = new HashMap<>();
    /** multipart upload id → its parts by number */
    private final Map<String, TreeMap<Integer, byte[]>> multiparts = new HashMap<>();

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
        // reaches with them here (the COS stand-in) posts to this server's own upload path, the
        // S3 client signs its requests to the object store below with them
        r.add("/zim-file/file/v1/getSTS", c -> {
            String accessKeyId = "STS" + Store.newId();
            keyOwners.put(accessKeyId, c.uid());
            Map<String, Object> credentials = new LinkedHashMap<>();
            credentials.put("accessKeyId", accessKeyId);
            credentials.put("accessKeySecret", Store.newId());
            credentials.put("securityToken", Store.newId());
            credentials.put("expiration", Instant.now().plusSeconds(900).toString());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("credentials", credentials);
            return out;
        });
        r.objects = this::object;
    }

    /**
     * The object store: PUT /bucket/key stores the object, served then at /key (the address the
     * uploader reports); POST ?uploads, PUT ?partNumber&uploadId and POST ?uploadId make one from parts.
     */
    private Object object(Call c) throws Exception {
        // Only the access key id in the Authorization header is looked up; the signature and
        // security token are never checked, and a key stays usable past the 15-minute expiration
        // it was issued with, whereas S3 verifies the signature and rejects expired temporary
        // credentials.
        Matcher m = ACCESS_KEY.matcher(c.headers.get("Authorization"));
        String owner = m.find() ? keyOwners.get(m.group(1)) : null;
        int slash = c.path.indexOf('/', 1);
        if (owner == null || slash < 0) {
            return s3Reply(owner == null ? 403 : 400, "<Error><Code>" + (owner == null ? "InvalidAccessKeyId" : "InvalidRequest")
                    + "</Code></Error>");
        }
        String bucket = c.path.substring(1, slash);
        // The bucket is dropped from the stored uri, which is "/" + key, so the same key in two
        // buckets lands on one entry; in S3 keys are separate per bucket.
        String key = URLDecoder.decode(c.path.substring(slash + 1), StandardCharsets.UTF_8);
        String uploadId = c.query.get("uploadId");
        if ("POST".equals(c.method) && c.query.containsKey("uploads")) {
            uploadId = Store.newId();
            multiparts.put(uploadId, new TreeMap<>());
            return s3Reply(200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        }
        TreeMap<Integer, byte[]> parts = uploadId == null ? null : multiparts.get(uploadId);
        if (uploadId != null && parts == null) {
            return s3Reply(404, "<Error><Code>NoSuchUpload</Code></Error>");
        }
        if ("PUT".equals(c.method) && parts != null) {
            byte[] data = decodeChunks(c);
            parts.put(Integer.parseInt(c.query.get("partNumber")), data);
            return etag(s3Reply(200, ""), data);
        }
        byte[] data;
        if ("POST".equals(c.method) && parts != null) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            // Completion joins every part received, in part-number order, and ignores the part
            // list in the request body, which S3 uses to choose and check the parts.
            parts.values().forEach(whole::writeBytes);
            multiparts.remove(uploadId);
            data = whole.toByteArray();
        } else if ("PUT".equals(c.method)) {
            data = decodeChunks(c);
        } else {
            // GET, HEAD and DELETE on /bucket/key give 405 here, where S3 serves, describes or
            // deletes the object.
            return s3Reply(405, "<Error><Code>MethodNotAllowed</Code></Error>");
        }
        String name = key.substring(key.lastIndexOf('/') + 1);
        String type = parts == null && !c.contentType.isEmpty() ? c.contentType : null;
        Store.Upload upload = save(c.store, owner, "/" + key, Store.newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"),
                name, type, data);
        if (parts == null) {
            return etag(s3Reply(200, ""), data);
        }
        // The ETag here is the MD5 of the whole joined object; S3 gives a multipart object an ETag
        // that is not its plain MD5 and ends with "-" and the part count.
        return etag(s3Reply(200, "<CompleteMultipartUploadResult><Location>" + c.server.baseUrl() + upload.uri
                + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key></CompleteMultipartUploadResult>"), data);
    }

    /** An aws-chunked body ("size-in-hex;chunk-signature=...\r\n" data "\r\n", up to a 0 chunk) as its data. */
    private static byte[] decodeChunks(Call c) {
        if (!c.headers.getOrDefault("x-amz-content-sha256", "").startsWith("STREAMING-")) {
            return c.bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < c.bytes.length) {
            int end = at;
            while (c.bytes[end] != '\r') {
                end++;
            }
            // Each chunk's signature after the ";" is discarded unchecked, while S3 verifies every
            // chunk signature.
            int size = Integer.parseInt(new String(c.bytes, at, end - at, StandardCharsets.US_ASCII).split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(c.bytes, end + 2, size);
            at = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static Router.Reply s3Reply(int status, String xml) {
        return Router.Reply.of(status, "application/xml", xml.isEmpty() ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static Router.Reply etag(Router.Reply reply, byte[] data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
        reply.headers.put("ETag", "\"" + String.format("%032x", new BigInteger(1, md5)) + "\"");
        return reply;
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
        return save(store, owner, "/" + kind + "/" + id + "/" + safeName, id + "_" + safeName, name, type, data);
    }

    private Store.Upload save(Store store, String owner, String uri, String fileName, String name, String type,
                              byte[] data) throws IOException {
        Path file = folder.resolve(fileName);
        Files.write(file, data);
        Store.Upload u = new Store.Upload();
        u.uri = uri;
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
        return file(c.store.uploads.get(c.required("uri")));
    }

    static Object byKey(Call c) throws Exception {
        return file(c.store.uploads.get(c.path));
    }

    private static Object file(Store.Upload u) throws Exception {
        if (u == null || !Files.exists(Path.of(u.file))) {
            return Router.Reply.of(404, "text/plain", "not found".getBytes());
        }
        return Router.Reply.of(200, u.contentType, Files.readAllBytes(Path.of(u.file)));
    }
}
