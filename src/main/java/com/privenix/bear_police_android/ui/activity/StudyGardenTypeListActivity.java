/*
 * Shows the study-garden categories in a grid. onCreate sets up the toolbar and posts the stored
 * token to the type-list endpoint, and a successful response refills list and builds the grid
 * adapter over it. Tapping a cell opens StudyGardenActivity with that category's name and id. When
 * the network check fails, the grid gives way to a reload panel whose button repeats the request.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnItemClickListener;
import com.privenix.bear_police_android.bean.StudyGardenTypeBean;
import com.privenix.bear_police_android.bean.StudyGardenTypeListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.StudyGardenTypeListAdapter;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 学习园地种类列表
 */
public class StudyGardenTypeListActivity extends BaseActivity {

    @Bind(R.id.type_grid_view)
    GridView typeGridView;
    private StudyGardenTypeListAdapter adapter;
    /**
     * The adapter receives this same list object; it is refilled in place, and item clicks index
     * into it by grid position.
     */
    private List<StudyGardenTypeBean> list = new ArrayList<>();
    private LoadingProgressDialog dialog;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_study_garden);
        ButterKnife.bind(this);

        initToolbar();

        dialog = new LoadingProgressDialog(this);
        netListStudyScopeType();
    }

    private void initToolbar() {
        setTitleText("学习园地");
        setLeftIcon(R.mipmap.ic_arrow_left);
        setToolbarBackground(R.color.orderTextBlue);
    }

    /**
     * 网络请求，获取类型信息
     */
    private void netListStudyScopeType() {
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.listStudyScopeType)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onBefore(Request request, int id) {
                // On a -1 network state the grid is swapped for the reload panel before sending;
                // the request still goes out.
                if (NetUtil.getNetWorkState(StudyGardenTypeListActivity.this) == -1) {
                    typeGridView.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Any response brings the grid back, even one whose list turns out empty.
                typeGridView.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // The list is cleared before parsing, so a successful but empty result
                        // leaves it empty and only shows the server message as a toast.
                        list.clear();
                        StudyGardenTypeListBean listBean = new Gson().fromJson(response.getData(), StudyGardenTypeListBean.class);
                        if (listBean != null && listBean.getList().size() != 0) {
                            list.addAll(listBean.getList());
                            initGridView();
                        } else {
                            ToastUitl.showToast(StudyGardenTypeListActivity.this, response.getMsg());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化网格视图
     */
    private void initGridView() {
        // Each successful load creates a new adapter over the shared list and replaces the click
        // listener along with it.
        adapter = new StudyGardenTypeListAdapter(list, this);
        typeGridView.setAdapter(adapter);

        typeGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            protected void onItemNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which lines up because the adapter shows that
                // same list; the category name goes into the type extra and its id into
                // studyScopeTypeId.
                Intent intent = new Intent(StudyGardenTypeListActivity.this, StudyGardenActivity.class);
                intent.putExtra("type", list.get(position).getStudyScopeTypeName());
                intent.putExtra("studyScopeTypeId", list.get(position).getStudyScopeTypeId());
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Repeats the type request, which shows the loading dialog again and, on success, rebuilds
        // the grid.
        netListStudyScopeType();
    }
}
