/*
 * Plays back a recorded handwriting track in step with its audio recording. The intent's content
 * JSON is parsed into per-stroke point lists and matching timestamp lists for the paint view.
 * Meanwhile a background thread prepares the MediaPlayer and reports success or failure through
 * the handler. A successful load starts playback at once if parsing worked; after that the start
 * button moves the isPlaying state through waiting, playing and paused, driving the player and the
 * paint view together. Back, by button or key, stops both before finishing, and onDestroy releases
 * the player.
 */
package com.tordenix.aclass.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.tordenix.aclass.MyPaintView;
import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicFun;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayTrackActivity extends Activity implements View.OnClickListener {

	private Button btn_back, bt_start;
	private MyPaintView myPaintView;
	private MediaPlayer mPlayer;
	/**
	 * Every tap on bt_start moves this state: 0 goes to 2 after the startTime delay, 1 goes to 2
	 * (resume), and 2 goes to 1 (pause), or back to 0 while the startTime delay has not yet run out.
	 */
	private int isPlaying = 0;// 播放状态，0为未开始，1为暂停，2为播放中
	private ProgressDialog proDialog;
	private String fvi_url_voice;
	/**
	 * Set only by resolve once the whole JSON parses; while false, taps on bt_start and the
	 * auto-start after loading do nothing.
	 */
	private boolean canUsed = false;
	private ArrayList<ArrayList<Point>> mLineList;
	private ArrayList<ArrayList<Long>> mLTime;
	/**
	 * Timestamp of the first point of the first stroke, used as the postDelayed delay in
	 * milliseconds, so 1500 holds back both audio and drawing by 1.5 s.
	 */
	private long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏窗口标题栏
		setContentView(R.layout.play_track);

		// initView must come first because resolve, reached through initData, calls initObject on
		// myPaintView; initAudio follows so its thread reads the URL after the base URL is added.
		initView();
		initData();
		initAudio();
	}

	private void initView() {
		myPaintView = (MyPaintView) findViewById(R.id.view_paint);
		btn_back = (Button) findViewById(R.id.btn_back);
		bt_start = (Button) findViewById(R.id.bt_start);

		bt_start.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	private void initData() {
		mLineList = new ArrayList<ArrayList<Point>>();
		mLTime = new ArrayList<ArrayList<Long>>();
		String content = getIntent().getStringExtra("content");
		fvi_url_voice = getIntent().getStringExtra("audiourl");
		resolve(content);
		fvi_url_voice = PublicFun.AddBaseURL(fvi_url_voice);

		proDialog = new ProgressDialog(this);
		proDialog.setIcon(R.drawable.lg);
		proDialog.setTitle("温馨提示");
		proDialog.setMessage("正在初始化播放环境，请稍等...");
		proDialog.show();
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}

	private void initAudio() {
		mPlayer = new MediaPlayer();
		new Thread(runAudio).start();
	}

	Runnable runAudio = new Runnable() {
		public void run() {
			try {
				mPlayer.setDataSource(fvi_url_voice);
				// prepare blocks until the stream is ready, hence the worker thread; any exception
				// here is reported as message 0.
				mPlayer.prepare();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Returning to state 0 means the next tap waits the startTime delay again,
						// as on the first play.
						mp.seekTo(0);
						myPaintView.resetData();
						isPlaying = 0;
						bt_start.setText("播放");
					}
				});

				handler.sendEmptyMessage(1);

			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (mPlayer != null) {
				myPaintView.onPause();
				myPaintView.ondestroy();
				handler.removeCallbacks(play);
				mPlayer.stop();
			}
			finish();
			break;
		case R.id.bt_start:
			if(canUsed){
				playControl();
			}
			break;
		}
	}

	private void playControl() {
		if (isPlaying == 0) {
			handler.postDelayed(play, startTime);
			bt_start.setText("暂停");
			isPlaying = 2;
		} else if (isPlaying == 1) {
			myPaintView.onResume();
			mPlayer.start();
			bt_start.setText("暂停");
			isPlaying = 2;
		} else if (!mPlayer.isPlaying()) {// 还在等待开始，取消这次播放
			handler.removeCallbacks(play);
			bt_start.setText("播放");
			isPlaying = 0;
		} else {
			myPaintView.onPause();
			mPlayer.pause();
			bt_start.setText("播放");
			isPlaying = 1;
		}
	}

	Runnable play = new Runnable() {

		@Override
		public void run() {
			mPlayer.start();
			// The canvas is cleared and drawing restarts at the moment the audio starts, keeping
			// the two aligned.
			myPaintView.clear();// 初始化
			myPaintView.play();
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				proDialog.cancel();
				canUsed = false;// 录音没加载上，不能播放
				Toast.makeText(PlayTrackActivity.this, "加载录音失败", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				proDialog.cancel();
				Toast.makeText(PlayTrackActivity.this, "加载录音成功,准备开始播放",
						Toast.LENGTH_SHORT).show();
				// This is the same call a tap makes from state 0, so loading alone starts playback
				// when the track parsed.
				if(canUsed){
					playControl();
				}
				break;
			}
		};
	};

	private void resolve(String result) {
		try {
			JSONObject object = new JSONObject(result);

			// 解析宽和高
			int width = object.getInt("width");
			int height = object.getInt("height");

			// 解析笔迹集
			JSONArray line = new JSONArray(object.getString("track"));
			for (int i = 0; i < line.length(); i++) {
				JSONArray linePoint = new JSONArray(line.get(i).toString());
				ArrayList<Point> mPointlist = new ArrayList<Point>();
				for (int j = 0; j < linePoint.length(); j++) {
					JSONObject lineObj = (JSONObject) linePoint.get(j);
					int x = lineObj.getInt("x");
					int y = lineObj.getInt("y");
					Point point = new Point(x, y);
					mPointlist.add(point);
				}
				mLineList.add(mPointlist);
			}

			// 解析时间集
			JSONArray time = new JSONArray(object.getString("time"));
			for (int i = 0; i < time.length(); i++) {
				JSONArray timePoint = new JSONArray(time.get(i).toString());
				ArrayList<Long> mPTime = new ArrayList<Long>();
				for (int j = 0; j < timePoint.length(); j++) {
					JSONObject timeObj = (JSONObject) timePoint.get(j);
					mPTime.add(timeObj.getLong("timestamp"));

				}
				mLTime.add(mPTime);
			}

			myPaintView.initObject(width, height, mLineList, mLTime);
			startTime = mLTime.isEmpty() ? 0 : mLTime.get(0).get(0);// 没有笔迹时只放录音
			canUsed = true;
		} catch (JSONException e) {
			canUsed = false;
			Toast.makeText(PlayTrackActivity.this, "解析数据错误", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same teardown as btn_back; the key then goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mPlayer != null)) {
			myPaintView.onPause();
			myPaintView.ondestroy();
			handler.removeCallbacks(play);
			mPlayer.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The back paths only stop the player, so it is freed here when the activity is destroyed.
		mPlayer.release();
	}
}
