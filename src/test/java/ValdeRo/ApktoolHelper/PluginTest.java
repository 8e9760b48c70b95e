/*
 * Robolectric tests for plugins: listing them from a host, downloading, installing, running on a
 * file or a project, and deleting. `serve` starts a local HttpServer that answers from the `files`
 * map of path to bytes and points the "pluginhost" preference at its /p/ folder, where
 * ALLPlugins.txt lists one remote file and local name pair per line. A plugin is a zip whose
 * plugin.txt names a class; Probe is that class, and its static log records which hooks ran so the
 * tests can check the run. Downloads finish off the main thread, so `waitFor` polls while idling
 * the looper.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.plugin.PluginHelper;
import ValdeRo.plugin.PluginManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	final Map<String, byte[]> files = new HashMap<>();

	/** The plugin class a plugin zip names; under Robolectric DexClassLoader finds it through its parent. */
	public static class Probe extends PluginHelper {
		/**
		 * Static, so it outlives each instance and each test; `serve` empties it before every
		 * test.
		 */
		static StringBuilder log = new StringBuilder();
		public void onApktoolProject(OpenApktoolProject open) { log.append("project ").append(open == getOpenApktoolProject()).append(';'); }
		public void ASFile(File f) { log.append("file ").append(f.getName()).append(';'); }
		public void execute() {
			try {
				InputStream in = getResourse("res.txt");
				log.append("execute ").append(new String(in.readAllBytes(), "UTF-8"));
			} catch (Exception e) { log.append(e); }
		}
	}

	@Before
	public void serve() throws Exception {
		// Port 0 takes any free port; a path missing from the map gets 404 with no body, -1 being
		// the length for an empty response.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = files.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// commit writes at once, so the host is set before the downloader reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString("pluginhost", "http://127.0.0.1:" + server.getAddress().getPort() + "/p/").commit();
		// Probe.log is static and would otherwise carry entries from an earlier test.
		Probe.log.setLength(0);
	}

	@After
	public void stop() { server.stop(0); }

	/**
	 * Entries alternate name and content, so their count must be even; an odd count throws on the
	 * last name.
	 */
	static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(bos);
		for (int i = 0; i < entries.length; i += 2) {
			z.putNextEntry(new ZipEntry(entries[i]));
			z.write(entries[i + 1].getBytes("UTF-8"));
		}
		z.close();
		return bos.toByteArray();
	}

	/**
	 * 500 turns of 20 ms, about ten seconds, idling the main looper each turn so results posted
	 * from the worker arrive.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The rows "name|state" of the downloader's list. */
	static String rows(PluginDownloader d) {
		ListAdapter a = d.getListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) a.getItem(i);
			sb.append(row.get("1")).append('|').append(row.get("2")).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Reached through MainActivity's menu, the way a user opens the downloader.
	 */
	PluginDownloader downloader() throws Exception {
		MainActivity main = MainActivityTest.start(tmp.getRoot());
		Shadows.shadowOf(main).clickMenuItem(R.id.mmain_plugin);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PluginDownloader.class, next).setup().get();
	}

	@Test
	public void listsDownloadsInstallsRunsAndDeletesPlugins() throws Exception {
		// Three pairs; the middle one's local name leaves the plugin folder.
		files.put("/p/ALLPlugins.txt", "a.zip,甲.zip\nx.zip,../evil.zip\nb.zip,乙.zip\n".getBytes("UTF-8"));
		files.put("/p/a.zip", zip("plugin.txt", Probe.class.getName() + "\n", "res.txt", "R"));
		PluginDownloader d = downloader();
		waitFor(() -> rows(d).length() > 0);
		// a name leaving the plugin folder is passed over
		assertEquals("甲.zip|未下载\n乙.zip|未下载\n", rows(d));

		// A click on a row that is not yet downloaded starts the download, saved under the local
		// name in the plugin folder.
		d.getListView().performItemClick(null, 0, 0);
		File plugin = new File(new PluginManager(d).getPluginPath(), "甲.zip");
		waitFor(() -> rows(d).startsWith("甲.zip|已下载"));
		assertArrayEquals(files.get("/p/a.zip"), Files.readAllBytes(plugin.toPath()));
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());

		// a downloaded one offers delete and install; installing twice says so and keeps it once
		for (int i = 0; i < 2; i++) {
			d.getListView().performItemClick(null, 0, 0);
			// Item 1 of the downloaded row's menu is install, and item 0 is delete.
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		assertEquals("插件已安装", ShadowToast.getTextOfLatestToast());
		assertEquals("[甲.zip]", new PluginManager(d).getInstallPlugin().toString());

		// a file's long press offers Analysis and the installed plugin, which runs on the file
		File f = tmp.newFile("x.smali");
		MainActivity main = MainActivityTest.start(tmp.getRoot());
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Row 0 is x.smali; the menu lists the analysis entry first and then each installed
		// plugin, so item 1 runs the plugin: the file hook first, then execute.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog menu = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("解析,甲.zip", String.join(",", menu.getItems()));
		menu.clickOnItem(1);
		assertEquals("file x.smali;execute R", Probe.log.toString());

		// the project screen's call: the installed plugins offered, the one picked runs on the project
		Probe.log.setLength(0);
		// The least a project needs for the screen to open: manifest, apktool.yml and
		// values/public.xml.
		File proj = tmp.newFolder("proj");
		ValdeRoUtils.stringtosd("<manifest package=\"com.a\"/>", proj + "/AndroidManifest.xml");
		ValdeRoUtils.stringtosd("version: 2.7.0\n", proj + "/apktool.yml");
		new File(proj, "res/values").mkdirs();
		ValdeRoUtils.stringtosd("<resources/>", proj + "/res/values/public.xml");
		main = MainActivityTest.start(tmp.getRoot());
		list = (ListView) main.findViewById(R.id.main_list);
		list.performItemClick(MainActivityTest.row(list, "proj"), 0, 0);
		OpenApktoolProject p = Robolectric.buildActivity(OpenApktoolProject.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		((ListView) p.findViewById(R.id.p_filelist)).performItemClick(null, 7, 7);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("project true;execute R", Probe.log.toString());

		d.getListView().performItemClick(null, 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(plugin.exists());
		assertEquals("甲.zip|未下载\n乙.zip|未下载\n", rows(d));
		// deleted, it is no longer installed nor offered; downloaded again it installs again
		assertEquals("[]", new PluginManager(d).getInstallPlugin().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("解析", String.join(",", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		d.getListView().performItemClick(null, 0, 0);
		waitFor(() -> rows(d).startsWith("甲.zip|已下载"));
		// Cleared so the null check shows that installing after a new download gives no
		// already-installed toast.
		ShadowToast.reset();
		d.getListView().performItemClick(null, 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("[甲.zip]", new PluginManager(d).getInstallPlugin().toString());
	}

	@Test
	public void refreshesDownloadsAnyUrlAndReportsFailures() throws Exception {
		files.put("/p/ALLPlugins.txt", "a.zip,甲.zip\n".getBytes("UTF-8"));
		PluginDownloader d = downloader();
		waitFor(() -> rows(d).length() > 0);
		// The host's list changes after the first load; the refresh menu item fetches it again.
		files.put("/p/ALLPlugins.txt", "a.zip,甲.zip\nb.zip,乙.zip\n".getBytes("UTF-8"));
		Shadows.shadowOf(d).clickMenuItem(R.id.mplugin_ref);
		waitFor(() -> rows(d).contains("乙.zip"));

		// any address to any path, from the menu
		files.put("/any/doc.bin", new byte[] {1, 2, 3});
		File save = new File(tmp.getRoot(), "doc.bin");
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		download(d, base + "/any/doc.bin", save);
		waitFor(() -> save.length() == 3 && "已下载".equals(ShadowToast.getTextOfLatestToast()));

		// a missing file and a server that is down give the failure toast
		download(d, base + "/any/none", new File(tmp.getRoot(), "none"));
		waitFor(() -> "获取网络数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(tmp.getRoot(), "none").exists());
		// a download cut short, or from an address without a host, fails and keeps no file
		server.createContext("/cut", ex -> {
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write(new byte[10]);
			ex.close();
		});
		for (String u : new String[] {base + "/cut", "example.com/a.zip"}) {
			ShadowToast.reset();
			download(d, u, new File(tmp.getRoot(), "cut"));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("获取网络数据失败", ShadowToast.getTextOfLatestToast());
			assertFalse(new File(tmp.getRoot(), "cut").exists());
		}
		// With the server down, refreshing the list gives the failure toast.
		server.stop(0);
		ShadowToast.reset();
		Shadows.shadowOf(d).clickMenuItem(R.id.mplugin_ref);
		waitFor(() -> "获取网络数据失败".equals(ShadowToast.getTextOfLatestToast()));

		// no plugin installed, and a plugin that names no class
		MainActivity main = MainActivityTest.start(tmp.getRoot());
		PluginManager pm = new PluginManager(main);
		// The screen is only an argument here, never started; with nothing installed `show` toasts
		// and returns.
		pm.show(new OpenApktoolProject());
		assertEquals("没有安装插件", ShadowToast.getTextOfLatestToast());
		// A zip with no plugin.txt: running it shows a dialog whose message names the missing
		// file.
		OutputStream out = new FileOutputStream(new File(pm.getPluginPath(), "bad.zip"));
		out.write(zip("res.txt", "R"));
		out.close();
		pm.run("bad.zip", null, save);
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("plugin.txt"));
	}

	/**
	 * Fills the menu's download form, address in the first field and save path in the second, and
	 * presses OK without waiting; callers poll for the result.
	 */
	static void download(PluginDownloader d, String url, File save) {
		Shadows.shadowOf(d).clickMenuItem(R.id.mplugin_download);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout form = (LinearLayout) Shadows.shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText(url);
		((EditText) form.getChildAt(1)).setText(save.getAbsolutePath());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
