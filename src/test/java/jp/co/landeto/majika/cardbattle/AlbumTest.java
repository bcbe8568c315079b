/*
 * Robolectric tests of the album screen and the screens it opens, driven through the page bridge
 * as the web page would call it. Each test first runs open, which saves cleared-stage counts, goes
 * from the top screen to the album and keeps the activity and its bridge in fields. data reads the
 * album JSON, click calls the bridge and then runs posted main-looper work, and dialog finds a
 * shown dialog fragment's view by its tag. Two shadows make toasts and the pictures folder behave
 * as on a device for the download test.
 */
package jp.co.landeto.majika.cardbattle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.api.charge.Charge;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.landeto.majika.cardbattle.activities.AlbumActivity;
import jp.co.landeto.majika.cardbattle.activities.GameTopActivity;
import jp.co.landeto.majika.cardbattle.activities.MemoryActivity;
import jp.co.landeto.majika.cardbattle.dao.GameDataDao;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Album, buying a still, memory, still download. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private AlbumActivity a;
	/**
	 * The album's bridge; it must be fetched again after a character switch reloads the page.
	 */
	private Object jsh;

	/** A player with hina's stage 1 and all of aisa's stages cleared opens the album from the top. */
	private void open() throws Exception {
		Screens.register("Aki");
		GameDataDao dao = new GameDataDao(RuntimeEnvironment.getApplication());
		// Character 1 gets one cleared stage and character 2 gets three, which decides the titles,
		// files and clear flag checked below.
		for (int c = 1; c <= 2; c++) {
			GameDataDto g = dao.findOneByCharacter(c);
			g.setClearstagenum(c == 1 ? 1 : 3);
			dao.update(g);
		}
		GameTopActivity top = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameTopActivity.class));
		top.findViewById(R.id.btnAlbum).performClick();
		a = Screens.open(Screens.next());
		jsh = Screens.jsh(a);
	}

	private JSONObject data() throws Exception {
		// The bridge returns the page data for the album URL as a JSON string.
		return new JSONObject((String) Screens.call(jsh, "getData", "game:///album"));
	}

	private void click(String ctl) throws Exception {
		Screens.call(jsh, "click", ctl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View dialog(String tag) {
		// Throws if no dialog fragment is shown under the tag, so a missing dialog fails the test
		// here.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
	}

	@Test
	public void album() throws Exception {
		open();
		JSONObject d = data();
		JSONArray m = d.getJSONArray("memory");
		assertEquals(a.getString(R.string.fmt_album_title_clear, "ヒナ", 1), m.getJSONObject(0).getString("title"));
		// Cleared memory files follow the character and stage: character 1 stage 1 is
		// memory_011.gif, and further down character 2 stage 3 is memory_023.gif. Uncleared stages
		// use memory_q.gif.
		assertEquals("memory_011.gif", m.getJSONObject(0).getString("file"));
		assertTrue(m.getJSONObject(0).getBoolean("flag"));
		assertEquals(a.getString(R.string.fmt_album_title_not_clear, 2, 2), m.getJSONObject(1).getString("title"));
		assertEquals("memory_q.gif", m.getJSONObject(1).getString("file"));
		assertFalse(m.getJSONObject(1).getBoolean("flag"));
		// Opening the assets proves that both named files exist under web/.
		a.getAssets().open("web/memory_011.gif").close();
		a.getAssets().open("web/memory_q.gif").close();
		JSONArray s = d.getJSONArray("still");
		assertEquals("still_hina_1.png", s.getJSONObject(0).getString("filename"));
		assertFalse(s.getJSONObject(0).getBoolean("posession"));
		assertTrue(s.getJSONObject(1).getBoolean("posession"));
		// Only one of hina's stages is cleared, so her album is not marked clear; aisa's album is.
		assertFalse(d.getBoolean("clear"));

		click("memory_0");
		Intent i = Screens.next();
		assertEquals(MemoryActivity.class.getName(), i.getComponent().getClassName());
		// The memory screen receives its character and stage as string extras.
		assertEquals("1", i.getStringExtra("CHARAID"));
		assertEquals("1", i.getStringExtra("STAGEID"));

		Screens.call(jsh, "select", "chara_aisa");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webMain)).getLastLoadedUrl().endsWith("web/aisa/album.html"));
		// Selecting a character loads that character's album page, so the bridge is taken again
		// before the data is read.
		jsh = Screens.jsh(a);
		d = data();
		assertEquals("アイサ", d.getString("charactername"));
		assertTrue(d.getBoolean("clear"));
		assertEquals("memory_023.gif", d.getJSONArray("memory").getJSONObject(2).getString("file"));
		assertEquals(3, d.getJSONArray("still").getJSONObject(0).getInt("id"));

		click("btnback");
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyStill() throws Exception {
		open();
		data();
		click("still_0");
		View v = dialog("buyimagestart");
		ImageView iv = (ImageView) v.findViewById(R.id.imageStill);
		// The dialog shows the drawable matching the still's file name still_hina_1.png, along
		// with the price text.
		assertEquals(R.drawable.still_hina_1, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertEquals("200円", ((TextView) v.findViewById(R.id.textPrice)).getText().toString());
		Charge.setPaid(true);
		v.findViewById(R.id.btnBuy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One log row under SKU image_1 and the finish dialog show that the purchase went through;
		// the page is reloaded once and then reports the still as owned.
		assertEquals(1, AppService.getInstance(a).getPurchaseLog(Arrays.asList("image_1")).size());
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("buyimagefinish"));
		assertEquals(1, shadowOf((WebView) a.findViewById(R.id.webMain)).getReloadInvocations());
		assertTrue(data().getJSONArray("still").getJSONObject(0).getBoolean("posession"));
	}

	@Test
	public void memory() throws Exception {
		open();
		Screens.call(jsh, "select", "chara_aisa");
		shadowOf(Looper.getMainLooper()).idle();
		data();
		click("memory_1");
		MemoryActivity m = Screens.open(Screens.next());
		Object mj = Screens.jsh(m);
		JSONObject d = new JSONObject((String) Screens.call(mj, "getData", "game:///setting"));
		// memory_1 of the second character opens stage 2, whose clear messages and next URL the
		// memory page reads; jumping to that URL closes the screen.
		assertEquals(2, d.getInt("stagenum"));
		assertEquals("[アイサ「認めてあげるわ」]", d.getString("clearmsg1"));
		assertEquals("[最後の一戦に進みましょう]", d.getString("clearmsg2"));
		Screens.call(mj, "jumpUrl", d.getString("next_url"));
		assertTrue(m.isFinishing());
	}

	/** Android takes a null toast text (the scan's finish toast); Robolectric's shadow does not. */
	@Implements(Toast.class)
	public static class NullTextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context c, CharSequence text, int d) {
			return ShadowToast.makeText(c, text == null ? "" : text, d);
		}
	}

	/** As on Android, the folder is only named, not made (Robolectric's shadow makes it). */
	@Implements(Environment.class)
	public static class NamedPictures extends ShadowEnvironment {
		@Implementation
		protected static File getExternalStoragePublicDirectory(String type) {
			return new File(Environment.getExternalStorageDirectory(), type);
		}
	}

	@Test
	@Config(shadows = { NullTextToast.class, NamedPictures.class })
	public void downloadStill() throws Exception {
		open();
		data();
		// The album data reports still_1 as owned, so clicking it opens the download dialog rather
		// than the buy dialog.
		click("still_1");
		View v = dialog("downloadimage");
		assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id.imageStill)).getDrawable()).getBitmap());

		// Taken before saving and left uncreated by the NamedPictures shadow, so the save itself
		// has to make the folder.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		v.findViewById(R.id.btnSave).performClick();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		// The saved name is the still's name, an underscore, six digits and .png.
		assertTrue(saved[0].getName().matches("still_hina_2_\\d{6}\\.png"));
		String xml = new Scanner(a.getAssets().open("images/wp01.xml"), "UTF-8").useDelimiter("\\A").next();
		Matcher x = Pattern.compile("name=\"still_hina_2.png\">([^<]+)").matcher(xml);
		assertTrue(x.find());
		// The file's bytes equal the base64 text stored for still_hina_2.png in the asset XML.
		assertArrayEquals(Base64.decode(x.group(1), Base64.DEFAULT), Files.readAllBytes(saved[0].toPath()));
		assertEquals(a.getString(R.string.fmt_saving, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
		// The save is reported by a toast carrying the path, and the path is passed to the media
		// scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

		// the folder can't be made where a file stands
		saved[0].delete();
		dir.delete();
		// A plain file now stands where the folder goes, so making the folder fails and the error
		// toast is shown.
		assertTrue(dir.createNewFile());
		v.findViewById(R.id.btnSave).performClick();
		assertEquals(a.getString(R.string.err_picture_dir), ShadowToast.getTextOfLatestToast());
	}
}
