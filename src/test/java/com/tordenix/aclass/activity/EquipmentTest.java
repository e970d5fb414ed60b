/*
 * Tests the courseware screens against the backend's fixed set of courseware, found by the names
 * 加法练习, 古诗朗读 and 拼音入门. idOf finds an item's id through the backend's list call, and detail opens
 * EquipmentInfo and waits for the publisher name. The tests cover the list's type and grade
 * filters, collecting a paid item (charged and never refunded on giving up), and downloading a
 * free file into the external cache to open in a viewer. Both the backend state (balance, myEquip)
 * and the screens are checked.
 */
package com.tordenix.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.tordenix.aclass.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

/** Courseware (装备): list and its filters, collecting and giving up, downloading a file. */
public class EquipmentTest extends ClassScreens {

	/** The id of the stand-in's courseware of that name. */
	static String idOf(Store.User u, String name) throws Exception {
		JSONArray l = post("EquipmentApk/loadMoreEquipList", u, "pageIndex", "1", "pageSize", "30")
				.getJSONObject("Content").getJSONArray("list");
		// One page of 30 is expected to hold every item. A missing name ends the test with an
		// AssertionError that names it.
		for (int i = 0; i < l.length(); i++) {
			if (name.equals(l.getJSONObject(i).getString("ei_equipname"))) return l.getJSONObject(i).getString("ei_id");
		}
		throw new AssertionError(name);
	}

	static EquipmentInfo detail(String eiId) {
		EquipmentInfo a = open(EquipmentInfo.class, new Intent().putExtra("ei_id", eiId));
		assertTrue(idleUntil(() -> text(a, R.id.textView_zhuangbei_fabuzhe_name).length() > 0));
		return a;
	}

	static String rowTitle(ListView l, int row) {
		// The row view is built fresh from the wrapped adapter, so row 0 is the first data row
		// with no header offset.
		android.view.View v = ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(row, null, l);
		return ((android.widget.TextView) v.findViewById(R.id.textView_zhuangbei_biaoti)).getText().toString();
	}

