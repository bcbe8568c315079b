/*
 * Downloads a feed on a background thread, pull-parses its items and stores each one through
 * AppService.saveRssData, then appends the rows to the list adapter on the UI thread. The stored
 * id and read flag are set back onto each parsed row, so an item already in storage keeps its read
 * state.
 */
package jp.co.landeto.majika.cardbattle.rss;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import jp.co.landeto.majika.cardbattle.dto.RssDataDto;
import jp.co.landeto.majika.cardbattle.dto.RssItemDto;
import jp.co.landeto.majika.cardbattle.service.AppService;

/**
 * Fetches an RSS 2.0 feed, stores its items (keeping their read flags) and adds them to the adapter.
 * An unreachable feed or a bad document adds nothing.
 */
public class RssParserTask extends AsyncTask<String, Void, ArrayList<RssItemDto>> {
	private static final String TAG = "RssParserTask";
	private AppService mService;
	private RssListAdapter mAdapter;

	public RssParserTask(Activity activity, RssListAdapter adapter) {
		mService = AppService.getInstance(activity.getApplicationContext());
		mAdapter = adapter;
	}

	@Override
	protected ArrayList<RssItemDto> doInBackground(String... params) {
		HttpURLConnection con = null;
		try {
			// params[0] is the feed URL. Any failure in connecting, reading or parsing ends in the
			// catch, which yields an empty list, so onPostExecute adds nothing.
			con = (HttpURLConnection) new URL(params[0]).openConnection();
			InputStream is = con.getInputStream();
			try {
				return parse(is);
			} finally {
				// The stream is closed before the outer finally disconnects the connection.
				is.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "feed not read: " + e);
			return new ArrayList<RssItemDto>();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Reads each item's title, link, description and pubDate, stores it and returns the rows.
	 */
	private ArrayList<RssItemDto> parse(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, null);
		ArrayList<RssItemDto> items = new ArrayList<RssItemDto>();
		RssItemDto cur = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			String tag = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if ("item".equals(tag)) {
					cur = new RssItemDto();
				} else if (cur == null) {
					// Tags outside an item, such as the channel's own title, are skipped because
					// no row is open.
					continue;
				} else if ("title".equals(tag)) {
					// nextText reads the element's text and leaves the parser on the element's end
					// tag.
					cur.setTitle(parser.nextText());
				} else if ("link".equals(tag)) {
					cur.setLink(parser.nextText());
				} else if ("description".equals(tag)) {
					cur.setDescription(parser.nextText());
				} else if ("pubDate".equals(tag)) {
					cur.setDate(parser.nextText());
				}
			} else if (type == XmlPullParser.END_TAG && "item".equals(tag)) {
				items.add(cur);
				cur = null;
			}
		}
		// Stored only once the whole document has been read.
		for (RssItemDto item : items) {
			// For a link that is already stored, the stored row's id and flag come back instead of
			// the parsed item's values.
			RssDataDto saved = mService.saveRssData(item);
			item.setId(saved.getId());
			item.setFlg(saved.getFlg());
		}
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<RssItemDto> items) {
		for (RssItemDto item : items) {
			mAdapter.add(item);
		}
	}
}
