/*
 * Builds a popup window that holds a grid of six images. A SimpleAdapter binds each drawable id,
 * stored under the key "image", to the adou_iv image view. The constructor creates the grid and
 * window and keeps the vertical offset k. Callers attach an item listener and then call
 * showAsDropDown to display the window below an anchor view. getPopupWindow builds a separate
 * window of the same layout from the static context, with no listener, offset or background.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.tordenix.aclass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance has its own popup and grid. Only the context is static: getPopupWindow() uses the
 * one of the newest instance.
 */
public class Pop_adou extends View{

	private static Context context;
    private GridView my_adou;
    private PopupWindow popupWindow;
    private int show = -1;
    /**
     * Added to the popmenu_yoff dimension to give the vertical drop-down offset in pixels.
     */
    private int ek = -1;
    
	public Pop_adou(Context c,int i,int k){
		super(c);
		context = c;
		show = i;
		ek = k;
		List<Map<String,Object>> ListItems = new ArrayList<Map<String,Object>>();
		int[] images = {R.drawable.adou_wu,R.drawable.adou_shi,R.drawable.adou_shiwu,R.drawable.adou_ershi,R.drawable.adou_wushi,R.drawable.adou_yibai};
		for (int x=0;x<images.length;x++) {
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("image",images[x]);
			ListItems.add(item);
		}
		SimpleAdapter ListItemAdapter = new SimpleAdapter(context, ListItems ,R.layout.adou_gridview,new String[]{"image"}, new int[] { R.id.adou_iv });
		View view = LayoutInflater.from(c).inflate(R.layout.pop_adou, null);
		my_adou = (GridView) view.findViewById(R.id.my_adou);
		my_adou.setAdapter(ListItemAdapter) ;
		
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// PopupWindow relies on a background drawable for outside touches to dismiss it, which
		// showAsDropDown turns on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        // The listener receives the grid position, 0 to 5, in the order of the images array.
        my_adou.setOnItemClickListener(onItemClickListener);    
    }
	
    @SuppressWarnings("deprecation")
    public void showAsDropDown(View parent){
        // The window appears 10 px right of the anchor and popmenu_yoff plus ek px below it; with
        // ek 20 and a 30 px dimension that is 50 px down.
        popupWindow.showAsDropDown(parent,10,context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff)+ek);  
        // Focus and outside touch are set after showing, so the update call is what applies them
        // to the window already on screen.
        popupWindow.setFocusable(true);  
        popupWindow.setOutsideTouchable(true);  
        popupWindow.update();      
    }
    
    private final class AdouAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
    
    /**
     * This uses the context from the most recent constructor call, so an instance must have been
     * created first. It builds a new grid and window, without a background drawable.
     */
    public static PopupWindow getPopupWindow() {
		List<Map<String,Object>> ListItems = new ArrayList<Map<String,Object>>();
		int[] images = {R.drawable.adou_wu,R.drawable.adou_shi,R.drawable.adou_shiwu,R.drawable.adou_ershi,R.drawable.adou_wushi,R.drawable.adou_yibai};
		for (int x=0;x<images.length;x++) {
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("image",images[x]);
			ListItems.add(item);
		}
		SimpleAdapter ListItemAdapter = new SimpleAdapter(context, ListItems ,R.layout.adou_gridview,new String[]{"image"}, new int[] { R.id.adou_iv });
		View view = LayoutInflater.from(context).inflate(R.layout.pop_adou, null);
		GridView my_adou = (GridView) view.findViewById(R.id.my_adou);
		my_adou.setAdapter(ListItemAdapter) ;
		PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return popupWindow;
	}
    
}
