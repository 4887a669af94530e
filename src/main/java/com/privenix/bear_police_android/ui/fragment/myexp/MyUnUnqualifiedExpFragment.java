/*
 * Shows the user's experience entries fetched with auditStatus 0 and status 1, paging them from a
 * local database cache rather than from the server. netList fetches the whole list, wipes and
 * refills the cache table, and showData then reads one page of pageSize rows into pageExpBeanList,
 * the list handed to the adapter. Pull-down refetches from the server, while pull-up only advances
 * pageNo and reads the next cached page. Deleting goes through a confirmation dialog, a delete
 * request and, on success, a full reload; the shared loading dialog is shown before requests and
 * closed when the list request ends. lazyLoad must run before any request, since it creates that
 * dialog, the cache handle and the adapter.
 */
package com.privenix.bear_police_android.ui.fragment.myexp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.bean.ExpBean;
import com.privenix.bear_police_android.bean.ExpListBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.adapter.MyExpListAdapter;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.NoDateUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.yuyh.easydao.DB;
import com.yuyh.easydao.exception.DBException;
import com.yuyh.easydao.interfaces.IDAO;
import com.yuyh.easydao.interfaces.IDBListener;
import com.yuyh.easydao.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Receives delete taps from the adapter through onDeleteClickListener, registered at the end of
 * initList.
 */
public class MyUnUnqualifiedExpFragment extends BaseFragment implements MyExpListAdapter.DeleteClickListener{