	@Test
	public void listFiltersByTypeAndGradeSubjectAndOpensAnItem() throws Exception {
		login("13800000002", PWD, 2);
		grades();
		ActivityController<EquipmentList> c = Robolectric.buildActivity(EquipmentList.class).create();
		// This click happens after create but before the types have loaded. The test only requires
		// that it opens nothing and does not throw.
		c.get().findViewById(R.id.imageView_zhuangbei_class_icon).performClick();// before the types have come: nothing opens
		EquipmentList a = c.start().postCreate(null).resume().visible().get();
		ListView l = a.findViewById(R.id.xListView_zhuangbei_class_list);
		// The test also waits for popMenu, because the type popup only exists once the types have
		// arrived.
		assertTrue(idleUntil(() -> rows(l) == 3 && ReflectionHelpers.getField(a, "popMenu") != null));
		a.findViewById(R.id.imageView_zhuangbei_class_icon).performClick();
		pickInPopup(R.id.find_gridview, 2);// 试题
		assertTrue(idleUntil(() -> rows(l) == 1));
		assertEquals("加法练习", rowTitle(l, 0));

		// These are the values the class hall saves after 初中 初二 is picked. The popup must still
		// list 小学 一年级's own subjects rather than use that stale grade index.
		a.getSharedPreferences("user_grade", 0).edit().putString("user_grade", "初二").putInt("user_grade_position", 1).commit();// as the class hall keeps 初中 初二
		a.findViewById(R.id.textView_zhuangbei_class_tittle).performClick();
		pickInPopup(R.id.listLV3, 1);// 小学's first grade shows its own subjects
		assertEquals("一年级 数学", text(a, R.id.textView_zhuangbei_class_tittle_b));
		a.findViewById(R.id.textView_zhuangbei_class_tittle).performClick();
		pickInPopup(R.id.listLV2, 1);// 二年级
		pickInPopup(R.id.listLV3, 0);// 语文
		assertTrue(idleUntil(() -> rows(l) == 1 && "古诗朗读".equals(rowTitle(l, 0))));
		assertEquals("二年级 语文", text(a, R.id.textView_zhuangbei_class_tittle_b));
		// Position 1 skips the header to reach 古诗朗读.
		l.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EquipmentInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(idOf(Store.byAccount("13800000002"), "古诗朗读"), next.getExtras().getString("ei_id"));

		a.findViewById(R.id.textView_zhuangbei_class_tittle).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_subject_b).performClick();
		// all_subject_b clears the grade, the subject and the type together, so all 3 items come
		// back.
		assertTrue(idleUntil(() -> rows(l) == 3));// 全部: no grade, subject or type left over
		assertEquals("发现装备", text(a, R.id.textView_zhuangbei_class_tittle_b));
	}

	@Test
	public void collectingPaidCoursewareNeedsBalanceUnlocksItsFilesAndCanBeGivenUp() throws Exception {
		Store.User s = login("13800000002", PWD, 2);
		String id = idOf(s, "古诗朗读");
		EquipmentInfo a = detail(id);
		assertEquals("5", text(a, R.id.textView_zhuangbei_feiyong));
		assertTrue(shown(a, R.id.textView_zhuangbei_feiyong_jingbi));
		// Before it is collected, the paid item lists no files.
		assertEquals(0, ((ListView) a.findViewById(R.id.ListView_list)).getCount());
		a.findViewById(R.id.textView_zhuangbei_shoucang).performClick();
		assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的A币不足")));
		assertEquals("点击收藏", text(a, R.id.textView_zhuangbei_shoucang));
		// The price is 5, so a balance of 7 leaves 2. Giving up later refunds nothing, and the
		// balance stays 2.
		s.user_amoney = 7;
		a.findViewById(R.id.textView_zhuangbei_shoucang).performClick();
		assertTrue(idleUntil(() -> toast("收藏成功") && "点击丢弃".equals(text(a, R.id.textView_zhuangbei_shoucang))));
		assertEquals(2, s.user_amoney);
		// A freshly opened detail now lists the item's one file.
		assertEquals(1, ((ListView) detail(id).findViewById(R.id.ListView_list)).getCount());

		// The FromUserCenter extra switches the list to the user's own collection.
		EquipmentList mine = open(EquipmentList.class, new Intent().putExtra("activityName", "FromUserCenter"));
		assertEquals("我的装备", text(mine, R.id.textView_zhuangbei_class_tittle_b));
		assertTrue(idleUntil(() -> rows(mine.findViewById(R.id.xListView_zhuangbei_class_list)) == 1));

		a.findViewById(R.id.textView_zhuangbei_shoucang).performClick();
		assertTrue(idleUntil(() -> toast("已丢弃") && "点击收藏".equals(text(a, R.id.textView_zhuangbei_shoucang))));
		assertEquals(0, post("EquipmentApk/myEquip", s, "pageIndex", "1").getJSONArray("Content").length());
		assertEquals(2, s.user_amoney);
	}

	@Test
	public void freeFileDownloadsIntoTheCacheAndOpensInAViewerAndFailuresLeaveNoSpinner() throws Exception {
		Store.User s = login("13800000002", PWD, 2);
		String id = idOf(s, "拼音入门");
		Backend.stop();// no network: the detail fails and its spinner goes
		open(EquipmentInfo.class, new Intent().putExtra("ei_id", id));
		// The test waits until the loading dialog has appeared and been dismissed after the failed
		// call.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
		Backend.start();
		EquipmentInfo a = detail(id);
		ListView files = a.findViewById(R.id.ListView_list);
		assertEquals(1, files.getCount());
		// With external storage unmounted there is nowhere to save, so the download fails after
		// the progress dialog is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);// nowhere to save: the download fails
		files.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> toast("课件下载失败") && !progress.isShowing()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		files.performItemClick(null, 0, 0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The file is saved under the external cache as upload_equipment.pdf, and the viewer
		// intent points to that path with the PDF type.
		File f = new File(a.getExternalCacheDir(), "upload_equipment.pdf");
		assertEquals(f.getAbsolutePath(), view.getData().getPath());
		assertEquals("application/pdf", view.getType());
		assertEquals("拼音入门：声母、韵母与拼读\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}
}
