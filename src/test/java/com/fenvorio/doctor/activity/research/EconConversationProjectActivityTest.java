/*
 * Tests the project team's chat against the stub server, which keeps messages in its
 * "projectChats" table. open builds the chat for a project id taken from "KEY_PROJECT_ID" and
 * waits for its first messages to load. adapter unwraps the list's header adapter so that indices
 * count messages, and bubble reads a message at such an index. colleagueWrites stores a message
 * from another doctor directly in the table, and picture writes a small JPEG that stands in as the
 * camera's output. The tests cover sending text and a photo, copying, opening a profile, the push
 * receiver, empty input and pulling older messages.
 */
package com.fenvorio.doctor.activity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.receiver.EconJPushReceiver;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the project team's chat. */
@RunWith(RobolectricTestRunner.class)
public class EconConversationProjectActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Runs before each test so that no FileProvider folder state from one test carries into the
	 * next.
	 */
	@Before
	public void forgetFileProviderFolders() {
		StubServerRule.forgetFileProviderFolders();
	}

	static ListAdapter adapter(EconConversationProjectActivity chat) {
		// The list is wrapped in a HeaderViewListAdapter; the wrapped adapter's index 0 is the
		// first message, whereas the list's own positions count the header row.
		return ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.conversationListView)).getAdapter())
				.getWrappedAdapter();
	}

	static EconConversationBean bubble(EconConversationProjectActivity chat, int index) {
		return (EconConversationBean) adapter(chat).getItem(index);
	}

	static EconConversationProjectActivity open(String projectId) {
		EconConversationProjectActivity chat = Robolectric.buildActivity(EconConversationProjectActivity.class,
				new Intent().putExtra("KEY_PROJECT_ID", projectId)).setup().get();
		// open only returns once at least two messages are shown, so a project needs two or more
		// stored messages before it is opened.
		StubServerRule.waitFor(() -> adapter(chat).getCount() >= 2);
		return chat;
	}

	/** A colleague's message in the project's chat, as the server keeps what others sent. */
	static void colleagueWrites(String projectId, String text, String time) {
		// With true, the fastjson object keeps its keys in insertion order.
		JSONObject message = new JSONObject(true);
		// The id is built from the time, so two messages written with the same time share one id.
		message.put("id", "pc-" + time);
		message.put("projectId", projectId);
		message.put("doctorId", "d-0005");
		// These text messages use type "2"; the photo sent in the first test is found by type "1".
		message.put("type", "2");
		message.put("descriptorInfo", text);
		message.put("consultTime", time);
		SERVER.server().store().add("projectChats", message);
	}

	static File picture(Context context, String name) throws IOException {
		File file = new File(context.getCacheDir(), name);
		// A 40 by 30 bitmap filled with one colour, saved as a JPEG at quality 90 in the cache
		// folder.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366AA);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Reads the team's messages, sends a text and a photo, copies a text and opens a colleague's profile. */
	@Test
	public void readsSendsTextAndAPhotoCopiesAndOpensAProfile() throws IOException {
		SERVER.signIn();
		EconConversationProjectActivity chat = open("pj-02");
		// The number of messages loaded before sending; new bubbles are then expected at index
		// read, read + 1 and so on.
		int read = adapter(chat).getCount();
		assertEquals("冠心病随访数据请本周提交。", bubble(chat, 0).getMsgText());
		assertEquals("周明远", bubble(chat, 0).getMsgSenderName());
		assertFalse(bubble(chat, 0).isSender());

		((EditText) chat.findViewById(R.id.inputEdit)).setText("已提交，请查收。");
		chat.findViewById(R.id.conversation_sendBtn).performClick();
		// Waits until the new bubble sits at index read and its send status reads 0, which the
		// assertions below rely on.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == read + 1 && bubble(chat, read).getSendStatus() == 0);
		assertTrue(bubble(chat, read).isSender());
		List<JSONObject> stored = SERVER.server().store().findAll("projectChats", "descriptorInfo", "已提交，请查收。");
		assertEquals("d-0001", stored.get(0).getString("doctorId"));
		assertEquals("pj-02", stored.get(0).getString("projectId"));

		// The three permissions are granted up front so the take-picture button goes straight to
		// the camera intent.
		shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		chat.findViewById(R.id.plusImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePictureBtn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The chat chose where the photo should be written; the test moves its JPEG into the
		// external cache folder under that Uri's last path segment, as a camera would, and the
		// rename must succeed.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(picture(chat, "shot.jpg").renameTo(new File(chat.getExternalCacheDir(), output.getLastPathSegment())));
		// The result carries no data intent, so the chat has to read the photo from the file it
		// asked for.
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		StubServerRule.waitFor(() -> adapter(chat).getCount() == read + 2 && bubble(chat, read + 1).getSendStatus() == 0);
		assertEquals(1, bubble(chat, read + 1).getMsgType());
		JSONObject photo = SERVER.server().store().find("projectChats", "type", "1");
		// The bubble's big image matches what the server stored for the photo message.
		assertEquals(photo.getString("bigImage"), bubble(chat, read + 1).getBigImage());

		// a long press copies the text pressed (the list's row 1 is its first message)
		ListView list = chat.findViewById(R.id.conversationListView);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.copyLayout).performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("冠心病随访数据请本周提交。", clipboard.getText().toString());

		// Pressing the sender's picture on the first message opens the profile of its sender,
		// d-0004.
		adapter(chat).getView(0, null, list).findViewById(R.id.msgSenderImg).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(CommentDoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("d-0004", profile.getStringExtra("userId"));
	}

	/** The project chat notification: a tap opens the chat; one arriving while it is open reloads it. */
	@Test
	public void notificationOpensTheChatAndReloadsAnOpenOne() {
		SERVER.signIn();
		Context context = RuntimeEnvironment.getApplication();
		EconJPushReceiver receiver = new EconJPushReceiver();
		// The notification's extra names the project chat as its category and carries the project
		// id in "cmd".
		String extra = "{\"cat\":\"projectChat\",\"nid\":\"pc-pj-03\",\"cmd\":\"pj-03\"}";
		receiver.onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// The receiver starts the chat from the application context, so the started intent is read
		// from the application's shadow.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EconConversationProjectActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("pj-03", opened.getStringExtra("KEY_PROJECT_ID"));

		// Two messages are stored before opening, enough for open's wait to finish.
		colleagueWrites("pj-03", "足病筛查表已上传。", "2024-04-01 10:00:00");
		colleagueWrites("pj-03", "请各中心核对。", "2024-04-01 10:05:00");
		EconConversationProjectActivity chat = open("pj-03");
		// This third message is stored after the chat has loaded, so it only shows up through the
		// reload below.
		colleagueWrites("pj-03", "明天上午讨论。", "2024-04-02 08:00:00");
		// A notification received, rather than opened, with the same extra while this chat is open
		// makes it reload, bringing the count to three.
		receiver.onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3));
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 3);
		assertEquals("明天上午讨论。", bubble(chat, 2).getMsgText());
	}

	/** An empty message is not sent; a pull brings the older messages before those shown. */
	@Test
	public void emptyTextAndOlderMessages() {
		SERVER.signIn();
		// Twelve messages, for i from 10 to 21; the two-digit minutes keep their times in text
		// order.
		for (int i = 10; i < 22; i++) {
			colleagueWrites("pj-01", "第" + i + "条", "2024-05-01 10:" + i + ":00");
		}
		// all also counts any messages the stub server already held for this project.
		int all = SERVER.server().store().findAll("projectChats", "projectId", "pj-01").size();
		EconConversationProjectActivity chat = Robolectric.buildActivity(EconConversationProjectActivity.class,
				new Intent().putExtra("KEY_PROJECT_ID", "pj-01")).setup().get();
		// The first page shows the ten newest messages, with the last one written at the bottom.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 10);
		assertEquals("第21条", bubble(chat, 9).getMsgText());
		int stored = SERVER.server().store().table("projectChats").size();
		// The input is still empty, so pressing send only shows a toast and stores nothing.
		chat.findViewById(R.id.conversation_sendBtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, SERVER.server().store().table("projectChats").size());

		PulldownListView list = chat.findViewById(R.id.conversationListView);
		// Scrolls to the top and lets the main looper finish its pending work before the drag
		// starts.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long down = SystemClock.uptimeMillis();
		// A drag from y 20 down to y 500 in five steps of 96 pixels, starting at the top of the
		// list, is the pull that loads older messages.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + 96 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, 500, 0));
		// The list grows to at most twenty messages, or to all those stored if there are fewer.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == Math.min(20, all));
		assertEquals("第21条", bubble(chat, adapter(chat).getCount() - 1).getMsgText());
		// The older page is placed above the shown messages, so the first bubble is now a message
		// the stub server held before this test wrote any.
		assertEquals("本月随访请在25日前完成。", bubble(chat, 0).getMsgText());
	}
}
