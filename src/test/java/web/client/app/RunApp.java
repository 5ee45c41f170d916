package web.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.view.ViewCapture;

import com.google.common.util.concurrent.ListenableFuture;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.FriendApi;
import localserver.LocalServer;
import localserver.Store;

/**
 * Not a unit test: the start of the app. It starts the local server (stubs/server) on free
 * loopback ports, points the app at it (the settings network.fixedHostBase,
 * network.navFallbackNodes, drasano.publicIpUrl), then starts the app the way a launcher does
 * (the Application from the manifest, then the MAIN/LAUNCHER activity) and drives it with
 * commands, saving a screenshot (PNG) where asked. A runtime permission request is answered as a user
 * tapping "Allow" (logged with its permissions). Its name does not match surefire's default
 * includes, so a plain "mvn test" skips it. Views in the app's overlay windows (the call's floats)
 * are found and shot too; the overlay permission's settings page is answered as a user turning it on.
 *
 *   mvn -q test -Dtest=RunApp -Drun.commands="shot splash; wait 1500; shot login"
 *   mvn -q test -Dtest=RunApp -Drun.follow=true     (then: echo "shot now" >> target/run/commands.txt)
 *
 * Commands (separated by ';'):
 *   shot [name] | click ID | clicktext TEXT | longclick ID | longclicktext TEXT | type ID TEXT | wait MS | waitfor ID-or-TEXT [MS]
 *   back | home | front | start CLASS | dump | notifications | quit
 *   account LOGIN PASSWORD NICKNAME   (an account on the server, made as registration makes it)
 *   friend LOGIN LOGIN                (the two accounts become friends)
 *   call FROM-LOGIN TO-LOGIN voice|video   (a call from one account to another, placed on the server)
 *   send FROM-LOGIN TO-LOGIN TEXT     (a text message from one account to another, over IM)
 * Output: target/run/NN-name.png and target/run/log.txt, with each toast shown (-Drun.out=DIR to change).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Activities paused and stopped: covered by another one, or the app in the background. */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** Activities started for a result: the activity that gets it when they finish, and its request. */
    private final java.util.Map<ActivityController<? extends Activity>, java.util.Map.Entry<Activity, Intent>> forResult =
            new java.util.HashMap<>();
    private boolean background;
    private File out;
    private int shots;
    private int toastsLogged;
    static LocalServer server;
    /** Set by a test: a failed command or a wait that finds nothing fails the run. */
    boolean strict;

    /** Runs before the application is created, so the app reads these settings from its start. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = Hooks.start();
        System.setProperty("network.fixedHostBase", server.baseUrl());
        System.setProperty("network.navFallbackNodes", "127.0.0.1:" + server.httpPort());
        System.setProperty("drasano.publicIpUrl", server.baseUrl() + "/ip");
        // a service the app binds is created and bound as on a device (else Robolectric hands a null binder)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("network.fixedHostBase");
        System.clearProperty("network.navFallbackNodes");
        System.clearProperty("drasano.publicIpUrl");
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void run() throws Exception {
        drive(System.getProperty("run.commands", "shot"));
    }

    /** Starts the app from its launcher and runs the commands (separated by ';'). */
    void drive(String commandList) throws Exception {
        out = new File(System.getProperty("run.out", "target/run"));
        out.mkdirs();
        new File(out, "log.txt").delete();
        log("local server: http " + server.baseUrl() + ", IM tcp 127.0.0.1:" + server.tcpPort());
        try {
            runApp(commandList);
        } finally {
            for (ActivityController<? extends Activity> c : stack) {
                try {
                    stop(c);
                    c.destroy();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private void runApp(String commandList) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        log("application " + app.getClass().getName() + " created");
        // a device on a working network: the IM client connects only over a validated one
        android.net.ConnectivityManager connectivity =
                (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Robolectric does not create the manifest's <provider>s (androidx.startup etc.): do it here
        android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        if (pi.providers != null) {
            for (android.content.pm.ProviderInfo p : pi.providers) {
                try {
                    Class<? extends android.content.ContentProvider> c =
                            Class.forName(p.name).asSubclass(android.content.ContentProvider.class);
                    Robolectric.setupContentProvider(c, p.authority);
                    log("provider " + p.name + " (" + p.authority + ") created");
                } catch (Exception | Error e) {
                    log("provider " + p.name + " not created: " + e);
                }
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        start(launch);
        followNavigation();

        List<String> commands = new ArrayList<>();
        for (String c : commandList.split(";")) {
            if (!c.isBlank()) commands.add(c.trim());
        }
        for (String c : commands) if (!exec(c)) return;

        if (Boolean.getBoolean("run.follow")) {            // live driving through a file
            File cmdFile = new File(out, "commands.txt");
            cmdFile.createNewFile();
            long idleLimit = Long.getLong("run.idleSeconds", 600) * 1000;
            long lastActivity = System.currentTimeMillis();
            log("following " + cmdFile.getAbsolutePath());
            try (BufferedReader r = new BufferedReader(new FileReader(cmdFile))) {
                while (System.currentTimeMillis() - lastActivity < idleLimit) {
                    String line = r.readLine();
                    if (line == null) { idle(100); continue; }
                    lastActivity = System.currentTimeMillis();
                    if (!line.isBlank() && !exec(line.trim())) return;
                }
            }
        }
    }

    private boolean exec(String command) throws Exception {
        String[] p = command.split("\\s+", 2);
        String rest = p.length > 1 ? p[1] : "";
        log("> " + command);
        try {
            switch (p[0]) {
                case "shot": shot(rest.isEmpty() ? "screen" : rest); break;
                case "click": view(rest).performClick(); break;
                case "clicktext": clickText(rest, false).performClick(); break;
                case "longclick": view(rest).performLongClick(); break;
                case "longclicktext": clickText(rest, true).performLongClick(); break;
                case "type": type(rest); break;
                case "wait": idle(Long.parseLong(rest)); break;
                case "waitfor": waitFor(rest); break;
                case "back": top().onBackPressed(); break;
                case "home": background = true; stop(stack.peek()); importance(false); log("app in the background"); break;
                case "front": background = false; importance(true); resumeTop(); log("app in the foreground"); break;
                case "start": start(new Intent().setClassName(top(), rest)); break;
                case "dump": dump(top().getWindow().getDecorView(), ""); break;
                case "notifications": notifications(); break;
                case "account": {
                    String[] a = rest.split("\\s+", 3);
                    log("account " + a[0] + " uid " + Hooks.account(server, a[0], a[1], a.length > 2 ? a[2] : a[0]));
                    break;
                }
                case "friend": {
                    String[] a = rest.split("\\s+");
                    Hooks.befriend(server, uid(a[0]), uid(a[1]));
                    break;
                }
                case "send": {
                    String[] a = rest.split("\\s+", 3);
                    Hooks.sendText(server, uid(a[0]), uid(a[1]), a[2]);
                    break;
                }
                case "call": {
                    String[] a = rest.split("\\s+");
                    log("call " + Hooks.call(server, uid(a[0]), uid(a[1]), "video".equals(a[2])));
                    break;
                }
                case "peer": {
                    String[] a = rest.split("\\s+", 3);
                    log("peer " + Hooks.peer(server, uid(a[0]), a[1], a.length > 2 ? a[2] : "{}"));
                    break;
                }
                case "quit": return false;
                default: log("unknown command " + p[0]);
            }
        } catch (Exception | Error e) {            // keep the session alive, show the problem
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            log("FAILED " + command + "\n" + sw);
            // in a test, the driver's own failures (no such view or text) fail it; an app exception is
            // left to the log, as the start does (in a JVM shared with earlier tests, Robolectric
            // has ended their App with onTerminate, which shuts down a pool the app keeps)
            if (strict && e.getStackTrace().length > 0
                    && e.getStackTrace()[0].getClassName().startsWith(RunApp.class.getName())) throw e;
        }
        idle(50);
        followNavigation();
        toasts();
        return true;
    }

    /** The process importance the system reports for the app (ActivityManager.getRunningAppProcesses). */
    private void importance(boolean foreground) {
        Context app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.pid = android.os.Process.myPid();
        info.importance = foreground ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(info));
    }

    private String uid(String login) {
        String uid = Hooks.uid(server, login);
        if (uid == null) throw new IllegalArgumentException("no account " + login);
        return uid;
    }

    private void start(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        // as on a device, the activity below pauses, the new one starts, then the one below stops (so
        // the app's count of started activities doesn't pass through 0, as if sent to the background)
        ActivityController<? extends Activity> below = stack.peek();
        boolean covered = below != null && stopped.add(below);
        if (covered) below.pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (covered) below.stop();
        idle(50);
        log("started " + cls.getName());
    }

    /** Activities started by the app (startActivity) are launched; finished ones destroyed. */
    private void followNavigation() throws Exception {
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            // every start is logged with its request code too: 0 or more asks the starter's result back
            Activity starter = stack.isEmpty() ? null : top();
            ShadowActivity.IntentForResult request = starter == null ? null : shadowOf(starter).getNextStartedActivityForResult();
            if (REQUEST_PERMISSIONS.equals(next.getAction()) && request != null) {
                allow(starter, request.intent);
                continue;
            }
            if (next.getComponent() == null) {
                next = resolve(next);
                if (next == null) continue;
            }
            start(next);
            if (request != null && request.requestCode >= 0) {
                forResult.put(stack.peek(), new java.util.AbstractMap.SimpleEntry<>(starter, request.intent));
            }
        }
        for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                it.remove();
                if (!c.get().isDestroyed()) {
                    stop(c);
                    c.destroy();
                }
                stopped.remove(c);
                log("finished " + c.get().getClass().getName());
                java.util.Map.Entry<Activity, Intent> request = forResult.remove(c);
                if (request != null && !request.getKey().isDestroyed()) {   // as the system does
                    shadowOf(request.getKey()).receiveResult(request.getValue(), shadowOf(c.get()).getResultCode(),
                            shadowOf(c.get()).getResultIntent());
                }
            }
        }
        if (!background) {
            resumeTop();
        }
    }

    /** The system's permission request (Activity.requestPermissions) and its extras. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** A runtime permission request answered as a user tapping "Allow": granted, the result to the asking screen. */
    private void allow(Activity starter, Intent request) {
        String[] permissions = request.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        log("permission request " + String.join(", ", permissions) + ": allowed");
        shadowOf(starter).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));   // each PERMISSION_GRANTED
    }

    private void stop(ActivityController<? extends Activity> c) {
        if (c != null && stopped.add(c)) {
            c.pause().stop();
        }
    }

    private void resumeTop() {
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && stopped.remove(top)) {
            top.restart().resume();
        }
    }

    /** An implicit intent (action + package) to the activity that declares it, or null. */
    private Intent resolve(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);   // turned on, then back
            shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            log("overlay permission page: turned on");
            return null;
        }
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            log("no activity for " + intent);
            return null;
        }
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity");
        return stack.peek().get();
    }

    private View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = null;
        for (View window : windows()) {
            if (v == null && id != 0) v = window.findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    /** "type ID TEXT": into the EditText with that id, or the first EditText inside it. */
    private void type(String rest) {
        String[] a = rest.split("\\s+", 2);
        View v = view(a[0]);
        EditText edit = v instanceof EditText ? (EditText) v : find(v, EditText.class);
        if (edit == null) throw new IllegalArgumentException("no text field in " + a[0]);
        edit.setText(a.length > 1 ? a[1] : "");
    }

    /** The clickable (for a long press, or long-clickable) view showing the text, or holding the view that does. */
    private View clickText(String text, boolean longPress) {
        View v = findText(top().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no view showing \"" + text + "\"");
        while (!v.isClickable() && !(longPress && v.isLongClickable()) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void waitFor(String rest) throws Exception {
        String[] a = rest.split("\\s+");
        long limit = a.length > 1 ? Long.parseLong(a[a.length - 1]) : 10000;
        String what = a.length > 1 ? rest.substring(0, rest.lastIndexOf(' ')) : rest;
        long end = System.currentTimeMillis() + limit;
        while (System.currentTimeMillis() < end) {
            followNavigation();
            if (!stack.isEmpty() && visible(what)) {
                log("found " + what);
                return;
            }
            idle(100);
        }
        log("not found within " + limit + " ms: " + what);
        if (strict) throw new AssertionError("not found within " + limit + " ms: " + what);
    }

    /** The app's overlay windows (its floats, topmost first), then the top activity's window. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.isShown() && v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    || ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type   // a dialog
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION)) {
                out.add(0, v);
            }
        }
        out.add(top().getWindow().getDecorView());
        return out;
    }

    private View findText(String text) {
        View found = null;
        for (View window : windows()) {
            if (found == null) found = findText(window, text);
        }
        return found;
    }

    private boolean visible(String what) {
        try {
            View v = view(what);
            if (v.isShown()) return true;
        } catch (IllegalArgumentException ignored) {
        }
        return findText(what) != null;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        log(all.size() + " notification(s)");
        for (Notification n : all) {
            log("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " — " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Logs each toast shown since the last command, with its text. */
    private void toasts() {
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsLogged < shown.size(); toastsLogged++) {
            log("  toast: " + org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.shadow.api.Shadow.extract(shown.get(toastsLogged)), "text"));
        }
    }

    private void shot(String name) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bmp;
        try {   // PixelCopy path: draws elevation shadows too
            ListenableFuture<Bitmap> f = ViewCapture.captureToBitmapAsync(root, null);
            shadowOf(Looper.getMainLooper()).idle();
            bmp = f.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {   // plain software draw
            bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
        }
        List<View> overlays = windows();
        overlays.remove(root);
        if (!overlays.isEmpty()) {   // the floats over the screen, where they stand
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmp);
            for (int i = overlays.size() - 1; i >= 0; i--) {
                View overlay = overlays.get(i);
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) overlay.getLayoutParams();
                android.graphics.Rect at = new android.graphics.Rect();   // placed as the window manager places it
                android.view.Gravity.apply(lp.gravity, overlay.getWidth(), overlay.getHeight(), new android.graphics.Rect(0, 0,
                        bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at, View.LAYOUT_DIRECTION_LTR);
                canvas.save();
                canvas.translate(at.left, at.top);
                overlay.draw(canvas);
                canvas.restore();
            }
        }
        File f = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        log("screenshot " + f.getPath() + " (" + top().getClass().getSimpleName() + ")");
    }

    private void dump(View v, String indent) {
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE) {
            log(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }

    /** Runs the main looper for about ms of real time, its clock advancing with it (delayed posts run). */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What RunApp does on the local server besides the app itself: start it on free loopback
     * ports, and act as a second person — an account that is the user's friend and sends a text
     * message, relayed over the IM connection like any chat message.
     */
    static final class Hooks {
        static LocalServer start() throws Exception {
            return new LocalServer("127.0.0.1", null, "local-tenant", "10000000,10000001").start(0, 0);
        }

        /** The uid of the account with this login name, or null. */
        static String uid(LocalServer server, String login) {
            synchronized (server.store) {
                Store.Account account = server.store.accountByLogin(login);
                return account == null ? null : account.uid;
            }
        }

        /** An account (login name, password, nickname) stored as registration stores it; its uid. */
        static String account(LocalServer server, String login, String password, String nickname) throws Exception {
            synchronized (server.store) {
                Store store = server.store;
                Store.Account existing = store.accountByLogin(login);
                if (existing != null) {
                    return existing.uid;
                }
                Store.Account a = new Store.Account();
                a.uid = String.valueOf(store.nextUid++);
                a.userName = login;
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                a.passwordHash = hex.toString();
                a.nickname = nickname;
                a.createTime = System.currentTimeMillis();
                store.accounts.put(a.uid, a);
                FriendApi.newFriend(store, a.uid, Store.FILE_HELPER, 1);
                FriendApi.newDefaultSubset(store, a.uid);
                store.save();
                return a.uid;
            }
        }

        /** Makes the two accounts friends of each other. */
        static void befriend(LocalServer server, String uidA, String uidB) {
            synchronized (server.store) {
                if (!server.store.areFriends(uidA, uidB)) {
                    FriendApi.newFriend(server.store, uidA, uidB, 1);
                    FriendApi.newFriend(server.store, uidB, uidA, 1);
                    server.store.save();
                }
            }
        }

        /**
         * A single call (callType 1 voice, 2 video) from one account to another, placed with the
         * caller's own API token as its app places it; the callee is rung over IM. The caller sends
         * no heartbeat, so the server ends a call it isn't in after 30 s as lost. The server's reply.
         */
        static String call(LocalServer server, String fromUid, String toUid, boolean video) {
            return peer(server, fromUid, "/biz/call/create",
                    "{\"chatId\":\"" + toUid + "\",\"callType\":" + (video ? 2 : 1) + ",\"callMode\":1}");
        }

        /** A POST of this JSON body to the local server's HTTP API with the account's own API token, as its app would send it; the server's reply. */
        static String peer(LocalServer server, String uid, String path, String json) {
            String token;
            synchronized (server.store) {
                token = com.fenrovio.base.LocalServerSession.token(server, uid);
            }
            return server.router.dispatch(new localserver.Call(server, "POST", path,
                    java.util.Map.of("token", token, "Content-Type", "application/json"), json, null)).text();
        }

        /** A text message (IM message type 0, its content as the app writes it) from one account to another, kept until the receiver is online. */
        static void sendText(LocalServer server, String fromUid, String toUid, String text) throws Exception {
            java.lang.reflect.Method systemChat = server.im().getClass().getDeclaredMethod("systemChat", String.class,
                    String.class, int.class, int.class, byte[].class, byte[].class, List.class, boolean.class);
            systemChat.setAccessible(true);
            synchronized (server.store) {
                systemChat.invoke(server.im(), fromUid, toUid, 0, 0,
                        TextMsgContent.toJson(TextMsgContent.obtain(text)).getBytes(StandardCharsets.UTF_8),
                        null, List.of(toUid), true);
                server.store.save();
            }
        }
    }

    private void log(String s) {
        System.out.println("[run] " + s);
        try (FileOutputStream f = new FileOutputStream(new File(out, "log.txt"), true)) {
            f.write((s + "\n").getBytes());
        } catch (IOException ignored) {
        }
    }
}
