/*
 * Drives the consultation screen through Robolectric against the server held by a shared class
 * rule, and checks both what the screen shows and what the server stores. Each test seeds
 * patients, consultations and messages into the server's store through the static helpers. It then
 * opens the screen, either directly with the consult, patient-id and patient-name extras or from
 * the intent that another screen started. It clicks views, waits for the asynchronous loads and
 * compares the list's bubbles with the stored rows. The helpers are package-visible so that the
 * gallery test can reuse the same rule and the same seeding.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.econindex.PatientTeachActivity;
import com.fenvorio.doctor.adapter.EconConversationAdapter;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.receiver.EconJPushReceiver;
import com.fenvorio.doctor.util.ImageOperUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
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

@RunWith(RobolectricTestRunner.class)
public class EconConversationActivityTest {
	/**
	 * The gallery test points its own class rule at this field, so both classes use one server
	 * instance. Every test seeds under its own consultation and patient ids (c-15, c-16, …), so
	 * rows from one test never match another test's queries.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Before
	public void forgetFileProviderFolders() {
		// Runs before every test. The camera test maps the address handed to the camera onto a
		// file in the external cache, and it depends on this rule-side state being reset first.
		StubServerRule.forgetFileProviderFolders();
	}

	/** A patient who registered in the patients' app. */
	static void patient(String patientId, String name) {
		// Passing true makes fastjson keep the keys in insertion order.
		JSONObject patient = new JSONObject(true);
		patient.put("patientId", patientId);
		patient.put("patientName", name);
		patient.put("sex", "男");
		patient.put("age", "56");
		patient.put("picUrl", "");
		// The user id is derived from the patient id, so "p-15" gives "u-p-15".
		patient.put("userId", "u-" + patientId);
		SERVER.server().store().add("patients", patient);
	}

	/** A consultation that the patient opened with the doctor (no doctor screen creates one). */
	static void chat(String chatId, String doctorId, String patientId, String name) {
		// Seeds the patient first, so the consultation's patientId points at a stored patient.
		patient(patientId, name);
		JSONObject chat = new JSONObject(true);
		chat.put("chatId", chatId);
		chat.put("doctorId", doctorId);
		chat.put("patientId", patientId);
		chat.put("patientName", name);
		chat.put("newFlag", "1");
		chat.put("descriptorInfo", "头晕");
		chat.put("consultDate", "2024-03-01 09:00:00");
		SERVER.server().store().add("chats", chat);
	}

	/** A message in the consultation: from the patient (client "2") or sent by the doctor before. */
	static JSONObject message(String chatId, String fromId, boolean fromDoctor, int minute, String type, String content) {
		JSONObject message = new JSONObject(true);
		// The id joins the consultation and the minute, so "c-15" at minute 3 gives "c-15-m3". Two
		// messages at the same minute in one consultation would share an id.
		message.put("id", chatId + "-m" + minute);
		message.put("chatId", chatId);
		message.put("type", type);
		message.put("content", content);
		message.put("json", "");
		// Only type "1" gets image paths. Minute 3 gives "/upload/chat/3.jpg", and the next line
		// gives "/upload/chat/3_small.jpg". Every other type gets empty strings, which is why the
		// gallery test can expect the third minute's path.
		message.put("bigImage", "1".equals(type) ? "/upload/chat/" + minute + ".jpg" : "");
		message.put("smallImage", "1".equals(type) ? "/upload/chat/" + minute + "_small.jpg" : "");
		// The minute fills the minutes field, padded to two digits, so 5 gives "10:05:00" on a
		// fixed day. Sorting by this string therefore follows minute order as long as the minute
		// stays below 60; the tests use at most 17.
		message.put("consultTime", String.format("2024-03-01 10:%02d:00", minute));
		message.put("client", fromDoctor ? "1" : "2");
		message.put("fromId", fromId);
		message.put("fromName", fromDoctor ? "体验医生" : "王小明");
		message.put("fromImage", "");
		// Hands back whatever the store's add returns; none of the callers here use it.
		return SERVER.server().store().add("chatMessages", message);
	}

	/** The conversation screen as the chat tab opens it. */
	static EconConversationActivity open(String chatId, String patientId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EconConversationActivity.class);
		intent.putExtra("KEY_CONSULT_ID", chatId);
		intent.putExtra("KEY_PATIENT_ID", patientId);
		intent.putExtra("KEY_PATIENT_NAME", name);
		// setup() takes the activity through create, start, resume and visible, so the screen's
		// first load has been issued when this returns.
		return Robolectric.buildActivity(EconConversationActivity.class, intent).setup().get();
	}

	static EconConversationAdapter adapter(Activity chat) {
		ListView list = chat.findViewById(R.id.conversationListView);
		// The list wraps its adapter in a HeaderViewListAdapter because it has a header row.
		// Unwrapping it makes index 0 the first bubble, whereas a click position on the list
		// itself counts the header as position 0.
		return (EconConversationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static android.widget.ListAdapter rows(ListView list) {
		// The same unwrapping for the picker screens' lists, so that row 0 is the first real item.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static EconConversationBean bubble(Activity chat, int index) {
		return (EconConversationBean) adapter(chat).getItem(index);
	}

	/** The view of one bubble, as the list shows it. */
	static View bubbleView(Activity chat, int index) {
		ListView list = chat.findViewById(R.id.conversationListView);
		// A null convertView makes the adapter build a fresh view for that bubble, so its click
		// listeners can be fired without the list having to lay the row out.
		return adapter(chat).getView(index, null, list);
	}

	/** The stored messages of a consultation, in the order sent. */
	static List<JSONObject> stored(String chatId) {
		// The tests index the result with get(0), get(1) and so on, so they rely on it coming back
		// in sending order.
		return SERVER.server().store().findAll("chatMessages", "chatId", chatId);
	}

	/** Picks the item of the "+" grid ("快捷回复", "预置问卷", "自建问卷", "图片", "患教"). */
	static void plus(Activity chat, int item) {
		// The plus button opens a dialog, and its grid is taken from the most recent dialog.
		chat.findViewById(R.id.plusImg).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.converstion_gv_type);
		// Passes the index as both position and id. The grid has no header, so position 0 is the
		// first item.
		grid.performItemClick(null, item, item);
		// Runs the main-thread work posted by the click, such as a dialog or an activity start,
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void drag(ListView list, float fromY, float toY) {
		// One gesture is synthesized: a down, five evenly spaced moves 20 ms apart, and an up at
		// 120 ms, all at x = 100.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// From 20 to 500 the step is 480 / 5 = 96, so the moves land at 116, 212, 308, 404 and
			// 500. The last move reaches the target, so the up carries no extra travel.
			float y = fromY + (toY - fromY) * i / 5;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small JPEG file, as the camera or the album leaves one. */
	static File picture(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Builds a 40×30 bitmap filled with one opaque colour and writes it as a JPEG at quality
		// 90 into the app's cache directory, where the camera and album tests pick it up.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366AA);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The bytes that the stand-in serves at a path, once their type is an image's. */
	static byte[] served(String path) throws IOException {
		URLConnection connection = new URL(SERVER.server().url() + path).openConnection();
		// Checks the content type before reading, so a path answered with something other than an
		// image fails here rather than in a byte comparison.
		assertTrue(connection.getContentType().startsWith("image/"));
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** Job 15: the chat tab opens the consultation; its history, older messages on a pull, copy. */
	@Test
	public void opensFromTheChatTabReadsHistoryPullsOlderAndCopiesAText() {
		// Signs in and keeps the doctor, whose id the seeded consultation must carry for the
		// screen to show it.
		DoctorBean doctor = SERVER.signIn();
		chat("c-15", doctor.getId(), "p-15", "王小明");
		for (int minute = 1; minute <= 12; minute++) {
			// Even minutes come from the doctor and odd ones from the patient, so minute 1 is the
			// patient's and minute 2 the doctor's.
			boolean fromDoctor = minute % 2 == 0;
			message("c-15", fromDoctor ? doctor.getId() : "p-15", fromDoctor, minute, "2", "消息" + minute);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_chat).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.Pulldown_lv_pice) != null);
		PulldownListView consultations = main.findViewById(R.id.Pulldown_lv_pice);
		// Counts only real rows, because the consultation list has header and footer views.
		StubServerRule.waitFor(() -> consultations.getAdapter().getCount() - consultations.getHeaderViewsCount()
				- consultations.getFooterViewsCount() > 0);
		((EditText) main.findViewById(R.id.piceservice_et_search)).setText("王小明");
		main.findViewById(R.id.piceservice_iv_search).performClick();
		// The search has to narrow the list to the single consultation seeded for this test.
		StubServerRule.waitFor(() -> consultations.getAdapter().getCount() - consultations.getHeaderViewsCount()
				- consultations.getFooterViewsCount() == 1);
		// Position 1 is the first consultation, since position 0 is the list's header.
		consultations.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Building the screen from the started intent tests the extras as the consultation list
		// actually set them.
		EconConversationActivity chat = Robolectric.buildActivity(EconConversationActivity.class, next).setup().get();

		// The first page holds 10 of the 12 messages, minutes 3 to 12. That is why bubble 0 is
		// minute 3's text and bubble 1, minute 4, is the doctor's own.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 10);
		assertEquals("消息3", bubble(chat, 0).getMsgText());
		assertTrue(bubble(chat, 1).isSender());

		PulldownListView list = chat.findViewById(R.id.conversationListView);
		// Scrolls to the top and lets 100 ms of frames pass, so the pull below starts at the head
		// of the list.
		list.setSelection(0);
		// a frame passes, so the list is laid out at its top
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// A downward drag of 480 pixels from near the top is the gesture that loads older
		// messages.
		drag(list, 20, 500);
		// The pull adds the two remaining messages in front, so the first bubble becomes minute 1.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 12);
		assertEquals("消息1", bubble(chat, 0).getMsgText());

		// Position 1 on the list is bubble 0 because of the header, so the copy takes minute 1's
		// text.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.copyLayout).performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("消息1", clipboard.getText().toString());
		assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	/** Job 16: a text is sent; one that failed shows the red mark and is sent again; blank is refused. */
	@Test
	public void sendsATextAndResendsOneThatFailed() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-16", doctor.getId(), "p-16", "李华");
		EconConversationActivity chat = open("c-16", "p-16", "李华");
		EditText input = chat.findViewById(R.id.inputEdit);

		// Only spaces: the toast shows and no bubble is added, so blank input is caught before
		// anything is sent.
		input.setText("   ");
		chat.findViewById(R.id.conversation_sendBtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, adapter(chat).getCount());

		input.setText("血压控制得不错");
		chat.findViewById(R.id.conversation_sendBtn).performClick();
		// A send status of 0 marks a bubble as delivered; the failed case below sets -1.
		StubServerRule.waitFor(() -> bubble(chat, 0).getSendStatus() == 0);
		assertEquals("血压控制得不错", stored("c-16").get(0).getString("content"));
		// The server records the signed-in doctor as the sender.
		assertEquals(doctor.getId(), stored("c-16").get(0).getString("fromId"));

		// Inside this block the send cannot reach the server, so the bubble ends with status -1.
		StubServerRule.unreachable(() -> {
			input.setText("明天复查");
			chat.findViewById(R.id.conversation_sendBtn).performClick();
			StubServerRule.waitFor(() -> bubble(chat, 1).getSendStatus() == -1);
		});
		View failed = bubbleView(chat, 1);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.sendFailImg).getVisibility());
		// Tapping the red mark resends the same bubble in place. It stays at index 1, returns to
		// status 0, and the store ends with two rows because the failed attempt stored nothing.
		failed.findViewById(R.id.sendFailImg).performClick();
		StubServerRule.waitFor(() -> bubble(chat, 1).getSendStatus() == 0);
		assertEquals(2, stored("c-16").size());
		assertEquals("明天复查", stored("c-16").get(1).getString("content"));
	}

	/** Job 17: "快捷回复" lists the doctor's templates and a tap puts one in the input box. */
	@Test
	public void insertsAQuickReplyFromTheTemplates() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-17", doctor.getId(), "p-17", "赵敏");
		// written in the settings' template editor
		for (String text : new String[] {"请按时服药", "下周来门诊复查"}) {
			SetMouldAddActivity editor = Robolectric.buildActivity(SetMouldAddActivity.class).setup().get();
			((EditText) editor.findViewById(R.id.set_et_mouldadd)).setText(text);
			editor.findViewById(R.id.tv_title_right).performClick();
			StubServerRule.waitFor(editor::isFinishing);
		}
		EconConversationActivity chat = open("c-17", "p-17", "赵敏");
		plus(chat, 0);
		// The template dialog fills its list asynchronously, so the list and its adapter may both
		// be absent at first.
		StubServerRule.waitFor(() -> {
			ListView moulds = ShadowDialog.getLatestDialog().findViewById(R.id.set_lv_mould);
			return moulds != null && moulds.getAdapter() != null && moulds.getAdapter().getCount() == 2;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView moulds = dialog.findViewById(R.id.set_lv_mould);
		// This list has no header, so position 1 picks the second template. The pick also has to
		// close the dialog.
		moulds.performItemClick(null, 1, 1);
		assertEquals("下周来门诊复查", ((EditText) chat.findViewById(R.id.inputEdit)).getText().toString());
		assertTrue(!dialog.isShowing());
	}

	/** Job 18: a picture from the camera and one from the album are sent, kept and served by the server. */
	@Test
	public void sendsAPictureFromTheCameraAndFromTheAlbum() throws IOException {
		DoctorBean doctor = SERVER.signIn();
		chat("c-18", doctor.getId(), "p-18", "孙丽");
		EconConversationActivity chat = open("c-18", "p-18", "孙丽");
		Application app = RuntimeEnvironment.getApplication();
		// Grants the camera and storage permissions up front, so the screen goes straight to the
		// camera and album intents instead of a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Grid item 3 opens the dialog with the camera and album buttons.
		plus(chat, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePictureBtn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries the address it should write to. Its last path segment is the
		// file name expected in the external cache.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera writes its shot to the file behind the FileProvider address
		assertTrue(picture("shot.jpg").renameTo(new File(chat.getExternalCacheDir(), output.getLastPathSegment())));
		// The result carries no data, because the picture sits at the output address.
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 1 && bubble(chat, 0).getSendStatus() == 0);
		assertEquals(1, bubble(chat, 0).getMsgType());
		// The bubble's big-image path has to equal the path the server stored for the message.
		assertEquals(stored("c-18").get(0).getString("bigImage"), bubble(chat, 0).getBigImage());
		assertEquals("1", stored("c-18").get(0).getString("type"));

		File chosen = picture("album.jpg");
		// Registers the album picture under media id 7, the id the picked address below ends in.
		SysAlbumShowActivityTest.HostPictures.add(7, "相机", chosen.getAbsolutePath());
		plus(chat, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.albumSelectBtn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album's answer is the content address for media id 7.
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, picked);
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 2 && bubble(chat, 1).getSendStatus() == 0);
		// The stored file name is the picked file's own name.
		assertEquals("album.jpg", stored("c-18").get(1).getString("fileName"));
		// the picture as the app sends it is served at both addresses of the answer
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Recomputes the upload: the picture is scaled within 720×1280 and re-encoded as JPEG at
		// quality 80. Both served addresses must return exactly these bytes.
		ImageOperUtil.compressImage(chosen.getAbsolutePath(), 720.0F, 1280.0F).compress(Bitmap.CompressFormat.JPEG, 80, sent);
		assertArrayEquals(sent.toByteArray(), served(bubble(chat, 1).getBigImage()));
		assertArrayEquals(sent.toByteArray(), served(bubble(chat, 1).getSmallImage()));
	}

	/** Job 19: questionnaires (library, own) and education material picked and sent; each bubble opens its page. */
	@Test
	public void sendsQuestionnairesAndEducationAndOpensEachBubble() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-19", doctor.getId(), "p-19", "周强");
		EconConversationActivity chat = open("c-19", "p-19", "周强");

		plus(chat, 1);
		Intent types = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("EconConvers", types.getStringExtra("TODO"));
		QuestionTypeSelectedActivity picker = Robolectric.buildActivity(QuestionTypeSelectedActivity.class, types).setup().get();
		ListView groups = picker.findViewById(R.id.questionTypeParent);
		// The picker loads three groups; position 1 is then picked in the group list and again in
		// the type list.
		StubServerRule.waitFor(() -> groups.getAdapter().getCount() == 3);
		groups.performItemClick(null, 1, 0);
		((ListView) picker.findViewById(R.id.questionType)).performItemClick(null, 1, 0);
		QuestionLibraryActivity library = Robolectric.buildActivity(QuestionLibraryActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		ListView questions = library.findViewById(R.id.questionLibraryListView);
		StubServerRule.waitFor(() -> rows(questions).getCount() > 0);
		// Tapping add on the first library question sends it into the consultation. The test never
		// hands a result back to the chat, yet a row is stored.
		rows(questions).getView(0, null, questions).findViewById(R.id.questionAdd).performClick();
		StubServerRule.waitFor(() -> stored("c-19").size() == 1);
		// The stored title is kept, so the reopened history can be compared with it.
		String libraryTitle = stored("c-19").get(0).getString("content");

		plus(chat, 2);
		ShadowActivity.IntentForResult own = shadowOf(chat).getNextStartedActivityForResult();
		QuestionMyselfActivity mine = Robolectric.buildActivity(QuestionMyselfActivity.class, own.intent).setup().get();
		ListView myQuestions = mine.findViewById(R.id.myQuestionListView);
		StubServerRule.waitFor(() -> rows(myQuestions).getCount() == 2);
		rows(myQuestions).getView(0, null, myQuestions).findViewById(R.id.questionAdd).performClick();
		// The own-questionnaire picker is different: its result code and intent are delivered to
		// the chat, and the second row is only awaited after that.
		shadowOf(chat).receiveResult(own.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		StubServerRule.waitFor(() -> stored("c-19").size() == 2);

		plus(chat, 4);
		// Grid item 4 starts the education-material screen for a result.
		Intent teaching = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(PatientTeachActivity.class.getName(), teaching.getComponent().getClassName());
		PatientTeachActivity teach = Robolectric.buildActivity(PatientTeachActivity.class, teaching).setup().get();
		ListView materials = teach.findViewById(R.id.pull_down);
		StubServerRule.waitFor(() -> rows(materials).getCount() > 0);
		// Tapping the detail icon on the first material sends it; the third bubble must reach
		// status 0.
		rows(materials).getView(0, null, materials).findViewById(R.id.iv_details).performClick();
		StubServerRule.waitFor(() -> stored("c-19").size() == 3 && bubble(chat, 2).getSendStatus() == 0);
		// The material's URL is read from the server's teachMaterials row "tm-01", which the test
		// itself does not seed.
		String url = SERVER.server().store().find("teachMaterials", "id", "tm-01").getString("url");
		// The own questionnaire is stored as type "3" and the education material as type "4".
		assertEquals("3", stored("c-19").get(1).getString("type"));
		assertEquals("4", stored("c-19").get(2).getString("type"));

		// the history as the server keeps it
		EconConversationActivity again = open("c-19", "p-19", "周强");
		StubServerRule.waitFor(() -> adapter(again).getCount() == 3);
		assertEquals(libraryTitle, bubble(again, 0).getQuesstionName());
		assertEquals("术后恢复随访表", bubble(again, 1).getQuesstionName());
		bubbleView(again, 1).findViewById(R.id.msg_rl_ques).performClick();
		Intent page = shadowOf(again).getNextStartedActivity();
		assertEquals(BrowserQuestonActivity.class.getName(), page.getComponent().getClassName());
		// The own-questionnaire bubble opens the questionnaire browser at a relative page
		// addressed by its id "mq-01" and type 1.
		assertEquals("/quession/quessionPage/quessionDetail4App.html?id=mq-01&type=1", page.getStringExtra("KEY_URL"));
		bubbleView(again, 2).findViewById(R.id.msg_rl_ques).performClick();
		page = shadowOf(again).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The education bubble opens the plain browser, marked with the PATIENT_TEACH source and
		// carrying the material's stored URL and its title.
		assertEquals("PATIENT_TEACH", page.getStringExtra("KEY_FROM_SOURCE"));
		assertEquals(url, page.getStringExtra("KEY_URL"));
		assertEquals("高血压饮食指导", page.getStringExtra("key_title"));
	}

	/** Job 20, and job 15 from the patient's screen: the avatar opens the patient, whose 咨询 opens the chat. */
	@Test
	public void opensThePatientFromAReceivedAvatarAndTheChatFromThePatient() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-20", doctor.getId(), "p-20", "钱芳");
		message("c-20", "p-20", false, 1, "2", "医生您好");
		message("c-20", doctor.getId(), true, 2, "2", "您好，请讲");
		EconConversationActivity chat = open("c-20", "p-20", "钱芳");
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 2);

		// Bubble 0 is the patient's message, so its avatar is the patient's.
		bubbleView(chat, 0).findViewById(R.id.msgSenderImg).performClick();
		// The patient screen is started for a result only after some asynchronous step, so its
		// start is awaited before being read.
		StubServerRule.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(ManageItemPatientActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("钱芳", ((Patient) open.getSerializableExtra("patient")).getPatientName());

		ManageItemPatientActivity patient = Robolectric.buildActivity(ManageItemPatientActivity.class, open).setup().get();
		// Waits until the main looper is idle and the nickname shows the patient, so the grid
		// below is ready.
		StubServerRule.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle()
				&& "钱芳".equals(((android.widget.TextView) patient.findViewById(R.id.tv_manageitem_nick)).getText().toString()));
		GridView items = patient.findViewById(R.id.gv_item_patient);
		// Grid position 4 on the patient screen starts a conversation with this patient.
		items.performItemClick(null, 4, 4);
		Intent consult = shadowOf(patient).getNextStartedActivity();
		assertEquals(EconConversationActivity.class.getName(), consult.getComponent().getClassName());
		EconConversationActivity fromPatient = Robolectric.buildActivity(EconConversationActivity.class, consult).setup().get();
		// Opened from the patient, the screen shows the same two messages as the consultation.
		StubServerRule.waitFor(() -> adapter(fromPatient).getCount() == 2);
		assertEquals("医生您好", bubble(fromPatient, 0).getMsgText());

		((EditText) fromPatient.findViewById(R.id.inputEdit)).setText("明天上午来复诊");
		fromPatient.findViewById(R.id.conversation_sendBtn).performClick();
		// The new text becomes the third row of c-20, so a screen opened from the patient sends
		// into the existing consultation.
		StubServerRule.waitFor(() -> stored("c-20").size() == 3);
		assertEquals("明天上午来复诊", stored("c-20").get(2).getString("content"));
	}

	/** Job 23: a push for the open consultation reloads it; one for another leaves it as it is. */
	@Test
	public void aNotificationForTheOpenChatReloadsIt() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-23", doctor.getId(), "p-23", "吴刚");
		message("c-23", "p-23", false, 1, "2", "今天血压150");
		EconConversationActivity chat = open("c-23", "p-23", "吴刚");
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 1);

		// Stored after the first load, so only a reload can show it.
		message("c-23", "p-23", false, 2, "2", "现在头有点晕");
		// A push whose "nid" names another consultation, c-99, leaves the open one at one bubble
		// once the looper is idle.
		notify(chat, "{\"cat\":\"chat\",\"nid\":\"c-99\",\"cmd\":\"p-99\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, adapter(chat).getCount());
		// A push whose "nid" equals the open consultation's id reloads it and brings in the second
		// message.
		notify(chat, "{\"cat\":\"chat\",\"nid\":\"c-23\",\"cmd\":\"p-23\"}");
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 2);
		assertEquals("现在头有点晕", bubble(chat, 1).getMsgText());
	}

	/** What the push service sends when a notification arrives. */
	static void notify(Context context, String extra) {
		// Builds the notification-received intent, with the JSON extra and notification id 7, and
		// hands it straight to the app's receiver, as the push library's broadcast would.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		new EconJPushReceiver().onReceive(context, push);
	}

	/** Chats opened from a patient's screen start from the sentinel and take the consultation's id. */
	@Test
	public void aChatOpenedForAPatientTakesItsConsultationForPushes() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-24", doctor.getId(), "p-24", "冯军");
		message("c-24", "p-24", false, 1, "2", "有空吗");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EconConversationActivity.class);
		// The literal "patient" takes the place of a consultation id. The screen then finds the
		// consultation from the patient id.
		intent.putExtra("KEY_CONSULT_ID", "patient");
		intent.putExtra("KEY_PATIENT_ID", "p-24");
		intent.putExtra("KEY_PATIENT_NAME", "冯军");
		EconConversationActivity chat = Robolectric.buildActivity(EconConversationActivity.class, intent).setup().get();
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 1);
		// After the load, the application-wide field holds the consultation's real id rather than
		// the literal.
		assertEquals("c-24", com.fenvorio.doctor.EconApplication.currentMasterConsultId);
	}

	/** From a patient's screen with only the doctor's messages: a pull brings the older ones of the consultation. */
	@Test
	public void aChatOpenedForAPatientPullsOlderMessages() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-27", doctor.getId(), "p-27", "韩梅");
		// Seeds 17 messages, all from the doctor.
		for (int minute = 1; minute <= 17; minute++) {
			message("c-27", doctor.getId(), true, minute, "2", "提醒" + minute);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EconConversationActivity.class);
		intent.putExtra("KEY_CONSULT_ID", "patient");
		intent.putExtra("KEY_PATIENT_ID", "p-27");
		intent.putExtra("KEY_PATIENT_NAME", "韩梅");
		EconConversationActivity chat = Robolectric.buildActivity(EconConversationActivity.class, intent).setup().get();
		// On this path the first page holds 15 of the 17, minutes 3 to 17.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 15);
		PulldownListView list = chat.findViewById(R.id.conversationListView);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		drag(list, 20, 500);
		// The pull adds minutes 1 and 2, so the first bubble becomes minute 1.
		StubServerRule.waitFor(() -> adapter(chat).getCount() == 17);
		assertEquals("提醒1", bubble(chat, 0).getMsgText());
	}

	/** Education material that failed is sent again as education material, not as a questionnaire. */
	@Test
	public void aFailedEducationMessageIsResentAsEducation() {
		DoctorBean doctor = SERVER.signIn();
		chat("c-25", doctor.getId(), "p-25", "陈静");
		EconConversationActivity chat = open("c-25", "p-25", "陈静");
		StubServerRule.unreachable(() -> {
			// Sends education material straight through the screen's method while the server is
			// unreachable. The arguments are the page address, the title, an empty string and the
			// material id; the bubble ends with status -1.
			chat.sendPatientTeachMsg("/teachMaterial/material.html?id=tm-01", "高血压饮食指导", "", "tm-01");
			StubServerRule.waitFor(() -> bubble(chat, 0).getSendStatus() == -1);
		});
		bubbleView(chat, 0).findViewById(R.id.sendFailImg).performClick();
		StubServerRule.waitFor(() -> bubble(chat, 0).getSendStatus() == 0);
		// The resend through the red mark stores type "4" (education material), not a
		// questionnaire type.
		assertEquals("4", stored("c-25").get(0).getString("type"));
	}

	/** A consultation of another doctor is not shown, and a send to it is refused. */
	@Test
	public void anotherDoctorsConsultationIsNeitherShownNorSentTo() {
		SERVER.signIn();
		// The consultation belongs to d-0003, not to the signed-in doctor.
		chat("c-26", "d-0003", "p-26", "郑红");
		message("c-26", "p-26", false, 1, "2", "李医生好");
		EconConversationActivity chat = open("c-26", "p-26", "郑红");
		((EditText) chat.findViewById(R.id.inputEdit)).setText("您好");
		chat.findViewById(R.id.conversation_sendBtn).performClick();
		// The send fails with status -1. The list holds only that bubble, so the patient's message
		// is not shown, and the store still holds only the seeded message.
		StubServerRule.waitFor(() -> bubble(chat, 0).getSendStatus() == -1);
		assertEquals(1, adapter(chat).getCount());
		assertEquals(1, stored("c-26").size());
	}
}
