/*
 * Shows the signed-in user's diagnosis records as a paged list, with a header row that holds the
 * date of the first diagnosis and opens FirstDiagnosticsActivity when tapped. onCreate starts the
 * list refresh and the first-diagnosis request, and both requests use id 0. Each reply arrives in
 * requestDidSuccessful or requestDidError and is told apart only by its API constant; any
 * successful reply that is not the first-diagnosis one is handled as a list page. The page field
 * is shared by the list listener and both handlers: refresh resets it to 1, load-more advances it,
 * and a failed list load rolls it back.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiConstants;
import cn.bratevel.gohealth.module.im.contacts.adapter.DiagnosticsListAdapter;
import cn.bratevel.gohealth.module.im.model.bo.Diagnostics;
import cn.bratevel.gohealth.module.network.model.FirstDiagnosis;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.google.gson.reflect.TypeToken;
import com.zalnetor.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DiagnosticsListActivity extends BaseActivity {

    private XListView listView;
    private ArrayList<Diagnostics> diagnosticsList;

    private DiagnosticsListAdapter adapter;

    /**
     * A 1-based page number sent as "page". It is the only paging state, so each load-more asks
     * for the page after the last one requested.
     */
    private int page = 1;
    /**
     * Sent as "limit" and also used as the full-page threshold: a reply with fewer than 20 items
     * is taken as the last page.
     */
    private int pageSize = 20;

    private View headerView;
    private FirstDiagnosis firstDiagnosis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        listView.autoRefresh();
        requestFirstDiagnosis();
    }

    private void initViews() {
        setContentView(R.layout.layout_diagnostics_list);
        setMiddleText(R.string.diagnostics_record);

        listView = (XListView) findViewById(R.id.listview);
        // Load-more starts off and is switched on only after a list reply brings a full page of
        // pageSize items.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, and loadDiagnostics(true) empties the items
                // already held so the reply replaces them.
                page = 1;
                loadDiagnostics(true);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request so that it asks for the next page;
                // requestDidError undoes this if the load fails.
                page++;
                loadDiagnostics(false);
            }
        });

        adapter = new DiagnosticsListAdapter(this);
        listView.setAdapter(adapter);

        initHeaderView();
    }

    private void initHeaderView(){
        headerView = LayoutInflater.from(this).inflate(R.layout.first_diagnostics_layout, null);
        listView.addHeaderView(headerView);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a first-diagnosis reply has been parsed into
                // firstDiagnosis.
                if (firstDiagnosis != null){
                    Intent i = new Intent(getActivity(), FirstDiagnosticsActivity.class);
                    i.putExtra("data", firstDiagnosis);
                    startActivity(i);
                }
            }
        });
    }

    private void requestFirstDiagnosis(){
        showLoading();

        // Without a signed-in user no request is sent, so the header keeps the date text from its
        // layout.
        User currentUser = GoHealthApplication.getInstance().getCurrentUser();
        if (currentUser == null){
            return;
        }
        // This uses request id 0 like the list load, so the callbacks separate the replies by
        // ApiConstants.FIRST_DIAGNOSIS.
        startRequest(0, ApiConstants.FIRST_DIAGNOSIS);
    }

    private void loadDiagnostics(boolean refresh) {
        // When no page has arrived yet the list is null and there is nothing to clear; the first
        // reply then becomes the list.
        if (refresh && diagnosticsList != null) {
            diagnosticsList.clear();
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("page", page);
        hashMap.put("limit", pageSize);

        startRequest(0, hashMap, ApiConstants.DIAGNOSIS_LIST);
    }

    private void stopListLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void requestDidSuccessful(Response response) {
        super.requestDidSuccessful(response);
        // Both list indicators are stopped on every reply, including the first-diagnosis one.
        stopListLoading();
        if (response.matchAPI(0, ApiConstants.FIRST_DIAGNOSIS)){
            closeLoading();
            try {
                // The "未填写" text below is the fallback for four cases: a missing key (get throws
                // JSONException), an empty string, a null parse result, or a createdAt shorter
                // than 10 characters.
                String temp = response.getResult().get("firstDiagnosis").toString();
                if (!TextUtils.isEmpty(temp)){
                    firstDiagnosis = JsonUtils.fromJson(temp, FirstDiagnosis.class);
                    if (firstDiagnosis != null){
                        String date = firstDiagnosis.getCreatedAt();
                        // Keeps the first 10 characters and swaps dashes for slashes, so a value
                        // shaped like YYYY-MM-DDThh:mm becomes YYYY/MM/DD.
                        if (date.length() > 9){
                            date = date.substring(0, 10).replace("-", "/");
                            ((TextView)headerView.findViewById(R.id.date)).setText(date);
                            // Returning here is the only way to skip the fallback text.
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((TextView)headerView.findViewById(R.id.date)).setText("未填写");
        }else {

            ArrayList<Diagnostics> data = null;
            try {
                // Parses the "diagnosis" array into a list of Diagnostics; a JSONException leaves
                // data null.
                data = JsonUtils.fromJson(response.getResult().get("diagnosis").toString(), new TypeToken<ArrayList<Diagnostics>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // an unparsable result counts as an empty page
            if (data == null) {
                data = new ArrayList<Diagnostics>();
            }

            // The first page's own list object becomes the backing list. Later pages, and page 1
            // after a refresh has cleared it, are appended with addAll.
            if (diagnosticsList == null) {
                diagnosticsList = data;
            } else {
                diagnosticsList.addAll(data);
            }

            adapter.setData(diagnosticsList);
            adapter.notifyDataSetChanged();

            // With pageSize 20, a 20-item reply keeps load-more on and a 7-item reply turns it
            // off. If the total is an exact multiple of 20, one more load must come back short
            // before load-more turns off.
            if (data.size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }

    }

    @Override
    public void requestDidStart() {
        super.requestDidStart();

    }

    @Override
    public void requestDidError(Response response) {
        super.requestDidError(response);
        stopListLoading();
        if (response.matchAPI(0, ApiConstants.FIRST_DIAGNOSIS)){
            closeLoading();
        }else if (response.matchAPI(0, ApiConstants.DIAGNOSIS_LIST)){
            // Undoes onLoadMore's increment so the next pull asks for the same page again; page 1
            // is never lowered.
            if (page > 1) {
                page--;
            }
            // Shows the server message when there is one, otherwise a generic failure text.
            if (TextUtils.isEmpty(response.getMsg())){
                ToastUtils.showNewToast(this, "获取诊疗记录失败");
            }else {
                ToastUtils.showNewToast(this, response.getMsg());
            }
        }

    }
}