    @Bind(R.id.lv)
    PullToRefreshListView lv;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Cache handle opened by initDB; it stays null if opening throws DBException.
     */
    private IDAO dao;
    private static final String NOTICE_TABLE_NAME = "unqualified_exp";
    /**
     * Full list from the last non-empty server response; this is what gets saved to the cache
     * table.
     */
    private List<ExpBean> expBeanList = new ArrayList<>();
    private MyExpListAdapter adapter;
    /**
     * 1-based page into the cache; rows read start at (pageNo - 1) * pageSize.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Rows shown so far, in page order; the adapter is built on this list, which grows through
     * showData and is cleared on each non-empty reload.
     */
    private List<ExpBean> pageExpBeanList = new ArrayList<>();
    /**
     * Created in lazyLoad and shared by the list request, the delete request and the confirm
     * dialog.
     */
    private LoadingProgressDialog dialog;
    /**
     * Called by the database layer on a version change; here it only logs the old and new numbers.
     */
    private IDBListener listener = new IDBListener() {
        @Override
        public void onUpdate(IDAO dao, int oldVersion, int newVersion) {
            LogUtils.i("database updated: old version = " + oldVersion + " , new version = " + newVersion);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view=inflater.inflate(R.layout.fragment_my_exp,null);
        // Fills lv, reload and netReload and hooks reload's click; these fields are null before
        // this call and again after onDestroyView.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // Order matters: the dialog is closed by netList's onAfter, the dao must exist before a
        // response is saved, and the adapter must exist before showData notifies it.
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        initDB();
        initList();
        netList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on return only when the stored expType is "unQualified", the same tag this
        // fragment passes to its adapter.
        String exmType = (String) SharedPreferencesUtil.getData(getActivity(), "expType", "");
        if("unQualified".equals(exmType)){
            netList();
        }
    }

    private void initDB(){
        try {
            // Opens version 1 of database bear_app with the ExpBean table named by
            // NOTICE_TABLE_NAME, passing listener for version changes.
            dao=DB.getInstance(getActivity()).getDatabase(1,
                    "bear_app", NOTICE_TABLE_NAME, ExpBean.class,listener);

        } catch (DBException e) {
            e.printStackTrace();

        }
    }

    private void showData(){
        try {
            // Example: pageNo 3 with pageSize 20 builds "1=1 limit 20 offset 40", rows 41 to 60 of
            // the cached table; 1=1 matches every row, so only the paging clause restricts.
            List<ExpBean> list = dao.findByCondition("1=1 limit " + pageSize + " offset " + (pageNo - 1) * pageSize);

            //如果 = null，说明数据库没有超过20条的数据了
            if (list != null){
                // Appends rather than replaces, so pull-up pages accumulate below earlier ones.
                pageExpBeanList.addAll(list);
            }
            // Covers a call made before initList has built the adapter.
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }

        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    private void netList(){
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.experienceList)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("auditStatus","0")
                .addParams("status","1")
                .build();
        call.execute(new AppCallBack(getActivity()) {

            @Override
            public void onBefore(Request request, int id) {
                // A NetUtil state of -1 is treated as no connection: the list is swapped for the
                // reload layout, which a later response swaps back.
                if(NetUtil.getNetWorkState(getActivity())==-1){
                    lv.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the loading dialog once the request has finished, whatever its outcome.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The views are null once the view is destroyed, so the swap back is skipped if
                // the response arrives late.
                if(lv!=null&&netReload!=null){
                    lv.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                }
                // Codes other than CODE_SUCCESS and CODE_FAILURE are ignored.
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        ExpListBean expListBean = (new Gson()).fromJson(response.getData(),ExpListBean.class);
                        // On an empty result the shown list is emptied and the no-data view is
                        // shown; the cache keeps its previous contents.
                        if(expListBean!=null&&expListBean.getList().size()!=0){
                            try {
                                //删除全部吧，重新加载，从第一页读起
                                pageNo = 1;
                                // Clearing first makes the cache mirror the new response, so
                                // paging never mixes stale rows with new ones.
                                if (dao.isTableExist(NOTICE_TABLE_NAME)){
                                    dao.deleteAll();
                                }

                                expBeanList.clear();
                                pageExpBeanList.clear();

                                expBeanList.addAll(expListBean.getList());
                                // Entries are saved one at a time; a DBException partway through
                                // leaves the table partly filled and skips showData.
                                for ( ExpBean expBean: expBeanList){
                                    dao.save(expBean);
                                }

                              // Reads page 1 from the freshly filled cache into the just-cleared
                              // displayed list.
                              showData();

                            } catch (DBException e) {
                                e.printStackTrace();
                            }

                        }else{
                            //如果数据为空
                            pageExpBeanList.clear();
                            NoDateUtil.showNoData(lv);
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        // Shows the server's message for an explicit failure code.
                        ToastUitl.showToast(getActivity(),response.getMsg());
                        break;

                }
            }
        });
    }

    private void initList(){
        adapter=new MyExpListAdapter(pageExpBeanList,getActivity(),"unQualified");
        lv.setAdapter(adapter);
        // BOTH enables both the pull-down and the pull-up gesture.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                netList();
                // The refresh indicator stops after a fixed 2 seconds, whenever the request
                // returns; the null check covers the view being unbound in that time.
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 2000L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up never calls the server, only the cache. Example: two pulls from page 1
                // leave pageNo at 3, so showData reads offset 40.
                pageNo++;
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showData();

                        if (lv != null) {
                            lv.onRefreshComplete();
                        }
                    }
                }, 1000L);
            }
        });
        adapter.setListener(this);
    }

    /**
     * Builds a confirm dialog for deleting the entry with impressionId; since touching outside
     * does not cancel it, only its two buttons close it.
     */
    private void showDialog(final String impressionId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_item, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = alert.getWindow().getAttributes();  //获取对话框当前的参数值
        // Set after show() so the window exists. Example: a 1920 by 1080 display gives a dialog
        // 576 pixels high and 540 wide.
        p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 0.5);    //宽度设置为屏幕的0.5
        alert.getWindow().setAttributes(p);
        alert.setCanceledOnTouchOutside(false);
        // 取消按钮对应的
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
        // 提交按钮对应的
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        // 标题对应的
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText("是否确定删除此心得？");

        // 取消并关闭dialog
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // 提交并退出
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful delete the dismissal comes from netList's onAfter; otherwise
                // netDelete's callback dismisses this dialog.
                dialog.show();
                netDelete(impressionId);
                alert.dismiss();
            }
        });
    }

    /**
     * Sends the delete for one entry; the server's message is toasted for every response code.
     */
    private void netDelete(String impressionId){
        RequestCall call = OkHttpUtils
                .post()
                .url(BaseUrl.deleteExperience)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .addParams("impressionId",impressionId)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                ToastUitl.showToast(getActivity(), response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                       // Reloads from the server so the list and cache drop the deleted entry; if
                       // it was the last one, the empty-result branch clears the shown list.
                       pageNo=1;
                        netList();
                        break;
                    // Otherwise no reload follows to close the loading dialog.
                    default:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request never reaches onResponse, so the loading dialog is closed here.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDeleteClickListener(int position) {
        // 适配器显示的是 pageExpBeanList，按同一列表取条目
        showDialog(pageExpBeanList.get(position).getImpressionId());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the view binder's unbind, which the null checks in the
        // delayed and network callbacks rely on.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.reload)
    public void onViewClicked() {
        // Retry from the no-network layout; it leaves pageNo as is, but a non-empty response
        // resets it to 1.
        netList();
    }
}
