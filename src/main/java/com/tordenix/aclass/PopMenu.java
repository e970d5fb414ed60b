/*
 * Builds a popup that shows a grid of text items under an anchor view, with optional icons. The
 * constructor inflates the layout, attaches an inner adapter that reads itemList, and wraps the
 * view in a full-width PopupWindow. Callers add items, set a click listener, then call
 * showAsDropDown. The type argument controls icons: 0 hides each row's image, any other value
 * shows it. The offset argument is added to the popup's vertical offset.
 */
package com.tordenix.aclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PopMenu extends View{
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private GridView find_gridview;
	private LinearLayout lv_zbfl;
	private ArrayList<String> itemList;
	private Button find_sure;
	private Button find_casl;
	private int show=-1;//0为没有图片，其他值
	private int ek=-1;//距离上面的偏移值
	public PopMenu(Context context,int type,int ekg,int groupCount) {
		super(context);
		this.context=context;
		show=type;
		ek=ekg;
		// groupCount is only the starting capacity; the list begins empty.
		itemList=new ArrayList<String>(groupCount);
	
		View view = LayoutInflater.from(context).inflate(R.layout.find_fneglei, null);
		find_gridview = (GridView)view.findViewById(R.id.find_gridview);
		// The adapter reads itemList each time the grid asks, so it sees items added later.
		find_gridview.setAdapter(new PopAdapter());
		find_gridview.setFocusableInTouchMode(true);
		find_gridview.setFocusable(true);
		lv_zbfl=(LinearLayout)findViewById(R.id.lv_zbfl);
		find_sure=(Button)view.findViewById(R.id.find_sure);
		find_casl=(Button)view.findViewById(R.id.find_casl);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Toast.makeText(context,"cxxx",Toast.LENGTH_LONG).show();
	}
	//设置监听
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		find_gridview.setOnItemClickListener(listener);
	}
	public void addItems(String[] itemload){
		for(String item:itemload){
			itemList.add(item);
		}
	}
	
	public void addItem(String item) {
		itemList.add(item);
		}
	//下拉
	public void showAsDropDown(View view){
		// Shifts the popup 10 px right, and down by the dimension resource plus the offset from
		// the constructor.
		popupWindow.showAsDropDown(view, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff)+ek);
		//使其获取焦点 
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.update();
	}
	
    public void dismiss(){
    		popupWindow.dismiss();
    }
    
    /**将图片隐藏*/
    public void viewGone(){
    	// Looks up the section in the popup's own content view and hides it.
    	View view = popupWindow.getContentView();
    	LinearLayout lv_xjd=(LinearLayout)view.findViewById(R.id.lv_zbfl); 
		lv_xjd.setVisibility(View.GONE);
    	}
    
	
    private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.dialog_pomenu_item,null);
				
				holder=new ViewHolder();	
			convertView.setTag(holder);
			holder.groupItem=(TextView) convertView.findViewById(R.id.textView);
			holder.imageView_ask_img=(ImageView) convertView.findViewById(R.id.imageView_asks_img);
			// The image visibility is set only when a row is first inflated; recycled rows keep
			// it.
			switch(show){
			case 0:
				holder.imageView_ask_img.setVisibility(View.GONE);
				break;
			default:
			}
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}
		private final class ViewHolder{
			TextView groupItem;
			ImageView imageView_ask_img;
		}
	
}
}
