/*
 * Tests the system album picker: it lists albums from MediaStore's "media" provider, opens one,
 * ticks pictures within "maxpics" and passes the chosen list back up two screens. HostPictures
 * registers under "media" and serves an in-memory SQLite table; its static map keeps every picture
 * added, and each add reinstalls the provider so onCreate rebuilds the table from the whole map.
 * The test adds four pictures in two albums, then drives SysAlbumShowActivity and
 * SysAlbumPicSelectActivity, handing the result back by hand.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysAlbumShowActivityTest {

	/**
	 * The host's picture store (MediaStore's "media" provider, which Robolectric lacks): the
	 * device's pictures in a table of MediaStore's columns, queried as the provider does.
	 */
	public static class HostPictures extends ContentProvider {
		/**
		 * Static so it outlives each reinstall; insertion order keeps the rows in the order they
		 * were added.
		 */
		private static final Map<Long, String[]> PICTURES = new LinkedHashMap<Long, String[]>();
		private SQLiteDatabase db;

		/** A JPEG picture on the device, in the album of that name; the provider is (re)installed. */
		static void add(long id, String album, String path) {
			// The bucket id is derived from the album name, so pictures of one album share it: the
			// three "相机" pictures get the same id.
			PICTURES.put(id, new String[] {"b-" + album.hashCode(), album, path});
			// Reinstalling runs onCreate again with the larger map, so after four adds the table
			// holds all four rows.
			Robolectric.setupContentProvider(HostPictures.class, "media");
		}

		@Override
		public boolean onCreate() {
			// A null path opens a new in-memory database, so each install starts empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
					+ " _data TEXT, _display_name TEXT, mime_type TEXT)");
			for (Map.Entry<Long, String[]> picture : PICTURES.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("_id", picture.getKey());
				values.put("bucket_id", picture.getValue()[0]);
				values.put("bucket_display_name", picture.getValue()[1]);
				values.put("_data", picture.getValue()[2]);
				// The display name is the file name, so ".../a.jpg" gives "a.jpg".
				values.put("_display_name", Uri.parse(picture.getValue()[2]).getLastPathSegment());
				values.put("mime_type", "image/jpeg");
				db.insert("images", null, values);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("images");
			String last = uri.getLastPathSegment();
			// A URI ending in digits, such as one ending in "101", is a single picture: the
			// caller's selection is replaced by a match on _id.
			if (last != null && last.matches("\\d+")) {
				selection = "_id=?";
				selectionArgs = new String[] {last};
			}
			// Projection and sort order are the caller's, with no grouping.
			return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider is read-only, and every write method throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException();
		}
	}

	/** Job 18: the albums, an album's pictures ticked (within maxpics) and handed back up. */
	@Test
	public void picksPicturesOfAnAlbumWithinTheLimit() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
		HostPictures.add(101, "相机", dir + "/a.jpg");
		HostPictures.add(102, "相机", dir + "/b.jpg");
		HostPictures.add(103, "相机", dir + "/c.jpg");
		HostPictures.add(104, "微信", dir + "/d.jpg");

		// as the record screens start it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysAlbumShowActivity.class).putExtra("maxpics", "2");
		SysAlbumShowActivity albums = Robolectric.buildActivity(SysAlbumShowActivity.class, intent).setup().get();
		ListView albumList = albums.findViewById(R.id.sysAlbumListView);
		// Four pictures in two albums make two rows.
		StubServerRule.waitFor(() -> albumList.getAdapter().getCount() == 2);
		// ordered by name: 微信, 相机
		View cameraRow = albumList.getAdapter().getView(1, null, albumList);
		assertEquals("相机", ((TextView) cameraRow.findViewById(R.id.albumName)).getText().toString());
		// The camera album row shows its picture count in brackets.
		assertEquals("(3)", ((TextView) cameraRow.findViewById(R.id.albumCount)).getText().toString());
		albumList.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult open = shadowOf(albums).getNextStartedActivityForResult();
		// The limit is forwarded unchanged to the album's picture screen.
		assertEquals("2", open.intent.getStringExtra("maxpics"));

		SysAlbumPicSelectActivity select = Robolectric.buildActivity(SysAlbumPicSelectActivity.class, open.intent).setup().get();
		GridView grid = select.findViewById(R.id.sysAlbumPicGridView);
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 3);
		// Ticking all three pictures goes over the limit of 2.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		select.findViewById(R.id.iv_title_right).performClick();
		assertEquals("本次最多可传2张图片", ShadowToast.getTextOfLatestToast());
		// Confirming over the limit shows a toast and keeps the screen open.
		assertTrue(!select.isFinishing());
		// Clicking position 1 again unticks b.jpg, which leaves a.jpg and c.jpg.
		grid.performItemClick(null, 1, 1);
		select.findViewById(R.id.iv_title_right).performClick();
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// Given the result, the album list finishes and passes the pictures on under
		// "KEY_SYSALBUM".
		shadowOf(albums).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertTrue(albums.isFinishing());
		SysAlbumPicListBean picked = (SysAlbumPicListBean) shadowOf(albums).getResultIntent()
				.getSerializableExtra("KEY_SYSALBUM");
		assertEquals(2, picked.getAlbumPicList().size());
		// The pictures come back in grid order, a.jpg before c.jpg.
		assertEquals(dir + "/a.jpg", picked.getAlbumPicList().get(0).getPicPath());
		assertEquals(dir + "/c.jpg", picked.getAlbumPicList().get(1).getPicPath());
	}
}
