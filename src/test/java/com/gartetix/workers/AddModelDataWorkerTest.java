/*
 * Runs AddModelDataWorker against a local ModelServer. The server's URL is stored in default
 * shared preferences under ModelRepository.KEY_SERVER_URL, and the worker posts one JSON report
 * with the model and the lowercase brand. Two app starts produce a single report, and a stopped
 * server makes the worker fail.
 */
package com.gartetix.workers;

import android.content.Context;
import android.os.Build;

import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import modelserver.ModelServer;
import repository.ModelRepository;
import start.StartApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddModelDataWorkerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ModelServer server;

    @Before
    public void setUp() throws Exception {
        server = new ModelServer(0, null);
    }

    @After
    public void tearDown() {
        // Stops the server and forgets StartApp's WorkManager, so the next test starts without
        // either.
        server.stop();
        StartApp.forgetWorkManager();
    }

    private ListenableWorker.Result run(String url) throws Exception {
        // commit() writes the URL before the worker is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ModelRepository.KEY_SERVER_URL, url).commit();
        // get() blocks until the worker returns its result.
        return TestListenableWorkerBuilder.from(app, AddModelDataWorker.class).build().startWork().get();
    }

    @Test
    public void reportsTheDeviceModelToTheServer() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run(server.url()));
        assertEquals(1, server.reports().size());
        JSONObject report = new JSONObject(server.reports().get(0));
        assertEquals(Build.MODEL, report.getString("model"));
        assertEquals(Build.BRAND.toLowerCase(), report.getString("brand"));
    }

    /** The app's start enqueues the report until it is sent. */
    @Test
    public void theAppStartReportsTheModelOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ModelRepository.KEY_SERVER_URL, server.url()).commit();
        StartApp.startWithWorkManager();
        // A second start still yields one report in total.
        StartApp.startWithWorkManager();
        assertEquals(1, server.reports().size());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // The URL is read before stopping, so the worker gets an address where nothing answers.
        String url = server.url();
        server.stop();
        assertEquals(ListenableWorker.Result.failure(), run(url));
    }
}
