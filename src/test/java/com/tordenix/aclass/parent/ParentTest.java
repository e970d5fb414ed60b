package com.tordenix.aclass.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordenix.aclass.AppTest;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.Activity_bdhz;
import com.tordenix.aclass.parent.child.ChildList;
import com.tordenix.aclass.value.PublicFun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.UserRoutes;

public class ParentTest extends AppTest {

	@Before
	public void images() {
		PublicFun.initImgLoader(RuntimeEnvironment.getApplication());
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void parentHomeOpensOnChildrenAndBindingAddsAChild() {
		Store.User child = Store.addUser("13900000001", "123456", 2);
		child.user_name = "小红";
		login("13900000009", "123456", 4);
		ParentTable home = Robolectric.buildActivity(ParentTable.class).setup().get();
		Intent tab = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(ChildList.class.getName(), tab.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ChildList.class, tab).setup().get();
		assertTrue(idleUntil(() -> "无数据！".equals(ShadowToast.getTextOfLatestToast())));

		list.findViewById(R.id.button_add_child).performClick();
		Activity bind = Robolectric.buildActivity(Activity_bdhz.class, next()).setup().get();
		((EditText) bind.findViewById(R.id.et_number)).setText("13900000001");
		bind.findViewById(R.id.btn_yzm).performClick();
		assertTrue(idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) bind.findViewById(R.id.et_yzm)).setText(UserRoutes.childCodes.get("13900000001"));
		bind.findViewById(R.id.btn_bd).performClick();
		assertTrue(idleUntil(bind::isFinishing));
		Activity fresh = Robolectric.buildActivity(ChildList.class, next()).setup().get();
		ListView names = fresh.findViewById(R.id.listUserName);
		assertTrue(idleUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 1));
		TextView name = names.getAdapter().getView(0, null, names).findViewById(R.id.user_name_tv);
		assertEquals("小红", name.getText().toString());
	}
}
