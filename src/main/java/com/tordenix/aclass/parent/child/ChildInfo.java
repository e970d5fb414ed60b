/*
 * Shows a pie chart of one student's data, plus start and end date fields that open a date picker.
 * onCreate reads the student id "sid", sets up the views and the renderer, builds the chart, then
 * registers for a network callback and queues a request with the user's credentials. When the
 * request ends, onSceneEnd parses the reply and adds each entry's "c" value as a slice through
 * addSeries. The chart series and renderer are saved to and restored from the instance state.
 * Tapping a date field points the shared dateTV at that field, so the picked date is written
 * there.
 */
package com.tordenix.aclass.parent.child;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.common.L;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildInfo extends HsBaseUI implements IOnSceneChange, View.OnClickListener{
	
	private Button backBut;
	private TextView startTimeTV;
	private TextView endTimeTV;
	/**
	 * Holds the date field the next picked date is written to. initView points it at startTimeTV,
	 * and onClick moves it between the two fields.
	 */
	private TextView dateTV;	// 所选日期写入的时间栏
	
	/**
	 * Holds the picker's year, month and day. The month is zero-based, as Calendar and DatePicker
	 * use it.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    
    private static final int SHOW_DATAPICK = 0; 
    private static final int DATE_DIALOG_ID = 1; 
    private static final int SHOW_TIMEPICK = 2; 
    private static final int TIME_DIALOG_ID = 3; 
    
    private List<Map<String, String>> tjList;
    
    private String sid;
	
    private GraphicalView mChartView ;
    /**
     * The series holds the slice values and the renderer holds one SimpleSeriesRenderer per slice.
     * addSeries keeps the two in step, one renderer per added value.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();

    @Override  
    protected void onRestoreInstanceState(Bundle savedState) {  
        super.onRestoreInstanceState(savedState);  
        // This runs after onCreate, so it replaces the series and renderer the chart was built
        // with.
        mSeries = (CategorySeries) savedState.getSerializable("current_series");
        mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
    }  

    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        outState.putSerializable("current_series", mSeries);
        outState.putSerializable("current_renderer", mRenderer);
    }
	
    /**
     * Slice colours cycle by item index. For example, the sixth slice has index 5, and 5 % 5 is 0,
     * so it gets GREEN.
     */
    private static int[] COLORS = new int[] { Color.GREEN, Color.BLUE,
    	Color.MAGENTA, Color.CYAN , Color.YELLOW};
	/**
	 * Builds the chart view only once and adds it to the chart container. Later calls only repaint
	 * it. addSeries needs this to have run, since it repaints mChartView.
	 */
	public void initChartView() 
	{
		if(mChartView == null)
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			
			mChartView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						Toast.makeText(ChildInfo.this, "No chart element selected", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Only the slice whose index equals the tapped point index is highlighted;
						// every other slice is cleared.
						for (int i = 0; i < mSeries.getItemCount(); i++) {
							mRenderer.getSeriesRendererAt(i).setHighlighted(i == seriesSelection.getPointIndex());
						}
						mChartView.repaint();
						Toast.makeText(
								ChildInfo.this,
								"Chart data point index " + seriesSelection.getPointIndex()
										+ " selected point value=" + seriesSelection.getValue(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			layout.addView(mChartView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		}
		else 
			mChartView.repaint();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_childinfo);
		
		// The launching Intent must carry extras holding "sid"; getExtras returns null when there
		// are none.
		Bundle bundle = this.getIntent().getExtras();
        sid = bundle.getString("sid");
        
		initView();
		initEvent();
		// initView must run first, because setDateTime writes today's date into dateTV, which
		// initView sets to the start field.
		setDateTime();
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);
		mRenderer.setChartTitleTextSize(getResources().getDimension(R.dimen.chartTitleSize));
		mRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.chartLableTextSize));
		// 禁止缩放
		mRenderer.setZoomEnabled(false);
		
		// The renderer settings above are applied before the chart view is created from this
		// renderer.
		initChartView();
		
		// The callback is registered before the request is queued, so the reply can reach
		// onSceneEnd. The same URL string serves as the registration key, the scene id and the
		// request target.
		NetUtil.registerNetCallback("https://www.school.example/index.php/Home/ChildApk/getChildInfo", this);
		UserData aData = new UserData(this);
		aData.getAccount();
		aData.getuserDate();
	
		// keys and keyvalue are parallel arrays matched by index: userid, then the MD5 password,
		// then the student id.
		String keys[] = {"userid","userpwd","studentId"};
		String keyvalue[] = {aData.getUser_id(),aData.getMd5Pwd(),sid};
        
		NetPush netScene = new NetPush(keys, keyvalue, "", "", "https://www.school.example/index.php/Home/ChildApk/getChildInfo");
		NetSceneQueue.getInstance().doScene(netScene);  
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// On the first resume the chart already exists from onCreate, so this only repaints it.
		initChartView();
	}

	public void initEvent()
	{
		backBut.setOnClickListener(this);
		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
	}
	
	public void initView()
	{
		backBut = (Button)this.findViewById(R.id.button_break);
		startTimeTV = (TextView)this.findViewById(R.id.startTime);
		endTimeTV = (TextView)this.findViewById(R.id.endTime);
		dateTV = startTimeTV;
	}
	
	public void addSeries(double val) {
		try {
			// The label number is the item count before adding plus one, and the colour index is
			// the count after adding minus one. For example, the first value gets "Series 1" and
			// COLORS[0].
			mSeries.add("Series " + (mSeries.getItemCount() + 1), val);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			mRenderer.addSeriesRenderer(renderer);
			mChartView.repaint();
		} catch (Exception e) {
			// Any failure while adding a slice is shown as a toast instead of being thrown.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}
	
	/**
	 * Every message shows the date dialog; msg.what is not checked.
	 */
	Handler dateandtimeHandler = new Handler() { 
        public void handleMessage(Message msg) { 
            showDialog(DATE_DIALOG_ID); 
        } 
    }; 
        
	private void updateDateDisplay() {
		// The month is shifted to one-based and padded, and the day is padded. For example, month
		// index 2 and day 5 give the text year-03-05.
		dateTV.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	/**
	 * The clicked view is compared by reference. Each date field first becomes the target dateTV,
	 * then the dialog is requested through the handler.
	 */
	public void onClick(View v) {
		if(v == backBut) {
			finish();
		}
		if(v == startTimeTV) {
			dateTV = startTimeTV;
			L.d("wz", "弹出mdata");
			Message m = new Message(); 
            m.what = SHOW_DATAPICK; 
            dateandtimeHandler.sendMessage(m); 
		}
		if(v == endTimeTV) {
			dateTV = endTimeTV;
			L.d("wz", "弹出mdata");
			Message m = new Message(); 
            m.what = SHOW_DATAPICK; 
            dateandtimeHandler.sendMessage(m); 
		}
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	@Override  
	    protected Dialog onCreateDialog(int id) { 
	        // A date picker is returned for any dialog id, starting at the stored date.
	        return new DatePickerDialog(this, mDateSetListener, mYear, 
	                mMonth, mDay); 
	    } 
	     
	    @Override 
	    protected void onPrepareDialog(int id, Dialog dialog) { 
	        switch (id) { 
	        case DATE_DIALOG_ID: 
	            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay); 
	            break; 
	         
	        } 
	    }

	public void onSceneStart(String netSceneId) {
	}

	public void onSceneLoading(String netSceneId, long totalLen,
			long finishedLen) {
	}

	public void onSceneEnd(String netSceneId, NetSceneBase scene, int errCode,
			String errMsg) {
		// Only the getChildInfo scene is handled. The reply text must be a JSON object whose
		// "Content" array holds objects with an integer "c".
		if (netSceneId.equals("https://www.school.example/index.php/Home/ChildApk/getChildInfo")) {
			try {
				JSONArray array = new JSONObject(scene.toString()).getJSONArray("Content");
				for (int i = 0; i < array.length(); i++) {
					addSeries(array.getJSONObject(i).getInt("c"));
				}
			} catch (JSONException e) {
				// A parse error stops the loop, and any slices already added stay on the chart.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
    	// Releases the callback registered in onCreate, using the same URL key.
    	NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/ChildApk/getChildInfo", this);
	}

}
