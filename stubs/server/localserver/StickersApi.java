/*
 * Local server (stand-in for the app's backend): stickers — the user's collected stickers, and
 * the sticker sets of the catalog. The catalog is a folder (-Dlocalserver.stickers): each
 * sub-folder is a set, its image files the stickers, served under /stickers/<set>/<file>.
 */
package localserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StickersApi {

    private final LocalServer server;
    private final File catalog;

    StickersApi(LocalServer server) {
        this.server = server;
        String folder = System.getProperty("localserver.stickers", "");
        catalog = folder.isEmpty() ? null : new File(folder);
    }

    void register(Router r) {
        r.add("/biz/stickersCollect/findList", c -> {
            String me = c.uid();
            long since = c.lng("lastUpdateTime", 0);
            List<Object> rows = new ArrayList<>();
            for (Store.Sticker s : c.store.stickers) {
                if (s.ownerUid.equals(me) && s.updateTime > since) {
                    rows.add(collected(s));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/stickersCollect/add", c -> {
            Store.Sticker s = new Store.Sticker();
            s.id = Store.newId();
            s.ownerUid = c.uid();
            s.contentUrl = c.required("contentUrl");
            s.thumbUrl = c.has("thumbUrl") ? c.str("thumbUrl") : s.contentUrl;
            s.stickersKey = c.str("stickersKey");
            s.width = c.integer("width", 0);
            s.height = c.integer("height", 0);
            s.size = c.lng("size", 0);
            s.updateTime = System.currentTimeMillis();
            c.store.stickers.add(s);
            return s.id;
        });
        r.add("/biz/stickersCollect/remove", c -> {
            String me = c.uid();
            List<String> ids = c.list("idList");
            return c.store.stickers.removeIf(s -> s.ownerUid.equals(me) && ids.contains(s.id));
        });
        r.add("/biz/stickersSet/findNotUseList", c -> {
            Store.Account me = c.me();
            List<Object> rows = new ArrayList<>();
            for (File set : sets()) {
                if (!me.stickerSets.contains(set.getName())) {
                    rows.add(set(set, false));
                }
            }
            return c.paged(rows);
        });
        r.add("/biz/stickersSet/findYetUseList", c -> {
            Store.Account me = c.me();
            List<Object> rows = new ArrayList<>();
            for (String id : me.stickerSets) {
                File set = set(id);
                if (set != null) {
                    rows.add(set(set, true));
                }
            }
            return rows;
        });
        r.add("/biz/stickersSet/add", c -> {
            Store.Account me = c.me();
            String id = c.required("stickersSetId");
            if (set(id) == null) {
                throw new ApiException(49001, "no such sticker set");
            }
            if (!me.stickerSets.contains(id)) {
                me.stickerSets.add(id);
            }
            return Boolean.TRUE;
        });
        r.add("/biz/stickersSet/remove", c -> c.me().stickerSets.remove(c.required("stickersSetId")));
        r.add("/biz/stickersSet/getInfo", c -> {
            c.uid();
            File set = set(c.required("stickersSetId"));
            if (set == null) {
                throw new ApiException(49001, "no such sticker set");
            }
            return set(set, c.me().stickerSets.contains(set.getName()));
        });
        r.add("/biz/stickersSet/getInfoByStickersId", c -> {
            c.uid();
            String stickerId = c.required("stickersId");
            int slash = stickerId.indexOf('/');
            File set = slash < 0 ? null : set(stickerId.substring(0, slash));
            if (set == null) {
                throw new ApiException(49001, "no such sticker set");
            }
            return set(set, c.me().stickerSets.contains(set.getName()));
        });
        r.add("/biz/stickers/findList", c -> {
            c.uid();
            String name = c.str("name").toLowerCase();
            List<Object> rows = new ArrayList<>();
            for (File set : sets()) {
                for (File f : files(set)) {
                    if (f.getName().toLowerCase().contains(name)) {
                        rows.add(sticker(set, f));
                    }
                }
            }
            return c.paged(rows);
        });
        for (File set : sets()) {
            for (File f : files(set)) {
                r.add("/stickers/" + set.getName() + "/" + f.getName(), c -> Router.Reply.of(200,
                        Files.probeContentType(f.toPath()), Files.readAllBytes(f.toPath())));
            }
        }
    }

    private List<File> sets() {
        File[] dirs = catalog == null ? null : catalog.listFiles(File::isDirectory);
        List<File> out = new ArrayList<>();
        if (dirs != null) {
            Arrays.sort(dirs);
            out.addAll(Arrays.asList(dirs));
        }
        return out;
    }

    private File set(String id) {
        for (File set : sets()) {
            if (set.getName().equals(id)) {
                return set;
            }
        }
        return null;
    }

    private static List<File> files(File set) {
        File[] files = set.listFiles(f -> f.isFile() && f.getName().matches("(?i).*\\.(png|gif|jpe?g|webp)"));
        List<File> out = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            out.addAll(Arrays.asList(files));
        }
        return out;
    }

    private String url(File set, File f) {
        return server.baseUrl() + "/stickers/" + set.getName() + "/" + f.getName();
    }

    /** StickersPackageBean. */
    private Map<String, Object> set(File set, boolean added) {
        List<Object> stickers = new ArrayList<>();
        List<File> files = files(set);
        for (File f : files) {
            stickers.add(sticker(set, f));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", set.getName());
        out.put("name", set.getName());
        out.put("description", "");
        out.put("coverFile", files.isEmpty() ? "" : url(set, files.get(0)));
        out.put("thumbUrl", files.isEmpty() ? "" : url(set, files.get(0)));
        out.put("isDownLoad", added);
        out.put("updateTime", (int) (set.lastModified() / 1000));
        out.put("updateUserName", "");
        out.put("stickersList", stickers);
        return out;
    }

    /** StickersBean of a catalog file. */
    private Map<String, Object> sticker(File set, File f) {
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(f);
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException ignored) {
            // not an image ImageIO reads (e.g. webp): no size
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", set.getName() + "/" + f.getName());
        out.put("stickersSetId", set.getName());
        out.put("name", f.getName().replaceFirst("\\.[^.]+$", ""));
        out.put("fileName", f.getName());
        out.put("stickersKey", set.getName() + "/" + f.getName());
        out.put("contentUrl", url(set, f));
        out.put("thumbUrl", url(set, f));
        out.put("width", width);
        out.put("height", height);
        out.put("size", f.length());
        out.put("type", 1);
        out.put("isStickersSet", true);
        out.put("updateTime", (int) (f.lastModified() / 1000));
        return out;
    }

    /** StickersBean of a collected sticker. */
    private static Map<String, Object> collected(Store.Sticker s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", s.id);
        out.put("contentUrl", s.contentUrl);
        out.put("thumbUrl", s.thumbUrl);
        out.put("stickersKey", s.stickersKey);
        out.put("width", s.width);
        out.put("height", s.height);
        out.put("size", s.size);
        out.put("type", 2);
        out.put("isStickersSet", false);
        out.put("updateTime", (int) (s.updateTime / 1000));
        return out;
    }
}
