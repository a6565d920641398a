/*
 * Keeps one shared instance holding the application context, a single writer thread, the listener
 * set and a map from session id to its pending request. A caller registers a listener, calls
 * createSession for an id, then commitSession with that id; commit takes the request out of the
 * map, so each id commits once. The receiver's callbacks turn its reports into statuses: a failure
 * is dispatched straight away, a success through an InstallStatusTask posted for each listener,
 * which calls dispatchResult.
 */
package installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.installer.InstallReasonSetter;
import app.installer.InstallStatusTask;
import app.installer.RootlessInstallReceiver;
import listener.InstallListener;
import resolution.SourceType;
import resolution.UriHost;
import resolver.UriHostImpl;
import session.InstallRequest;
import session.InstallState;
import session.InstallStatus;
import spec.InstallSpec;

/**
 * Installs APKs through PackageInstaller sessions: createSession makes the session, commitSession
 * writes each APK of the request off the main thread and commits with RootlessInstallReceiver as
 * the status receiver, which reports back here. Listeners hear each state on the main thread.
 */
public class Installer implements RootlessInstallReceiver.InstallEventListener {
    /**
     * Made on the first getInstance and then reused; contexts passed to later calls are ignored.
     */
    private static Installer instance;

    private final Context context;
    private final PackageInstaller packageInstaller;
    private final UriHost uriHost;
    /**
     * The main looper, where failures found on the writer thread are sent back.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker, so commits queue up and write their APKs one after another, never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered and free of duplicates, so each listener is told once, in the order it was
     * added.
     */
    private final Set<InstallListener> listeners = new LinkedHashSet<>();
    /**
     * Session id to request, filled by createSession and emptied by commitSession.
     */
    private final SparseArray<InstallRequest> requests = new SparseArray<>();

    private Installer(Context context) {
        // The application context, so the long-lived instance keeps no screen's context.
        this.context = context.getApplicationContext();
        this.packageInstaller = this.context.getPackageManager().getPackageInstaller();
        this.uriHost = new UriHostImpl(this.context);
    }

    /**
     * Synchronized, so two threads calling at once still get a single instance.
     */
    public static synchronized Installer getInstance(Context context) {
        if (instance == null) {
            instance = new Installer(context);
        }
        return instance;
    }

    /**
     * Adding the same listener twice keeps one entry.
     */
    public void addListener(InstallListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InstallListener listener) {
        listeners.remove(listener);
    }

    /** A new session for the request; -1 (reported as a failure) when the system refuses one. */
    public int createSession(int installReason, InstallRequest request) {
        // MODE_FULL_INSTALL: the session carries the whole app, not a patch on the installed one.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The install reason is set only on API 26 and later; older systems keep their default.
        if (Build.VERSION.SDK_INT >= 26) {
            InstallReasonSetter.setInstallReason(params, installReason);
        }
        try {
            int sessionId = packageInstaller.createSession(params);
            // The request waits here until commitSession takes it by this id.
            requests.put(sessionId, request);
            return sessionId;
        } catch (IOException e) {
            // Listeners hear the failure at once on the caller's thread, with the IOException's
            // message.
            dispatch(new InstallStatus(InstallState.INSTALLATION_FAILED, null, e.getMessage()));
            return -1;
        }
    }

    /** Writes the session's APKs and commits it; the outcome arrives through RootlessInstallReceiver. */
    public void commitSession(int sessionId) {
        // An unknown id, or one already committed, returns quietly with no status.
        InstallRequest request = requests.get(sessionId);
        if (request == null) {
            return;
        }
        // Removed before the work starts, so a second commit of the same id does nothing.
        requests.remove(sessionId);
        // INSTALLING goes out on the caller's thread before any byte is written.
        dispatch(new InstallStatus(InstallState.INSTALLING, null, null));
        executor.execute(() -> {
            PackageInstaller.Session session = null;
            try {
                // Opened on the worker thread; session stays null until then, so the catch
                // abandons only an opened one.
                session = packageInstaller.openSession(sessionId);
                write(session, request.getSpec());
                // commit hands the outcome to the receiver's PendingIntent; close then releases
                // this process's handle.
                session.commit(statusReceiver(sessionId));
                session.close();
            } catch (Exception e) {
                if (session != null) {
                    // A failed write or commit abandons the session, discarding what was written.
                    session.abandon();
                }
                // Some exceptions carry no message; their toString still names the class.
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                // Posted to the main thread, since this runs on the worker.
                mainHandler.post(() -> dispatch(new InstallStatus(InstallState.INSTALLATION_FAILED, null, message)));
            }
        });
    }

