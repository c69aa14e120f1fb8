/*
 * Robolectric tests that drive the treasure activity through launch, pause, resume and destroy,
 * and through the commands and callbacks the game engine invokes on it. Each test starts from a
 * fresh activity built with mounted storage and a fixed device id. Most checks read what the
 * activity handed on, such as the environment array, the GL view's paused flag and download maps,
 * and the shared tracker's account and hits. The download test runs a local HTTP server and waits
 * on the main looper for three results.
 */
package com.bratedex.animegirlsjigsaw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TreasureTest {
	private static final String PACKAGE = "com.bratedex.animegirlsjigsaw";
	/**
	 * getInstance returns one static instance. Launch sets its account, which only startNewSession
	 * does, and that call also clears the hits, so each test's hit list starts empty.
	 */
	private final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	private ActivityController<treasure> controller;
	private treasure activity;
	private Cocos2dxGLSurfaceView glView;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Settings.Secure.ANDROID_ID is set before setup so that "abc" shows up as the id in the
		// environment and in event labels.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		controller = Robolectric.buildActivity(treasure.class).setup();
		activity = controller.get();
		glView = activity.findViewById(R.id.game_gl_surfaceview);
	}

	@Test
	public void launchHandsTheEngineItsEnvironment() {
		assertEquals(PACKAGE, activity.packageName);
		String sd = Environment.getExternalStorageDirectory().toString();
		assertArrayEquals(new String[] { sd, PACKAGE, "abc" }, activity.enviroment);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & 128); // FLAG_KEEP_SCREEN_ON
		assertSame(activity.findViewById(R.id.textField), glView.textField);
		assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
		assertEquals("UA-XXXXXXXX-X", tracker.account);
		assertEquals(30, tracker.dispatchPeriod);

		// A second activity is built with storage unmounted; its first environment entry is
		// expected to fall back to the app's data folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		treasure unmounted = Robolectric.buildActivity(treasure.class).setup().get();
		assertEquals("/data/data/" + PACKAGE, unmounted.enviroment[0]);
	}

	@Test
	public void lifecycleReachesTheGlView() {
		controller.pause();
		assertTrue(glView.paused);
		controller.resume();
		assertFalse(glView.paused);
		// Only destroy is expected to end the session, which clears the account.
		controller.pause().stop().destroy();
		assertNull(tracker.account);
	}

	@Test
	public void hideAndShowAd() {
		View ad = activity.findViewById(R.id.adView);
		activity.OnUserCmd("hide_ad");
		assertEquals(View.INVISIBLE, ad.getVisibility());
		activity.OnUserCmd("show_ad");
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	/**
	 * Sends a command, checks the dialog title, presses the positive button and returns the data
	 * url of the activity it started. Idling the main looper lets the click's posted work run
	 * before the started intent is read.
	 */
	private String clickPositive(String cmd, String title) {
		activity.OnUserCmd(cmd);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void fullVersionOpensTheFullGame() {
		assertEquals("market://details?id=com.bratedex.paradise", clickPositive("fullversion", "Full Version"));
		// Hits are category,action,label,value; here the label carries the version and the id.
		assertEquals(List.of("exit,fullverion,0|version=1.0|id=abc,0"), tracker.hits);
	}

	@Test
	public void exitRateOpensThisGame() {
		assertEquals("market://details?id=" + PACKAGE, clickPositive("exit", "Jigsaw Puzzle 4 in 1"));
		assertEquals(List.of("exit,rate,0|version=1.0|id=abc,0"), tracker.hits);
	}

	@Test
	public void analyticsPage() {
		activity.OnAnalyticsPage("menu");
		assertEquals(List.of("/menu"), tracker.hits);
	}

	@Test
	public void analyticsEventNeedsThreeFields() {
		// Only the three-field event produces a hit; two fields and four fields are both dropped.
		activity.OnAnalyticsEvent("a,b");
		activity.OnAnalyticsEvent("a,b,c");
		activity.OnAnalyticsEvent("a,b,c,d");
		assertEquals(List.of("a,b,c|version=1.0|id=abc,0"), tracker.hits);
	}

	@Test
	public void downloadUnzipsOrReportsFailure() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("level/1.txt"));
			out.write("piece".getBytes());
		}
		// Port 0 picks a free port. Paths ending in .zip get the archive, and all others get a
		// plain text body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip.toByteArray() : "text".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort(), dir = activity.getCacheDir() + "/";
		activity.OnDownload(url + "/a.zip", dir + "a.zip");
		activity.OnDownload(url + "/text", dir + "b.zip");
		// Nothing is expected to listen on port 1, so this download should fail to connect.
		activity.OnDownload("http://127.0.0.1:1/c.zip", dir + "c.zip");
		// Downloads run on background threads and post back through the main looper. The loop
		// therefore sleeps and drains the looper until three results arrive or 500 × 10 ms pass.
		for (int i = 0; i < 500 && glView.results.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		// Results are keyed by url: 1 for the archive that unzipped, and 0 for the text body that
		// is not a zip and for the refused connection.
		assertEquals(Map.of(url + "/a.zip", 1, url + "/text", 0, "http://127.0.0.1:1/c.zip", 0), glView.results);
		assertEquals(100, (int) glView.progress.get(url + "/a.zip"));
		// The archive's entries land beside the downloaded file, subfolders included.
		assertEquals("piece", Files.readString(new File(dir, "level/1.txt").toPath()));
	}

	@Test
	public void createDirMakesParents() {
		File dir = new File(activity.getCacheDir(), "a/b");
		activity.CreateDir(dir.getPath());
		assertTrue(dir.isDirectory());
	}
}
