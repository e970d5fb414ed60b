/*
 * Records finger strokes on an offscreen bitmap and replays recorded strokes point by point. While
 * recording, onTouchEvent drives touch_start, touch_move and touch_up to draw a smoothed path, and
 * it also stores the raw points and the millisecond gap before each point in parallel per-stroke
 * lists. Playback walks the lineIndex/pointIndex cursor: a Timer task, scheduled once per stroke
 * by play, sends a message every 20 ms, and the handler runs playDraw on the UI thread to draw one
 * scaled segment. An initObject overload must run before touch or playback, and onSizeChanged must
 * have created the bitmap before clear or drawing.
 */
package com.tordenix.aclass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyPaintView extends View {
	// ******************************************************
	private int startX,startY;//上一个点的位置，保存点的时候，是前一个点与当前点 画一直线
	/**
	 * Holds the point of the latest touch event; a new Point is made for each event, so the lists
	 * never share one instance.
	 */
	private Point point=null;//每次的点保存一下
	/**
	 * Recorded size divided by view size; playback divides recorded coordinates by these. For
	 * example, a recording 1080 wide shown in a view 540 wide gives 2.0, so x=600 is drawn at 300.
	 */
	private double mScaleWidth, mScaleHeight;//缩放比
	private int lineIndex=0,pointIndex=0;//是第几笔，第几笔时第几个点画图
	/**
	 * Set by the timer when it sends a point to draw, cleared by playDraw on the UI thread. While
	 * it is set the timer skips its ticks, so the cursor is changed by one thread at a time.
	 */
	private volatile boolean isDrawing=false;//已发出画点消息，还没画完
	/**
	 * Time of the last recorded touch event (or of startRec/dataReset), used to turn event times
	 * into gaps.
	 */
	private long currentTime=0L;
	private Paint mBitmapPaint;
	private Timer timer;
	private TimerTask playtask;
	/**
	 * Touches are recorded and drawn only while this is true; otherwise they are still consumed.
	 */
	private boolean isUsed=false;// 判断是否开始画画了（红板否）
	private boolean isPause=false;
	private ArrayList<ArrayList<Point>> mLineList;//笔画列表
	private ArrayList<Point>  mPointlist;//当前笔画的点
	/**
	 * mLTime.get(i).get(j) is the gap before point j of stroke i, so both outer lists must stay
	 * the same length.
	 */
	private ArrayList<ArrayList<Long>> mLTime;//笔画时间
	private ArrayList<Long> mPTime;//点时间
	
	// ******************************************************
	private Resources myResources;// 资源

	private Bitmap myBitmap;

	private Canvas myCanvas;

	private Path myPath;

	private Paint myPaint;

	private float mX, mY;

	/**
	 * Moves shorter than 4 px on both axes do not extend the path, but they are still recorded as
	 * points.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private void initialize() {
		myResources = getResources();

		myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);
		myPaint.setColor(myResources.getColor(R.color.black));
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStrokeCap(Paint.Cap.ROUND);
		myPaint.setStrokeWidth(2);

		myPath = new Path();

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	public MyPaintView(Context context) {
		super(context);

		initialize();
	}

	public MyPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	public MyPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	/** 有数据*/
	public void initObject(int width,int height,ArrayList<ArrayList<Point>> lineList,ArrayList<ArrayList<Long>> timeList) {
		// The caller's lists are kept by reference, so later recording appends to them and
		// dataReset empties them.
		mLineList=lineList;
		mPointlist = new ArrayList<Point>();
		mLTime=timeList;
		mPTime=new ArrayList<Long>();
		timer=new Timer();//任务
		// The scale needs this view's measured size, which is only known after layout.
		postGet(width,height);
	}
	/**红板没数据*/
	public void initObject() {
		mLineList=new ArrayList<ArrayList<Point>>();
		mPointlist = new ArrayList<Point>();
		mLTime=new ArrayList<ArrayList<Long>>();
		mPTime=new ArrayList<Long>();
		timer=new Timer();//任务

		// Scale 1 means recorded points are replayed in the same view size.
		mScaleWidth =1;
		mScaleHeight =1;
		post(new Runnable() {
	           @Override
	           public void run() {
	        		int width=getWidth();
	        		// Integer division happens first: width 1000 gives 333*4 = 1332 rather than
	        		// 1333.
	        		int height=width/3*4;//长1：宽0.75
	        		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width,height);
	        		setLayoutParams(para);
	           }
	        });
	}
	/**为了获取view的W，H*/
	private void postGet(final int myW,final int myH){
		post(new Runnable() {
	           @Override
	           public void run() {
	        	   mScaleWidth =(double)myW /getWidth();
	        	   mScaleHeight =(double)myH /getHeight();
	        	   // Only the height scale is rounded to two decimals, e.g. 1.3333 becomes 1.33;
	        	   // the width scale keeps full precision.
	        	   BigDecimal b = new BigDecimal(mScaleHeight);
	        	    mScaleHeight = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	           }
	        });
	}
	
	/**
	 * Replaces the lists without resetting the playback cursor.
	 */
	public void setData(ArrayList<ArrayList<Point>> lineList,ArrayList<ArrayList<Long>> timeList){
		mLineList=lineList;
		mLTime=timeList;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A new bitmap is created on every size change, so anything drawn before it is lost.
		myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas(myBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isUsed){
			int x = (int)event.getX();
			int y = (int)event.getY();
			point=new Point(x, y);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// //0
				touch_start(x, y);
				invalidate();
				long downTime=System.currentTimeMillis();
				// The first gap counts from startRec, or from the previous stroke's ACTION_UP.
				mPTime.add(downTime-currentTime);
				currentTime=downTime;
				mPointlist.add(point);
				break;

			case MotionEvent.ACTION_MOVE:// //2
				touch_move(x, y);
				invalidate();
				long moveTime=System.currentTimeMillis();
				mPTime.add(moveTime-currentTime);
				currentTime=moveTime;
				mPointlist.add(point);
				break;

			case MotionEvent.ACTION_UP:// //1
				touch_up();
				invalidate();
				long upTime=System.currentTimeMillis();
				mPTime.add(upTime-currentTime);
				currentTime=upTime;
				// Copies are stored and the working lists cleared, so each stroke owns its own
				// list. DOWN, MOVE and UP each add one point and one gap, so the counts match.
				ArrayList<Long> time_temp=new ArrayList<>(mPTime);
				mLTime.add(time_temp);
				mPTime.clear();
				
				mPointlist.add(point);
				ArrayList<Point> point_temp=new ArrayList<>(mPointlist);
				mLineList.add(point_temp);
				mPointlist.clear();
				break;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bitmap holds finished strokes; myPath is only the stroke being drawn.
		canvas.drawBitmap(myBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(myPath, myPaint);
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the view, and
	 * playDraw therefore runs on the UI thread.
	 */
	Handler mHandler=new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				playDraw();	
				break;
			}
		};
	};
	
	/**
	 * Schedules one task per stroke. Its first run waits the recorded gap before the current point
	 * minus 3 ms: a gap of 50 waits 47, while a gap of 3 gives 0, which is not above 0, so it
	 * waits 3. Later points follow at a fixed 20 ms.
	 */
	public void play(){//播放
		if(!isPause){
			if(timer==null){
				timer=new Timer();
			}
			playtask=new TimerTask() {
				@Override
				public void run() {
					// Skips the tick while playDraw has not yet handled the previous message, so
					// the task never moves ahead of the drawing.
					if(isDrawing){//上一个点还没画完
						return;
					}
					if(lineIndex<mLineList.size()){//判断是否画完一副图
						if(pointIndex<mLineList.get(lineIndex).size()){//判断是否画完一笔
							// The first point only sets the start position and advances to point
							// 1; nothing is drawn for it.
							if(pointIndex==0){
								Point point=mLineList.get(lineIndex).get(0);
								startX=(int) (point.x/mScaleWidth);
								startY=(int) (point.y/mScaleHeight);
								Log.i("DE", "^^^^startX:"+startX+"startY:"+startY);
								pointIndex+=1;
							}
							isDrawing=true;
							Message msg=new Message();
							msg.what=0;
							mHandler.sendMessage(msg);
						}else{//一笔画完
							pointIndex=0;
							playtask.cancel();
							lineIndex+=1;
							if(lineIndex<mLineList.size()){//进入下一笔
								play();
							}
						}
					}
				}
			};
			if(lineIndex<mLineList.size()){
				Long time=mLTime.get(lineIndex).get(pointIndex);
				Long reduce_time=time-3;
				if(reduce_time>0){
					timer.schedule(playtask,reduce_time,20);
				}else{
					timer.schedule(playtask,time,20);
				}
			}
		}
	}
	private void playDraw(){
		if(!isPause){
			if(lineIndex<mLineList.size()){
				int pointLength=mLineList.get(lineIndex).size();
				// Draws the segment from the previous point to the current one and then moves the
				// start to it.
				if(pointLength>1&&pointLength>pointIndex){//循环进行点画
					Point point=mLineList.get(lineIndex).get(pointIndex);
					int endX=(int) (point.x/mScaleWidth);
					int endY=(int) (point.y/mScaleHeight);
					Log.i("DE", "endX:"+endX+"endY:"+endY);
					myCanvas.drawLine(startX, startY, endX, endY, myPaint);
					invalidate();
					startX=endX;
					startY=endY;
					pointIndex+=1;
				}else if(pointLength==1){//画一个点
					myCanvas.drawPoint(startX, startY, myPaint);
					invalidate();
				}else{
					pointIndex=0;
					lineIndex+=1;
				}
			}
		}
		// Cleared even while paused, so the timer keeps ticking and resumes from the same cursor.
		isDrawing=false;
	}
	
	private void touch_start(float x, float y) {
		myPath.reset();
		myPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Uses the previous point as the control point and the midpoint as the end point,
			// which smooths the line.
			myPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Extends the path to the last accepted point and then draws it into the bitmap.
		myPath.lineTo(mX, mY);

		// commit the path to our offscreen
		myCanvas.drawPath(myPath, myPaint);

		// kill this so we don't double draw
		myPath.reset();
	}
	
    public void clear() {
    	// Fills the bitmap with white; the recorded lists are left untouched.
    	myBitmap.eraseColor(myResources.getColor(R.color.white));
    	myPath.reset();
    	invalidate();
    }
    
    /**开始*/
    public void startRec(){
    	isUsed=true;
    	// Sets the base time so the first stroke's gap counts from this call.
    	currentTime=System.currentTimeMillis();
    }
    /**停止*/
    public void endRec(){
    	isUsed=false;
    }
    /**暂停*/
    public void onPause(){
    	isPause=true;
    }
    /**恢复*/
    public void onResume(){
    	isPause=false;
    }
    /**重新开始播放*/
    public void replay(){
    	// Pausing first makes any message already queued draw nothing while the cursor is reset.
    	onPause();
    	if(playtask!=null)
    		playtask.cancel();
    	clear();
    	lineIndex=0;
		pointIndex=0;
		onResume();
    	play();
    } 
    /**清除数据，重新开始*/
    public void dataReset(){
    	// The lists are cleared in place, so lists passed to initObject or setData, or returned by
    	// the getters, are emptied as well.
    	clear();
    	mPointlist.clear();
    	mLineList.clear();
    	mPTime.clear();
    	mLTime.clear();
    	lineIndex=0;
		pointIndex=0;
		currentTime=System.currentTimeMillis();
    }
    /**重置播放位置并清空画布*/
    public void resetData(){
    	// Unlike replay, this neither cancels a running task nor starts playback.
    	onPause();
    	lineIndex=0;
		pointIndex=0;
		clear();
		onResume();
    }
    /**播放笔画时间*/
    public ArrayList<ArrayList<Long>> getTimeStamp(){
    	// Returns the live list, so changes made by the caller affect this view.
    	return mLTime;
    }
    /**播放笔画图点*/
    public ArrayList<ArrayList<Point>> getViewTrack(){
    	return mLineList;
    }
    /**释放timer和playtask */
    public void ondestroy(){
    	// Stops the current task and the timer thread.
    	if(playtask!=null)
    		playtask.cancel();
    	if(timer!=null)
    		timer.cancel();
    }
}