    /** Each APK of the source that the spec accepts, streamed into the session. */
    private void write(PackageInstaller.Session session, InstallSpec spec) throws IOException {
        // Counts APKs written and prefixes each name, so two entries with the same file name get
        // distinct session names, such as 0_base.apk and 1_base.apk.
        int written = 0;
        if (spec.getSourceType() == SourceType.ZIP) {
            // For a ZIP source only the first URI is read.
            try (ZipInputStream zip = new ZipInputStream(uriHost.openInputStream(spec.getUris().get(0)))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().endsWith(".apk") && spec.accepts(entry.getName())) {
                        // Slashes become underscores, so splits/a.apk written second becomes
                        // 1_splits_a.apk; getSize gives -1 when the size is unknown.
                        copy(zip, session, written++ + "_" + entry.getName().replace('/', '_'), entry.getSize());
                    }
                }
            }
        } else {
            for (Uri uri : spec.getUris()) {
                // Other sources are filtered by display name, and each stream closes after its
                // copy.
                String name = uriHost.getDisplayName(uri);
                if (spec.accepts(name)) {
                    try (InputStream in = uriHost.openInputStream(uri)) {
                        // -1: length unknown, the session takes what the stream gives.
                        copy(in, session, written++ + "_" + name, -1);
                    }
                }
            }
        }
        // A source with no accepted APK fails here instead of committing an empty session;
        // commitSession's catch reports it.
        if (written == 0) {
            throw new IOException("no APK to install");
        }
    }

    /**
     * Static: it works only on the given stream and session.
     */
    private static void copy(InputStream in, PackageInstaller.Session session, String name, long size) throws IOException {
        try (OutputStream out = session.openWrite(name, 0, size)) {
            // Copies in 64 KiB chunks until read gives no more bytes.
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // fsync before the stream closes, so the bytes are on disk before commit.
            session.fsync(out);
        }
    }

    private IntentSender statusReceiver(int sessionId) {
        // mutable: the system fills in the status extras
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        // The intent names the receiver class, where the system's result is delivered.
        Intent intent = new Intent(context, RootlessInstallReceiver.class);
        // The session id is the request code, so each session gets its own PendingIntent.
        return PendingIntent.getBroadcast(context, sessionId, intent, flags).getIntentSender();
    }

    /**
     * Loops over a copy, so a listener may add or remove listeners while being told.
     */
    private void dispatch(InstallStatus status) {
        for (InstallListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(status);
        }
    }

    /** Run by InstallStatusTask: tells the listener of the success if it still listens. */
    public static void dispatchResult(Installer installer, String packageName, InstallListener listener) {
        // A listener removed between the post and this run hears nothing.
        if (installer.listeners.contains(listener)) {
            listener.onStateChanged(new InstallStatus(InstallState.INSTALLATION_SUCCEED, packageName, null));
        }
    }

    /**
     * Listeners get no status for this step and stay on INSTALLING until success or failure.
     */
    @Override
    public void onPendingAction(int sessionId, String pkgName) {
        // the receiver opens the system's confirmation; the install goes on after it
    }

    @Override
    public void onSuccess(int sessionId, String pkgName) {
        // One task per listener, each posted to the main thread, where dispatchResult checks again
        // that it still listens.
        for (InstallListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(new InstallStatusTask(this, pkgName, listener));
        }
    }

    @Override
    public void onFailure(int sessionId, String msg, String statusMessage, Exception e) {
        // Only msg reaches the listeners; statusMessage and the exception are not passed on, and
        // the package name is null.
        dispatch(new InstallStatus(InstallState.INSTALLATION_FAILED, null, msg));
    }
}
