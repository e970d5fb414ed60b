/*
 * Shows a private-message conversation with one other user and lets the signed-in user send
 * replies to that user. onCreate reads the other party's id and name from the intent extras,
 * registers this screen for the conversation-list and send-message replies, then queues the list
 * request. onSceneEnd turns the JSON reply into SiXinInfo rows that MyListAdapter draws. After a
 * successful send the list is cleared and requested again, so the screen shows the server's copy
 * of the conversation. Both callbacks are keyed by request URL and are released in onDestroy.
 */
package com.tordenix.aclass.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.base.model.NetPush;
import com.tordenix.aclass.base.net.IOnSceneChange;
import com.tordenix.aclass.base.net.NetSceneBase;
import com.tordenix.aclass.base.net.NetSceneQueue;
import com.tordenix.aclass.base.net.NetUtil;
import com.tordenix.aclass.base.ui.HsBaseUI;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.SiXinInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageToMe extends HsBaseUI implements View.OnClickListener,IOnSceneChange {
   
    private UserData aData;
    private MD5Code md5Code;
    private Button button_sixin_back;
    Context mContext;
    
    private ListView ListView_sixin_list;
    /**
     * Shared with MyListAdapter by reference: onSceneEnd appends rows to it, and a successful send
     * clears it, so the adapter always shows whatever this list holds.
     */
    private List<SiXinInfo> SiXinInfos = new ArrayList<SiXinInfo>();
    private MyListAdapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Defaults used when the intent carries no extras. The id is sent to the server as the other
     * party, and the name is compared with each row's sender to choose that row's layout.
     */
    private String mi_senduserid ="0";
    private String mi_sendusername ="";
    private EditText EditText_sixin_replyContentET;
    private Button Button_sixin_replyBut;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_sixin);
        // Kept for MyListAdapter, which gets its LayoutInflater from this context.
        mContext = getApplicationContext();
        aData = new UserData(this);
        md5Code = new MD5Code();
        // The stored account must be loaded before getClassData, which reads the user id and
        // password from aData.
        aData.getAccount();
        aData.getuserDate();

        mImageLoader = ImageLoader.getInstance();
        
        ListView_sixin_list = (ListView) findViewById(R.id.ListView_sixin_list);
        EditText_sixin_replyContentET =  (EditText) findViewById(R.id.EditText_sixin_replyContentET);
        Button_sixin_replyBut = (Button) findViewById(R.id.Button_sixin_replyBut);
        Button_sixin_replyBut.setOnClickListener(this);
        button_sixin_back = (Button) findViewById(R.id.button_sixin_back);
        button_sixin_back.setOnClickListener(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mi_senduserid = bundle.getString("mi_senduserid");
            mi_sendusername = bundle.getString("mi_sendusername");
     }
        
        // Registration must come before the first request is queued so its reply, identified by
        // this URL, reaches onSceneEnd. Both registrations are undone in onDestroy.
        NetUtil.registerNetCallback("https://www.school.example/index.php/Home/BaseinfoApk/liaotianContentList",this);
        NetUtil.registerNetCallback("https://www.school.example/index.php/Home/UserRelationshipApk/friendsMsgInfo",this);
        getClassData();
    }

    /**
     * Fetches the whole conversation. keys and keyvalue are parallel arrays, so entry i of one
     * pairs with entry i of the other. The password is sent as its MD5 hash, and ur_userid names
     * the other party. The same URL is passed in all three NetPush slots, and onSceneEnd matches
     * on it.
     */
    private void getClassData(){
        String[] keys={"userid","userpwd","ur_userid"};
        String[] keyvalue={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),mi_senduserid};
        String urlString = "https://www.school.example/index.php/Home/BaseinfoApk/liaotianContentList";
        NetPush netScene = new NetPush(keys, keyvalue, urlString, urlString, urlString);
        NetSceneQueue.getInstance().doScene(netScene); 
    }
        
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/BaseinfoApk/liaotianContentList", this);  
        NetUtil.releaseNetCallbck("https://www.school.example/index.php/Home/UserRelationshipApk/friendsMsgInfo", this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_sixin_back:
            finish();
            break;
            
        case R.id.Button_sixin_replyBut:
            // Empty input shows a toast and sends nothing.
            if("".equals(EditText_sixin_replyContentET.getText())||EditText_sixin_replyContentET.getText().toString().length()==0){
                Toast.makeText(this,"请输入回复信息！",Toast.LENGTH_LONG).show();
                break;}
            
                // The reply goes to mi_senduserid with its text trimmed and mi_isread set to "0".
                // The box is cleared and the keyboard hidden right after queueing, before the
                // server answers.
                String[] keys={"userid","userpwd","receiver","msgInfo","mi_isread"};
                String[] keyvalue={aData.getUser_id(),md5Code.getMD5ofStr(aData.getPassword()),mi_senduserid
                        ,EditText_sixin_replyContentET.getText().toString().trim(),"0"};
                String urlString = "https://www.school.example/index.php/Home/UserRelationshipApk/friendsMsgInfo";
                NetPush netScene = new NetPush(keys, keyvalue, urlString, urlString, urlString);
                NetSceneQueue.getInstance().doScene(netScene); 	
                EditText_sixin_replyContentET.setText("");
                PublicFun.show_soft_keyboard(this, false);
                break;
            
        }
    }

    @Override
    public void onSceneStart(String netSceneId) {
        
    }

    @Override
    public void onSceneLoading(String netSceneId, long total, long current) {
       
    }

    @Override
    public void onSceneEnd(String netSceneId, NetSceneBase scene, final int errCode, String errMsg) {
        // scene.toString() holds the response body. If Result is "Error", the Content field is
        // shown as the message. A Content of "[]" or "null" means the conversation is empty.
        if("https://www.school.example/index.php/Home/BaseinfoApk/liaotianContentList".equals(netSceneId)){
            String string = scene.toString();
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(string);
                String Result = jsonObj.getString("Result");
                if ("Error".equals(Result)) {
                    Toast.makeText(this, jsonObj.getString("Content"), Toast.LENGTH_LONG).show();
                } else {
                    String Content = jsonObj.getString("Content");
                    if ("[]".equals(Content) || "null".equals(Content)) {
                        Toast.makeText(this, "无数据！", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray listname = new JSONArray(Content);
                        // Each element becomes one row. The head path is appended to the site
                        // root, and mi_createtime is parsed as an int before GetTimeUtil formats
                        // it.
                        for (int j = 0; j < listname.length(); j++) {
                            SiXinInfo bean = new SiXinInfo();
                            JSONObject listnamejson = (JSONObject) listname.opt(j);
                            bean.setImageView_sixin_head("https://www.school.example"+listnamejson.getString("senduser_headurl"));
                            bean.setTextView_sixin_name(listnamejson.getString("senduser_name"));
                            bean.setTextView_sixin_time(GetTimeUtil.getTime(Integer.parseInt(listnamejson.getString("mi_createtime"))));
                            bean.setTextView_sixin_content(listnamejson.getString("mi_content"));
                            // Rows are appended, not replaced, so the list has to be cleared
                            // before any refetch, as the send branch does.
                            SiXinInfos.add(bean);
                            }
                        
                        // A new adapter is built on every load. Selecting the last row then
                        // scrolls the list to its end.
                        mAdapter = new MyListAdapter(SiXinInfos);
                        ListView_sixin_list.setAdapter(mAdapter);
                        if(ListView_sixin_list.getAdapter().getCount() > 0){
                            ListView_sixin_list.setSelection(ListView_sixin_list.getAdapter().getCount() - 1); 
                        }
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // On failure the send reply carries its message under "Msg", not "Content". On success the
        // old rows are dropped and the conversation is fetched again.
        if("https://www.school.example/index.php/Home/UserRelationshipApk/friendsMsgInfo".equals(netSceneId)){
            String string = scene.toString();
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(string);
                String Result = jsonObj.getString("Result");
                if ("Error".equals(Result)) {
                    Toast.makeText(this, jsonObj.getString("Msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "回复成功！  ", Toast.LENGTH_LONG).show();
                    
                    SiXinInfos.clear();
                    // mAdapter stays null until a list load has produced rows, so the null check
                    // covers a send made before that.
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    getClassData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Wraps the list it is given without copying it, so notifyDataSetChanged after SiXinInfos
     * changes is enough to redraw.
     */
    class MyListAdapter extends BaseAdapter {
        List<SiXinInfo> listSinXin = new ArrayList<SiXinInfo>();
        
        public MyListAdapter(List<SiXinInfo> list) {
            listSinXin=list;
        }

        @Override
        public int getCount() {
            return listSinXin.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through getItem, and item ids are simply positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            View view;
            
            // Rows whose sender name equals mi_sendusername use activity_message_sixin_item; rows
            // from any other sender use activity_message_sixin_item_1.
            if(mi_sendusername.equals(listSinXin.get(position).getTextView_sixin_name())){
                // A fresh view is inflated on every call and convertView is ignored, so the holder
                // only groups the lookups for this one view.
                view = mInflater.inflate(R.layout.activity_message_sixin_item, null); 
            }else{
                view = mInflater.inflate(R.layout.activity_message_sixin_item_1, null); 
            }
            
            ViewHolder holder = new ViewHolder();
            holder.imageView_sixin_head = (ImageView) view.findViewById(R.id.imageView_sixin_head);
            holder.textView_sixin_time = (TextView) view.findViewById(R.id.textView_sixin_time);
            holder.textView_sixin_content = (TextView) view.findViewById(R.id.textView_sixin_content);
            String Headurl = listSinXin.get(position).getImageView_sixin_head();
            // The image load is skipped when the head URL is empty, leaving the layout's default
            // image.
            if (!"".equals(Headurl)) {
                mImageLoader.displayImage(Headurl, holder.imageView_sixin_head,PublicValue.ImgOptions_NoCache);
                       
            }
            
            holder.textView_sixin_time.setText(listSinXin.get(position).getTextView_sixin_time());
            holder.textView_sixin_content.setText(listSinXin.get(position).getTextView_sixin_content());
            return view;
        }
    }
    /**
     * Groups the row views that getView fills.
     */
    static class ViewHolder {
        ImageView imageView_sixin_head;
        TextView textView_sixin_time, textView_sixin_content;
    }
}
