/*
 * Shows a paged, pull-to-refresh list of entries fetched from a server ten at a time, and opens a
 * detail screen for a tapped row. onCreate binds the adapter to mStuList and requests page 0.
 * getStudentOriginalList posts the page index and credentials, and its callback turns each JSON
 * element into a TeacherModel through getOriginal and appends the results. mPageIndex is the
 * shared cursor: refresh and a returning dispatch screen reset it to 0 and clear the list,
 * load-more raises it, and a network failure steps it back. Load-more is switched on only after a
 * full page arrives.
 */
package com.tordenix.aclass.original;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.MD5Code;
import com.tordenix.aclass.ProgressDlg;
import com.tordenix.aclass.R;
import com.tordenix.aclass.UserData;
import com.tordenix.aclass.maxwin.view.XListView;
import com.tordenix.aclass.maxwin.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherOriginalListActivity extends Activity implements
        OnClickListener {

    private XListView mOriginalList;

    /**
     * Zero-based page sent as pageIndex. It is moved before each request is made, so during a
     * request it already names the page being fetched.
     */
    private int mPageIndex = 0;

    /**
     * This same list object is handed to the adapter in onCreate and is only changed in place with
     * clear and addAll, each followed by notifyDataSetChanged.
     */
    private List<TeacherModel> mStuList = new ArrayList<TeacherModel>();

    /**
     * Built fresh for each successful response and cleared after its rows are appended.
     * ArrayList.addAll copies the element references, so clearing this list leaves mStuList
     * intact.
     */
    private List<TeacherModel> mTempList;

    private TeacherAdapter mAdapter;

    private UserData zData;

    private MD5Code md5Code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacher_original);
        mOriginalList = (XListView) findViewById(R.id.list);
        // Load-more stays off until a response with a full page turns it on, so no second page can
        // be requested before the first arrives.
        mOriginalList.setPullLoadEnable(false);
        findViewById(R.id.dispatchcontent).setOnClickListener(this);
        zData = new UserData(this);
        md5Code = new MD5Code();
        zData.getAccount();
        zData.getuserDate();

        mAdapter = new TeacherAdapter(this, mStuList);
        mOriginalList.setAdapter(mAdapter);
        initEvent();

        // The dialog is dismissed in both onSuccess and onFailure of the request started next.
        ProgressDlg.showDlg(TeacherOriginalListActivity.this, "数据加载中...");
        getStudentOriginalList();
        mOriginalList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // the list has a header view, so shift the position by one
                int p = position - 1;
                // Clamping keeps a tap on the header row at position 0 from indexing -1, and that
                // tap opens the first entry instead. For example, position 3 opens
                // mStuList.get(2).
                if (p < 0) {
                    p = 0;
                }
                Intent intent = new Intent(TeacherOriginalListActivity.this,
                        StudentDetailAcivity.class);
                String oid = mStuList.get(p).getOi_id();
                intent.putExtra("oid", oid);
                startActivity(intent);

            }
        });
    }

    private void initEvent() {
        mOriginalList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Restarting at page 0 with an emptied list makes the response replace the rows
                // rather than append to them.
                mPageIndex = 0;
                mStuList.clear();
                mAdapter.notifyDataSetChanged();
                getStudentOriginalList();
                // This runs right after the request is sent, not when it completes; onSuccess
                // stops the indicators again.
                onLoad();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the next page is sent; onFailure lowers it again if
                // the request fails.
                mPageIndex = mPageIndex + 1;
                getStudentOriginalList();
                onLoad();
            }

        });
    }

    private void onLoad() {
        mOriginalList.stopRefresh();
        mOriginalList.stopLoadMore();
        mOriginalList.setRefreshTime("刚刚");
    }

    private void getStudentOriginalList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("pageIndex", String.valueOf(mPageIndex));
        // Page size is fixed at 10, the same number onSuccess compares against to decide whether
        // more pages exist.
        params.put("pageCount", "10");
        params.put("userid", zData.getUser_id());
        // Every page request carries the user id and the password as hashed by
        // MD5Code.getMD5ofStr.
        params.put("userpwd", md5Code.getMD5ofStr(zData.getPassword()));
        client.post("https://www.school-app.example/index.php/Home/OriginalApk/originalOfTeacher",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // Dismissed before parsing so the dialog closes even when the JSON below
                        // throws.
                        ProgressDlg.cancleDlg();
                        try {
                            JSONObject response = new JSONObject(content);
                            String result = response.getString("Result");
                            // Only the exact value "Success" is treated as data; any other value
                            // shows a toast and leaves the list and page index as they were.
                            if (result.equals("Success")) {
                                // Content arrives as a string holding the array, so it is read
                                // with getString and then parsed a second time.
                                JSONArray jArray = new JSONArray(
                                        response.getString("Content"));
                                mTempList = new ArrayList<TeacherModel>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    Object jstu = jArray.get(i);
                                    TeacherModel model = getOriginal(jstu
                                            .toString());
                                    // Entries that getOriginal rejects are dropped, so the list
                                    // can grow by fewer rows than the array length.
                                    if (model != null) mTempList.add(model);
                                }
                                mStuList.addAll(mTempList);
                                mAdapter.notifyDataSetChanged();
                                mOriginalList.stopRefresh();
                                mOriginalList.stopLoadMore();
                                // a short page means there is nothing more to load
                                if (jArray.length() < 10) {
                                    mOriginalList.setPullLoadEnable(false);
                                } else {
                                    // The check uses the raw array length, not the parsed count.
                                    // For example, 10 elements keep load-more enabled even if one
                                    // fails to parse, while 7 end paging.
                                    mOriginalList.setPullLoadEnable(true);
                                }
                                mTempList.clear();
                            } else {
                                Toast.makeText(TeacherOriginalListActivity.this,
                                        "获取数据有误!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Reached on a non-JSON body, a missing Result or Content key, or a
                            // Content string that is not an array; the earlier rows remain.
                            Toast.makeText(TeacherOriginalListActivity.this,
                                    "解析错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ProgressDlg.cancleDlg();
                        // Stepping back makes the next load-more ask for the same page again. For
                        // example, a failed request for page 2 sets the index to 1, and the next
                        // pull requests 2. Page 0 never goes below zero.
                        if (mPageIndex > 0) {
                            mPageIndex--;
                        }
                        Toast.makeText(TeacherOriginalListActivity.this,
                                "网络不好，请检查您的网络!", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Each getString throws if its key is absent, so one missing key discards the whole entry and
     * returns null instead of a partial model.
     */
    public TeacherModel getOriginal(String response) {
        try {
            JSONObject jstu = new JSONObject(response);
            TeacherModel student = new TeacherModel();
            student.setUser_name(jstu.getString("user_name"));
            student.setBisc_grade(jstu.getString("bisc_grade"));
            student.setBisu_name(jstu.getString("bisu_name"));

            student.setOi_id(jstu.getString("oi_id"));
            student.setUser_id(jstu.getString("user_id"));
            student.setOi_content(jstu.getString("oi_content"));
            student.setOi_content_picture(jstu.getString("oi_content_picture"));
            student.setOi_analysis(jstu.getString("oi_analysis"));
            student.setOi_analysis_picture(jstu.getString("oi_analysis_picture"));
            student.setOi_answer(jstu.getString("oi_answer"));
            student.setOi_answer_picture(jstu.getString("oi_answer_picture"));
            student.setOi_amoney(jstu.getString("oi_amoney"));
            student.setOi_accept(jstu.getString("oi_accept"));
            student.setOi_reply(jstu.getString("oi_reply"));
            student.setBisc_id(jstu.getString("bisc_id"));
            student.setBikt_id(jstu.getString("bikt_id"));
            student.setBidd_id(jstu.getString("bidd_id"));
            student.setOi_createtime(jstu.getString("oi_createtime"));
            student.setOi_updatetime(jstu.getString("oi_updatetime"));
            student.setOi_flag(jstu.getString("oi_flag"));
            student.setSsi_schoolid(jstu.getString("ssi_schoolid"));
            student.setUser_headurl(jstu.getString("user_headurl"));

            return student;
        } catch (JSONException e) {
            // malformed entries yield null
        }
        // Reached only through the catch above.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dispatchcontent:
            // Started for a result, but onActivityResult checks only the result code, not request
            // code 80.
            Intent intent = new Intent(this, TeacherDispatchActivity.class);
            startActivityForResult(intent, 80);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 140 reloads, clearing the list and fetching page 0 as a refresh does;
        // any other result leaves the list unchanged.
        if (resultCode == 140) {
            mPageIndex = 0;
            mStuList.clear();
            mAdapter.notifyDataSetChanged();
            getStudentOriginalList();
            onLoad();
        }
    }

    /**
     * The View parameter matches the signature Android requires for a layout onClick handler; the
     * method only closes this screen.
     */
    public void back(View view) {
        this.finish();
    }
}
