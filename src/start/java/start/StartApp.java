package start;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import devicedata.CalendarProvider;
import devicedata.CallLogProvider;
import devicedata.ContactsProvider;
import devicedata.SimProvider;
import devicedata.SmsProvider;
import modelserver.ModelServer;
import o2.AdPreferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, the Android host here. Robolectric builds MyApplication from
 * the manifest; this registers the device-data stand-ins of stubs/, fills them from a rows file, starts
 * the launcher or the given activity, prints each screen and clicks the given texts or view ids in turn.
 * The manifest's permissions are granted unless start.nogrant=true.
 * System properties: start.activity, start.extras (comma-separated key=value; an int value is put as an
 * int; "bundle/key=value" goes into a Bundle extra named bundle), start.rows, start.click (comma-separated;
 * "long:" long-presses, "type:field=text" types into a field, "back" presses Back, "allow"/"deny" answer the
 * open permission request, "push:title=body" delivers a push message, "notification" taps the last notification;
 * a word that no view shows may name an item of the toolbar's menu).
 * The screens have a tall window, so that a list of a dozen rows is laid out whole.
 * The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The activity shown now, and its controller, which holds the new instance of a screen that the framework recreates. */
    public static Activity current;
    static ActivityController<? extends Activity> controller;
    static String lastToast;
    /** The screens below the current one, and the requests they started the ones above them with (NO_RESULT for none). */
    static final ArrayDeque<ActivityController<? extends Activity>> callers = new ArrayDeque<>();
    static final ArrayDeque<Intent> requests = new ArrayDeque<>();
    static final Intent NO_RESULT = new Intent();
    /** The start answers the system's role requests with a grant and the Google sign-in with the account, as a user who accepts would. */
    public static boolean grantRoles;
    /** What the last action asked of another app, shown once; the system's permission request open now. */
    static String outside;
    static Intent permissionRequest;
    static int notificationsShown;
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /** The package installer's sessions committed and not answered yet, by id. */
    static final Map<Integer, SystemSession> committed = new HashMap<>();

    @Test
    @Config(shadows = SystemSession.class, qualifiers = "h2000dp")
    public void start() throws Exception {
        registerDeviceData();
        grantRoles = true;
        if (!Boolean.getBoolean("start.nogrant")) grantManifestPermissions();
        // the model server stand-in on the port the app's setting names (one already listening there serves as well)
        try {
            new ModelServer(ModelServer.DEFAULT_PORT, new File("target/model-reports.jsonl"));
        } catch (java.net.BindException alreadyRunning) { }
        startWithWorkManager();
        String rows = System.getProperty("start.rows", "");
        if (!rows.isEmpty()) loadRows(new File(rows));
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.trim().isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('=')).trim(), value = extra.substring(extra.indexOf('=') + 1);
            Bundle target = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            if (key.contains("/")) {
                Bundle inner = target.getBundle(key.substring(0, key.indexOf('/')));
                if (inner == null) inner = new Bundle();
                put(inner, key.substring(key.indexOf('/') + 1), value);
                target.putBundle(key.substring(0, key.indexOf('/')), inner);
            } else put(target, key, value);
            intent.replaceExtras(target);
        }
        launch(intent);
        settle();
        System.out.println(screen());
        for (String click : System.getProperty("start.click", "").split(",")) {
            if (click.trim().isEmpty()) continue;
            System.out.println("== click " + click.trim());
            click(click.trim());
            System.out.println(screen());
        }
    }

    /**
     * Starts the app again once WorkManager is there (the test one, which runs due work at once), as on a
     * phone, where WorkManager's start-up provider sets it up before the app starts; under Robolectric it is
     * not set up then. Returns when no work runs any more.
     */
    public static void startWithWorkManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        app.onCreate();
        WorkQuery running = WorkQuery.fromStates(WorkInfo.State.RUNNING);
        for (int i = 0; i < 1000 && !WorkManager.getInstance(app).getWorkInfos(running).get().isEmpty(); i++) Thread.sleep(10);
    }

    /** A WorkManager set up in a test outlives it (a static): the next test's app must start without it. */
    public static void forgetWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    /** Grants what the manifest asks for, as an install would. */
    public static void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
    }

    /** Google Sign-In's request: the library's own sign-in screen, which asks Play services (not here) for an account. */
    public static boolean isSignInRequest(Intent intent) {
        return intent.getComponent() != null && SignInHubActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * The sign-in screen's answer when the user picks the account user@localhost: as the library's
     * SignInHubActivity does with the account Play services hand it, the account is kept as the last
     * signed-in one (GoogleSignIn.getLastSignedInAccount) and goes back in the result data, where
     * GoogleSignIn.getSignedInAccountFromIntent reads it. A cancel is answered with no data.
     */
    public static Intent signInAnswer() {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("user@localhost", "com.google"));
        // zbn: the library's keeper of the signed-in account (its name in play-services-auth 20.7.0)
        zbn.zbc(RuntimeEnvironment.getApplication())
                .zbe(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build(), account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Registers the SQLite-backed stand-ins of the phone's own providers. */
    public static void registerDeviceData() {
        // AsyncTasks run at once, so that each click ends with its work done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartKoinKt.runWorkOnMainLooper();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(SimProvider.class, "icc");
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // The phone's storage: 1 GB free under every path (StatFs knows no path that is not registered).
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        // The phone's SMS app holds the SMS role, which the phone offers.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        callers.clear();
        requests.clear();
        committed.clear();
        outside = null;
        permissionRequest = null;
        notificationsShown = 0;
        grantRoles = false;
        forgetProviderRoots();
    }

    /** Each test has its own storage folder: the FileProvider forgets the roots it found for an earlier one. */
    public static void forgetProviderRoots() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void put(Bundle bundle, String key, String value) {
        if (value.matches("-?\\d+")) bundle.putInt(key, Integer.parseInt(value)); else bundle.putString(key, value);
    }

    /**
     * Inserts the rows of a file: one row a line, the content URI then column=value fields, separated
     * by tabs; lines starting with # are skipped. A "file:path" row writes its text= field (\n for a
     * line break) to that path under the external storage folder; a "package:name" row installs an app;
     * a "pref:key=value" row sets a default preference ("pref:file/key=value" one of that preferences file;
     * a "bool:" or "int:" value is of that type).
     */
    public static void loadRows(File file) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            ContentValues values = new ContentValues();
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            if (fields[0].startsWith("file:")) {
                File out = new File(Environment.getExternalStorageDirectory(), fields[0].substring(5));
                out.getParentFile().mkdirs();
                String text = values.containsKey("text") ? values.getAsString("text").replace("\\n", "\n") : "";
                Files.write(out.toPath(), text.getBytes(StandardCharsets.UTF_8));
            } else if (fields[0].startsWith("package:")) {
                installPackage(fields[0].substring(8), values);
            } else if (fields[0].startsWith("pref:")) {
                setPreference(fields[0].substring(5));
            } else cr.insert(Uri.parse(fields[0]), values);
        }
    }

    /** Sets a preference as the app keeps it; the remove-ads purchase is the store's to set, not a row's. */
    static void setPreference(String setting) {
        Application app = RuntimeEnvironment.getApplication();
        String key = setting.substring(0, setting.indexOf('=')), value = setting.substring(setting.indexOf('=') + 1);
        if (key.equals("ad_preferences/" + AdPreferences.AD_FREE)) throw new IllegalArgumentException("only a purchase removes the ads");
        SharedPreferences prefs = key.contains("/")
                ? app.getSharedPreferences(key.substring(0, key.indexOf('/')), Application.MODE_PRIVATE)
                : PreferenceManager.getDefaultSharedPreferences(app);
        key = key.substring(key.indexOf('/') + 1);
        if (value.startsWith("bool:")) prefs.edit().putBoolean(key, Boolean.parseBoolean(value.substring(5))).commit();
        else if (value.startsWith("int:")) prefs.edit().putInt(key, Integer.parseInt(value.substring(4))).commit();
        else prefs.edit().putString(key, value).commit();
    }

    /**
     * An installed app: label, versionName, size (bytes of its APK file) and system=1 are optional. Its APK
     * is a real one, made by aapt as the build makes the app's own, and filled up to the size. launcher=1 gives
     * it a main activity (the launcher opens it); handles=action:scheme an activity that answers such intents.
     */
    static void installPackage(String name, ContentValues values) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = values.containsKey("versionName") ? values.getAsString("versionName") : "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.name = values.getAsString("label");
        info.applicationInfo.nonLocalizedLabel = values.getAsString("label");
        if ("1".equals(values.getAsString("system"))) info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        File apk = new File(app.getCacheDir(), name + ".apk"), src = Files.createTempDirectory("apk").toFile();
        Files.write(new File(src, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + name + "\" android:versionName=\"" + info.versionName + "\"><application"
                + (values.containsKey("label") ? " android:label=\"" + values.getAsString("label") + "\"" : "") + " /></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        aapt(src, apk);
        // an uncompressed asset fills it up to the size
        long fill = (values.containsKey("size") ? values.getAsInteger("size") : 1024) - apk.length() - 100;
        if (fill > 0) {
            new File(src, "assets").mkdirs();
            Files.write(new File(src, "assets/fill").toPath(), new byte[(int) fill]);
            aapt(src, apk, "-A", "assets", "-0", "");
        }
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        if ("1".equals(values.getAsString("launcher"))) {
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            answer(new ComponentName(name, name + ".MainActivity"), main);
        }
        if (values.containsKey("handles")) {
            String[] handles = values.getAsString("handles").split(":");
            IntentFilter filter = new IntentFilter(handles[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(handles[1]);
            answer(new ComponentName(name, name + ".HandlerActivity"), filter);
        }
    }

    /** An exported activity of an installed app that answers the intents of the filter. */
    static void answer(ComponentName activity, IntentFilter filter) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity).exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Packages the manifest (and the other given inputs) of a folder into an APK, as the build does the app's own. */
    public static void aapt(File src, File apk, String... more) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", "AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        command.addAll(Arrays.asList(more));
        if (new ProcessBuilder(command).directory(src).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt could not make " + apk);
        }
    }

    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        passTime();
        // a screen that closes itself for the next one (the splash) is followed there, and then destroyed
        Intent next = current.isFinishing() ? shadowOf(current).getNextStartedActivity() : null;
        if (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> done = controller.pause();
            launch(next);
            done.close();
        }
        return current;
    }

    /**
     * Clicks the view that shows a text (or content description or hint) or has an id name, else the toolbar's
     * menu item of that title or id name; "long:" long-presses, "type:field=text" sets a field's text, "back"
     * presses Back, "allow" and "deny" answer the open permission request.
     */
    public static void click(String what) throws Exception {
        if (what.equals("back")) {
            List<Dialog> dialogs = dialogs();
            if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed(); else current.onBackPressed();
            settle();
            return;
        }
        if (what.startsWith("push:") || what.equals("notification")) {
            if (what.equals("notification")) lastNotification().contentIntent.send(); else push(what.substring(5));
            settle();
            return;
        }
        if (what.equals("allow") || what.equals("deny")) {
            answerPermissions(what.equals("allow"));
            settle();
            return;
        }
        boolean longPress = what.startsWith("long:"), typing = what.startsWith("type:");
        String key = longPress || typing ? what.substring(5) : what;
        String text = typing ? key.substring(key.indexOf('=') + 1) : null;
        if (typing) key = key.substring(0, key.indexOf('='));
        View view = null;
        for (View root : roots()) {
            view = find(root, key);
            if (view != null) break;
        }
        if (view == null && !typing) {
            for (Menu menu : menus()) {
                MenuItem item = menuItem(menu, key);
                if (item == null) continue;
                menu.performIdentifierAction(item.getItemId(), 0);
                settle();
                return;
            }
        }
        if (view == null) throw new IllegalArgumentException("nothing on the screen shows " + key);
        if (typing) {
            ((TextView) view).setText(text);
            settle();
            return;
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            if (longPress) {
                // what the list's own long-press check calls
                Method press = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                press.setAccessible(true);
                press.invoke(list, row, pos, list.getItemIdAtPosition(pos));
            } else list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            // a disabled control does nothing, as under a finger
            if (!view.isEnabled()) return;
            if (longPress) view.performLongClick(); else view.performClick();
        }
        settle();
    }

    /**
     * Follows what the last action started: a screen it opened becomes the current one (the one below
     * is paused and stopped), a screen that finished goes back to the one below it, handing its result
     * back to one that started it for one, a screen that the framework recreated is followed, (in the
     * start) a role request is granted, the Google sign-in is answered as a user who picks the account
     * would, a committed install session is answered as the system would, and what is asked of another
     * app is kept for the screen. Then the same for what that started in turn.
     */
    public static void settle() throws Exception {
        while (true) {
            passTime();
            current = controller.get();
            if (!committed.isEmpty()) {
                answerSessions();
                continue;
            }
            if (current.isFinishing() && !callers.isEmpty()) {
                // as the system does: the finished screen is paused, the one below restarted, handed the result
                // and resumed, then the finished one is stopped and destroyed, its dialogs with it
                ActivityController<? extends Activity> done = controller.pause();
                controller = callers.pop().restart();
                current = controller.get();
                Intent request = requests.pop();
                if (request != NO_RESULT) shadowOf(current).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                controller.resume();
                done.close();
                continue;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(current).peekNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && grantRoles && RoleManager.ACTION_REQUEST_ROLE.equals(next.getAction())) {
                String role = next.getStringExtra(Intent.EXTRA_ROLE_NAME);
                shadowOf(current.getSystemService(RoleManager.class)).addHeldRole(role);
                if (RoleManager.ROLE_SMS.equals(role)) ShadowTelephony.ShadowSms.setDefaultSmsPackage(current.getPackageName());
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            if (next != null && grantRoles && isSignInRequest(next)) {
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, signInAnswer());
                continue;
            }
            if (next == null) return;
            if (REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                continue;
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(current.getPackageName())) {
                outside = describe(next, "");
                // the system's uninstall dialog, confirmed
                if (Intent.ACTION_DELETE.equals(next.getAction()) && "package".equals(next.getScheme())) {
                    shadowOf(current.getPackageManager()).deletePackage(next.getData().getSchemeSpecificPart());
                    outside += " (uninstalled, as the user confirms)";
                }
                continue;
            }
            ActivityController<? extends Activity> below = controller.pause();
            if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(next)) {
                callers.push(below);
                requests.push(next);
            } else if (!current.isFinishing()) {
                // a screen opened on top: closing it goes back to this one
                callers.push(below);
                requests.push(NO_RESULT);
            }
            launch(next);
            // the screen below is stopped; one that finished is destroyed
            if (callers.peek() == below) below.stop(); else below.close();
        }
    }

    /**
     * Lets time pass: the main looper runs its delayed tasks, and the app's threads that run its code are
     * waited for (at most ten seconds) until they have posted their results.
     */
    public static void passTime() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            quiet = appCodeRunning() ? 0 : quiet + 1;
            Thread.sleep(5);
        }
    }

    static final Map<String, Boolean> appClasses = new HashMap<>();

    /** Whether a thread but this one runs a class of the build. */
    static boolean appCodeRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (appClasses.computeIfAbsent(frame.getClassName(),
                        name -> new File("target/classes", name.replace('.', '/') + ".class").exists())) return true;
            }
        }
        return false;
    }

    /**
     * The system's side of a package installer session under the start: the APKs written are kept, and a
     * commit is answered in settle() as the system answers, installed when each APK is one the package
     * manager can read, else refused as invalid.
     */
    @Implements(PackageInstaller.Session.class)
    public static class SystemSession extends ShadowPackageInstaller.ShadowSession {
        private final List<File> apks = new ArrayList<>();
        private IntentSender statusReceiver;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            File apk = File.createTempFile("session", "-" + name, RuntimeEnvironment.getApplication().getCacheDir());
            apks.add(apk);
            return new FileOutputStream(apk);
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            this.statusReceiver = statusReceiver;
            try {
                Field id = ShadowPackageInstaller.ShadowSession.class.getDeclaredField("sessionId");
                id.setAccessible(true);
                synchronized (committed) {
                    committed.put(id.getInt(this), this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers the committed sessions through their status receivers: installed, or refused as invalid. */
    static void answerSessions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        synchronized (committed) {
            for (Map.Entry<Integer, SystemSession> session : committed.entrySet()) {
                List<File> apks = session.getValue().apks;
                PackageInfo info = null;
                boolean valid = !apks.isEmpty();
                for (File apk : apks) {
                    PackageInfo read = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
                    valid &= read != null;
                    if (info == null) info = read;
                }
                Intent status = new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, session.getKey());
                if (valid) {
                    info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apks.get(0).getPath();
                    shadowOf(app.getPackageManager()).installPackage(info);
                    status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                            .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.packageName);
                } else {
                    status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID)
                            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_PARSE_FAILED_NOT_APK: not a readable APK");
                }
                session.getValue().statusReceiver.sendIntent(app, 0, status, null, null);
            }
            committed.clear();
        }
    }

    /** An intent for another app: its action, component, type, data and extras (a chooser's target in turn). */
    static String describe(Intent intent, String indent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) out.append(' ').append(intent.getComponent().flattenToShortString());
        if (intent.getType() != null) out.append(" type ").append(intent.getType());
        if (intent.getData() != null) out.append(" data ").append(intent.getData());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            out.append('\n').append(indent).append("    ").append(key).append(" = ")
                    .append(value instanceof Intent ? describe((Intent) value, indent + "    ")
                            : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
        }
        return out.toString();
    }

    /** Answers the open permission request as the user would in the system's dialog, and the system hands that back. */
    static void answerPermissions(boolean allow) {
        if (permissionRequest == null) throw new IllegalArgumentException("no permission request is open");
        String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent request = permissionRequest;
        permissionRequest = null;
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The menus of the screen's toolbars (the action bar's as well). */
    static List<Menu> menus() {
        List<Menu> menus = new ArrayList<>();
        toolbars(current.getWindow().getDecorView(), menus);
        return menus;
    }

    static void toolbars(View v, List<Menu> menus) {
        if (v instanceof androidx.appcompat.widget.Toolbar) menus.add(((androidx.appcompat.widget.Toolbar) v).getMenu());
        if (v instanceof android.widget.Toolbar) menus.add(((android.widget.Toolbar) v).getMenu());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) toolbars(((ViewGroup) v).getChildAt(i), menus);
        }
    }

    /** The visible item of that title or id name. */
    static MenuItem menuItem(Menu menu, String key) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            if (key.contentEquals(item.getTitle() == null ? "" : item.getTitle())) return item;
            try {
                if (item.getItemId() > 0 && key.equals(current.getResources().getResourceEntryName(item.getItemId()))) return item;
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        return null;
    }

    /** A push message with a notification part, title=body, as Cloud Messaging hands it to the app's messaging service. */
    static void push(String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String service = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(app.getPackageName()), 0).serviceInfo.name;
        ((FirebaseMessagingService) Robolectric.buildService(Class.forName(service).asSubclass(Service.class)).create().get())
                .onMessageReceived(new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com").addData("gcm.n.e", "1")
                        .addData("gcm.n.title", message.substring(0, message.indexOf('=')))
                        .addData("gcm.n.body", message.substring(message.indexOf('=') + 1)).build());
    }

    static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Notification lastNotification() {
        List<Notification> shown = notifications();
        if (shown.isEmpty()) throw new IllegalArgumentException("no notification is shown");
        return shown.get(shown.size() - 1);
    }

    /** The dialogs open on the current screen, in the order shown (a screen's windows go with it). */
    static List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == current) open.add(dialog);
        }
        return open;
    }

    /** The open dialogs' windows first, then the activity's. */
    static List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) roots.add(dialogs.get(i).getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof TextView && ((TextView) v).getHint() != null && key.contentEquals(((TextView) v).getHint())) return v;
        if (key.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v.getId() > 0) {
            try {
                if (key.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the screen shows: the activity, its title, the visible texts, the open dialogs and the last toast. */
    public static String screen() {
        StringBuilder out = new StringBuilder("[" + current.getClass().getSimpleName() + "] " + current.getTitle() + "\n");
        for (View root : roots()) {
            if (root != current.getWindow().getDecorView()) out.append("-- dialog\n");
            texts(root, out);
        }
        if (current.isFinishing()) {
            Intent result = shadowOf(current).getResultIntent();
            out.append("-- finishing, result ").append(shadowOf(current).getResultCode())
                    .append(result == null || result.getExtras() == null ? "" : " " + result.getExtras()).append('\n');
        }
        List<String> items = new ArrayList<>();
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        if (!items.isEmpty()) out.append("-- menu: ").append(String.join(", ", items)).append('\n');
        if (permissionRequest != null) out.append("-- permission request: ").append(String.join(", ",
                permissionRequest.getStringArrayExtra(PERMISSION_NAMES))).append('\n');
        if (outside != null) out.append("-- to another app: ").append(outside).append('\n');
        int shown = notifications().size();
        if (shown > notificationsShown) {
            Notification last = lastNotification();
            out.append("-- notification: ").append(last.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(last.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        notificationsShown = shown;
        outside = null;
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) out.append("-- toast: ").append(toast).append('\n');
        lastToast = toast;
        return out.toString();
    }

    static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
