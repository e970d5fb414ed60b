/*
 * Teacher's user center: after super.onCreate sets the base layout, two teacher-only entries are
 * made visible.
 */
package com.tordenix.aclass.usercenter;

import android.os.Bundle;
import android.view.View;

import com.tordenix.aclass.R;

/**
 * 教师个人中心：另有教师原创、课堂大厅
 */
public class TeacherCenter extends UserCenter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.teacherOriginalLL).setVisibility(View.VISIBLE);
		findViewById(R.id.teacherClassLL).setVisibility(View.VISIBLE);
	}
}
