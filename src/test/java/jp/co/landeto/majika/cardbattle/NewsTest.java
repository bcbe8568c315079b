/*
 * Robolectric tests of the News dialog opened from the top screen's menu. openNews clicks the menu
 * item and runs the main looper. It then waits on AsyncTask's serial executor until the feed fetch
 * has ended, and runs the looper again so the result reaches the list. news serves files from
 * stubs/server on port 18080, then checks the list, the detail dialog and its survival across
 * recreation, the browser intent for an item, and the stored read flag. unreachableFeed runs with
 * no server.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.landeto.majika.cardbattle.activities.GameTopActivity;
import jp.co.landeto.majika.cardbattle.dto.RssItemDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The top screen's News menu, its feed, detail dialog and read flags. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Opens News from the top menu and waits for the feed task; the list of the dialog. */
	private ListView openNews(GameTopActivity top) throws Exception {
		shadowOf(top).clickMenuItem(R.id.action_news);
		// Running the looper shows the dialog and starts the feed task from the click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// AsyncTask's serial executor runs this once the feed task has ended.
		final CountDownLatch done = new CountDownLatch(1);
		// Tasks on this executor run one after another, so this runnable runs only after the feed
		// task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// The wait is bounded at ten seconds, so a stuck fetch fails the test instead of hanging
		// it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The task's result is posted to the main thread, so the looper runs again before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private ActivityController<GameTopActivity> top() {
		Screens.register("Ann");
		return Robolectric.buildActivity(GameTopActivity.class).setup();
	}

	@Test
	public void news() throws Exception {
		// The port is fixed because the feed's URLs point at localhost:18080, as the item link
		// below shows; a backlog of 0 lets the system choose.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				// Each request path is served from the file of the same path under stubs/server,
				// relative to the working directory.
				byte[] b = Files.readAllBytes(new File("stubs/server", x.getRequestURI().getPath()).toPath());
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
				x.close();
			}
		});
		server.start();
		try {
			ActivityController<GameTopActivity> c = top();
			GameTopActivity top = c.get();
			ListView list = openNews(top);
			assertEquals(3, list.getAdapter().getCount());
			RssItemDto item = (RssItemDto) list.getAdapter().getItem(1);
			assertEquals("New stills in the shop", item.getTitle());
			assertEquals(0, item.getFlg());

			// Clicking item 1 opens its detail dialog with title, description and date, and marks
			// the item as read.
			list.performItemClick(null, 1, 1);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(item.getTitle(), ((TextView) d.findViewById(R.id.detail_item_title)).getText().toString());
			assertEquals("Stills of Hina, Aisa and Airi can now be bought in the album.",
					((TextView) d.findViewById(R.id.detail_item_descr)).getText().toString());
			assertEquals("Wed, 10 Apr 2024 12:00:00 +0900", ((TextView) d.findViewById(R.id.detail_item_date)).getText().toString());

			// The system recreates the screen with its dialogs, e.g. on rotation.
			top = c.recreate().get();
			shadowOf(Looper.getMainLooper()).idle();
			d = ShadowDialog.getLatestDialog();
			assertEquals(item.getTitle(), ((TextView) d.findViewById(R.id.detail_item_title)).getText().toString());
			// The queue is drained so the next call sees only the intent from the description
			// click.
			while (Screens.next() != null) {
			}
			d.findViewById(R.id.detail_item_descr).performClick();
			Intent view = Screens.next();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("http://localhost:18080/news2.html"), view.getData());

			// Stored as read: a new News dialog reads the flags from the database.
			list = openNews(top);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals(0, ((RssItemDto) list.getAdapter().getItem(0)).getFlg());
			assertEquals(1, ((RssItemDto) list.getAdapter().getItem(1)).getFlg());
		} finally {
			// stop(0) closes the server at once, freeing port 18080 for later tests.
			server.stop(0);
		}
	}

	/** No server: the list stays empty, the dialog stays up. */
	@Test
	public void unreachableFeed() throws Exception {
		// Nothing listens on the feed's port here, so the fetch gets no items: the list stays
		// empty and the dialog stays up.
		ListView list = openNews(top().get());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
