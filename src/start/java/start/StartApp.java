package start;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import devicedata.CalendarProvider;
import devicedata.CallLogProvider;
import devicedata.ContactsProvider;
import devicedata.SimProvider;
import devicedata.SmsProvider;
import modelserver.ModelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, the Android host here. Robolectric builds MyApplication from
 * the manifest; this registers the device-data stand-ins of stubs/, fills them from a rows file, starts
 * the launcher or the given activity, prints each screen and clicks the given texts or view ids in turn.
 * The manifest's permissions are granted unless start.nogrant=true.
 * System properties: start.activity, start.extras (comma-separated key=value; an int value is put as an
 * int; "bundle/key=value" goes into a Bundle extra named bundle), start.rows, start.click (comma-separated;
 * "long:" long-presses).
 * The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The activity shown now. */
    public static Activity current;
    static String lastToast;
    /** The screens below the current one, and the requests they started the ones above them with (NO_RESULT for none). */
    static final ArrayDeque<Activity> callers = new ArrayDeque<>();
    static final ArrayDeque<Intent> requests = new ArrayDeque<>();
    static final Intent NO_RESULT = new Intent();
    /** The start answers the system's role requests with a grant, as a user who accepts would. */
    public static boolean grantRoles;

    @Test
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
     * line break) to that path under the external storage folder; a "package:name" row installs an app.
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
            } else cr.insert(Uri.parse(fields[0]), values);
        }
    }

    /** An installed app: label, versionName, size (bytes of its APK file) and system=1 are optional. */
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
        File apk = new File(app.getCacheDir(), name + ".apk");
        Files.write(apk.toPath(), new byte[values.containsKey("size") ? values.getAsInteger("size") : 1024]);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // a screen that closes itself for the next one (the splash) is followed there
        Intent next = current.isFinishing() ? shadowOf(current).getNextStartedActivity() : null;
        if (next != null && next.getComponent() != null) return launch(next);
        return current;
    }

    /** Clicks the view that shows a text (or content description) or has an id name; "long:" long-presses. */
    public static void click(String what) throws Exception {
        boolean longPress = what.startsWith("long:");
        String key = longPress ? what.substring(5) : what;
        View view = null;
        for (View root : roots()) {
            view = find(root, key);
            if (view != null) break;
        }
        if (view == null) throw new IllegalArgumentException("nothing on the screen shows " + key);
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
            if (longPress) view.performLongClick(); else view.performClick();
        }
        settle();
    }

    /**
     * Follows what the last action started: a screen it opened becomes the current one, a screen
     * that finished goes back to the one below it, handing its result back to one that started it
     * for one, and (in the start)
     * a role request is granted. Then the same for what that started in turn.
     */
    public static void settle() throws Exception {
        while (true) {
            ShadowLooper.idleMainLooper();
            if (current.isFinishing() && !callers.isEmpty()) {
                Activity done = current;
                current = callers.pop();
                Intent request = requests.pop();
                if (request != NO_RESULT) shadowOf(current).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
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
            if (next == null || next.getComponent() == null) return;
            if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(next)) {
                callers.push(current);
                requests.push(next);
            } else if (!current.isFinishing()) {
                // a screen opened on top: closing it goes back to this one
                callers.push(current);
                requests.push(NO_RESULT);
            }
            launch(next);
        }
    }

    /** The open dialogs' windows first, then the activity's. */
    static List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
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
