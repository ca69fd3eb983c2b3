/*
 * Drives the settings screen and the downloader under Robolectric against a local HTTP server.
 * Each test builds a fresh ActivityMain, clicks rows or dialog buttons and idles the main looper
 * so posted work runs. It then checks labels, started activities, files, stored records and
 * toasts. Storage starts unmounted, so tests that need files mount it first, and every test gets a
 * new server on a free port.
 */
package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.activity.ActivityCollect;
import cn.velnorex.mobile.recreation.activity.ActivityMain;
import cn.velnorex.mobile.recreation.activity.ActivityRecently;
import cn.velnorex.mobile.recreation.service.FileDownloader;
import cn.velnorex.mobile.recreation.service.FileService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private HttpServer server;
	private String base;
	private String events;

	/** Stands in for the music server: .mp3 paths answer audio/mpeg, others text/html. */
	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean mp3 = exchange.getRequestURI().getPath().endsWith(".mp3");
			exchange.getResponseHeaders().add("Content-Type", mp3 ? "audio/mpeg" : "text/html");
			// Every reply declares and sends 5000 zero bytes, so a saved file's length shows that
			// the whole download arrived.
			exchange.sendResponseHeaders(200, 5000);
			exchange.getResponseBody().write(new byte[5000]);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * setup runs the activity through create, start and resume, so its views are ready.
	 */
	private static Activity start() {
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	private static String cacheLabel(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_cacheSize)).getText().toString();
	}

	private static File mountWithTrack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File track = new File(Environment.getExternalStorageDirectory(), "heiche/mp3/a.mp3");
		track.getParentFile().mkdirs();
		// 2048 bytes is exactly 2KB, which the cache label shows as 2.00KB.
		Files.write(track.toPath(), new byte[2048]);
		return track;
	}

	/**
	 * A button of 0 means the click opens no dialog; otherwise the given button of the latest
	 * dialog is pressed.
	 */
	private void click(Activity activity, int id, int button) {
		activity.findViewById(id).performClick();
		if (button != 0) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsCacheSize() throws Exception {
		// Unmounted storage gives a plain 0KB label with no free-space part.
		assertEquals("当前缓存0KB", cacheLabel(start()));
		mountWithTrack();
		String label = cacheLabel(start());
		assertTrue(label, label.matches("当前缓存2\\.00KB,剩余.+可用"));
	}

	@Test
	public void rowsOpenCollectAndRecently() {
		Activity activity = start();
		click(activity, R.id.rl_collect, 0);
		assertEquals(ActivityCollect.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.rl_recently, 0);
		assertEquals(ActivityRecently.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiSwitchIsSavedAndShown() {
		Activity activity = start();
		click(activity, R.id.sb_wifiAutoDownLoad, 0);
		// A new downloader reads the saved switch state, and a fresh activity shows the switch
		// checked.
		assertTrue(new FileDownloader(activity).isWiFiAutoDownLoad());
		assertTrue(((Checkable) start().findViewById(R.id.sb_wifiAutoDownLoad)).isChecked());
	}

	@Test
	public void clearCacheDeletesFilesAndRecordsOnlyWhenConfirmed() throws Exception {
		File track = mountWithTrack();
		Activity activity = start();
		FileService records = new FileService(activity);
		records.save("u", track.getPath());
		// Cancel must leave both the file and its record untouched.
		click(activity, R.id.rl_cache, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(track.exists());
		assertEquals(1, records.getData("u").size());
		click(activity, R.id.rl_cache, DialogInterface.BUTTON_POSITIVE);
		// Confirm removes the whole mp3 directory, not just the file, then clears the records and
		// refreshes the label.
		assertFalse(track.getParentFile().exists());
		assertTrue(records.getData("u").isEmpty());
		assertEquals("当前缓存0KB", cacheLabel(activity));
	}

	/** Starts each download, idles the main looper until all complete; returns the listener's calls. */
	private String download(FileDownloader downloader, String... urls) throws Exception {
		events = "";
		for (String url : urls) {
			downloader.download(url, new FileDownloader.OnDownloadListener() {
				public void onProgress(int progress, int total) { events += "p"; }
				public void onSuccess() { events += "s"; }
				public void onFail() { events += "f"; }
				public void onComplete() { events += "c"; }
			});
		}
		// Counts the c events until every URL has completed, giving up after 600 rounds of about
		// 20 ms.
		for (int i = 0; i < 600 && events.replaceAll("[^c]", "").length() < urls.length; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return events;
	}

	@Test
	public void downloadSavesMp3AndRecordsItsPath() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileDownloader downloader = new FileDownloader(start());
		String url = base + "my song.mp3", other = base + "b.mp3";
		// With the progress events dropped, each URL must succeed and then complete, whichever
		// finishes first.
		assertEquals("scsc", download(downloader, url, other).replace("p", ""));
		// The space in the URL appears as + in the saved file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "heiche/mp3/my+song.mp3");
		assertEquals(saved.getAbsolutePath(), downloader.getLocalPath(url));
		assertEquals(5000, saved.length());
		assertEquals(new File(saved.getParentFile(), "b.mp3").getAbsolutePath(), downloader.getLocalPath(other));
	}

	@Test
	public void downloadFailsOnOtherTypeRefusalWriteErrorOrNoStorage() throws Exception {
		FileDownloader downloader = new FileDownloader(start());
		// With storage unmounted, the call shows the no-card toast.
		downloader.download(base + "a.mp3");
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("fc", download(downloader, base + "a.html"));
		// A non-mp3 content type fails without showing a new toast, so the count stays at 1.
		assertEquals(1, ShadowToast.shownToastCount());
		// A directory at the target path makes the write fail after progress has been reported.
		new File(Environment.getExternalStorageDirectory(), "heiche/mp3/a.mp3").mkdirs();
		assertTrue(download(downloader, base + "a.mp3").matches("p+fc"));
		assertEquals("抱歉,文件下载失败了,重试一下吧", ShadowToast.getTextOfLatestToast());
		// With the server gone, the request fails and shows the network toast.
		server.stop(0);
		assertEquals("fc", download(downloader, base + "a.mp3"));
		assertEquals("网络异常,请检查网络连接状态", ShadowToast.getTextOfLatestToast());
		// No failed download leaves a recorded path, so each lookup returns an empty string.
		assertEquals("", downloader.getLocalPath(base + "a.html") + downloader.getLocalPath(base + "a.mp3"));
	}
}
