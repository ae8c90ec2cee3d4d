/*
 * Lists the user's shop orders in pages of 20, with one tab for each order category. The tab
 * position is sent as "type" and also stored as each order's state. getdata takes an action code:
 * 0 is the first load, 1 is load-more, which appends, and 2 is a refresh or tab switch, which
 * clears first. Each request remembers the type it was sent for. A reply that arrives after the
 * tab changed is dropped, and page is then left alone. The page count, the footer state and the
 * pull-load switch are updated from the number of rows returned. The refresh or load-more spinner
 * is stopped 200 ms after each reply.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.jalvazo.yuanxingjiankang.adapter.OrderAdapter;
import com.jalvazo.yuanxingjiankang.entity.Order;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.widget.PullRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends AppCompatActivity {
    public ImageView iv_back;
    private PullRefreshRecyclerView pullRefreshRecyclerView;
    private TabLayout tl_order;
    private OrderAdapter orderAdapter = new OrderAdapter();
    /**
     * Shared with OrderAdapter through setOrderList and changed only in place: cleared on action
     * 2, appended on every success.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * Posts the delayed stopRefresh and stopLoadmore runnables.
     */
    Handler handler = new Handler();
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;
    private boolean enableLoad = true;//是否能够加载更多
    private boolean mIsTouch = false;
    /**
     * Page most recently asked for, starting at 1. Load-more raises it before the request and
     * lowers it again when that request fails, so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Position of the selected tab, used both as the "type" query value and as the state of the
     * parsed orders.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        user = new User(getContext());
        iv_back = findViewById(R.id.iv_back);
        pullRefreshRecyclerView = findViewById(R.id.pullRefreshRecyclerView);
        orderAdapter.setOrderList(orderList,getContext());
        pullRefreshRecyclerView.setAdapter(orderAdapter);
        pullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tl_order = findViewById(R.id.tl_order);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initview();



    }
    private void initview() {

        // Selecting or reselecting a tab resets to page 1 and reloads with action 2, which
        // replaces the rows already shown.
        tl_order.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Toast.makeText(getContext(), "选择了" + tab.getText(), Toast.LENGTH_LONG).show();
                type = tab.getPosition();
                page = 1;
                getdata("https://203.0.113.1:9022/v1/pv/mall_order_list?uid=" + user.getUserId()+ "&pageNo="+ page +"&pageSize=20&type="+type,2);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                type = tab.getPosition();
                page = 1;
                getdata("https://203.0.113.1:9022/v1/pv/mall_order_list?uid=" + user.getUserId()+ "&pageNo="+ page +"&pageSize=20&type="+type,2);
            }
        });

        pullRefreshRecyclerView.setOnRefreshListener(new PullRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current tab and starts again from page 1.
                page = 1;
                getdata("https://203.0.113.1:9022/v1/pv/mall_order_list?uid=" + user.getUserId()+ "&pageNo="+ page +"&pageSize=20&type="+type,2);
            }

            @Override
            public void onLoadMore() {

                //获取更多数据
                page = page+1;
                // Action 1 appends the new rows. For example, if page goes from 2 to 3 and that
                // request fails, page drops back to 2, and the next load-more asks for page 3
                // again.
                getdata("https://203.0.113.1:9022/v1/pv/mall_order_list?uid=" + user.getUserId()+ "&pageNo="+ page +"&pageSize=20&type="+type,1);

            }
        });

        // The first load uses action 0. It does not clear the list, and afterwards the adapter is
        // set on the view again.
        getdata("https://203.0.113.1:9022/v1/pv/mall_order_list?uid=" + user.getUserId()+ "&pageNo="+ page +"&pageSize=20&type=" + type,0);

    }
    //刷新
    Runnable stopRefresh = new Runnable() {
        // Stops the refresh spinner, catching any exception so that a delayed post cannot crash
        // the activity.
        @Override
        public void run() {
            try {
                //刷新完成后停止刷新
                pullRefreshRecyclerView.stopRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //加载更多
    Runnable stopLoadmore = new Runnable() {
        // Stops the load-more footer spinner, catching exceptions the same way as stopRefresh.
        @Override
        public void run() {
            try {
                //加载更多完成后停止加载
                pullRefreshRecyclerView.stopLoadMore();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Sends one page request and, on reply, applies it according to the action code. The final
     * switch runs on every path that reaches it, so the spinners stop whether the reply was used,
     * dropped or rejected.
     */
    private void getdata(String url,int action){
        // Captures the tab at send time. Replies and failures compare it with the current type to
        // detect a tab switch made in the meantime.
        final int requestType = type;
        okhttpManager.getAsyn(url, new OkhttpManager.MyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                // On a network failure nothing was added. Only the spinner is stopped, and for a
                // load-more the page is rolled back.
                switch (action){
                    case 0:
                        break;
                    case 1:
                        //加载失败，下次仍加载这一页
                        if (requestType == type){
                            // If the tab changed, the switch has already reset page to 1, so it is
                            // not lowered.
                            page = page-1;
                        }
                        handler.postDelayed(stopLoadmore,200);
                        break;
                    case 2:
                        handler.postDelayed(stopRefresh, 200);
                        break;
                }
            }

            @Override
            public void onNoToken() {

            }

            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply for an earlier tab is dropped so its rows do not mix into the new
                    // tab's list.
                    if (requestType != type){
                        //已切换到其他标签，丢弃旧标签的结果
                    } else if (jsonObject.getInt("code") == 200){

                        try {
                            // A refresh or tab switch clears the old rows only after a 200 reply,
                            // so a failed refresh keeps the current list.
                            if (action == 2){
                                Log.e("unfinish", "onResponse: ");
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                                Log.e("finish", "onResponse: ");
                            }
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                Order order = new Order();
                                order.setOrderId(object.getLong("orders_uid"));
                                order.setPrice(object.getInt("sum"));
                                JSONArray goodsArray = object.getJSONArray("ordersGoodsDto");
                                // Only the first goods entry fills the product fields; the order
                                // shows the number of goods entries as productNum.
                                JSONObject goods = goodsArray.getJSONObject(0);
                                // At this point type equals requestType, because replies for other
                                // tabs were dropped above.
                                order.setState(type);
                                order.setProductId(goods.getLong("goods_uid"));
                                order.setTitle(goods.getString("title"));
                                order.setProductType(goods.getString("specification"));
                                order.setBuyNumber(goods.getInt("nums"));
                                JSONArray imgArray = goods.getJSONArray("imgs");
                                ArrayList<String> images = new ArrayList<>();
                                for (int j = 0;j<imgArray.length();j++){
                                    images.add(imgArray.getString(j));
                                }
                                order.setImages(images);
                                order.setProductNum(goodsArray.length());
                                orderList.add(order);
                            }
                            Log.e("finish1", "onResponse: ");
                            // An empty first page shows the empty footer. A short page, including
                            // an empty load-more page, shows no-more. A full page of 20 keeps
                            // load-more on: for example, 20 rows means more may follow, while 7 or
                            // 0 rows on page 3 mean the end.
                            if (array.length() == 0 && (action == 0 || action == 2)){
                                pullRefreshRecyclerView.mFooterView.setState(PullRefreshRecyclerView.STATE_EMPTY);
                                pullRefreshRecyclerView.mEnablePullLoad = false;
                                enableLoad = false;
                            }
                            else if (array.length() < 20){
                                pullRefreshRecyclerView.mFooterView.setState(PullRefreshRecyclerView.STATE_NO_MORE);
                                pullRefreshRecyclerView.mEnablePullLoad = false;
                                enableLoad = false;
                            }
                            else {
                                pullRefreshRecyclerView.mFooterView.setState(PullRefreshRecyclerView.STATE_MORE);
                                pullRefreshRecyclerView.mEnablePullLoad = true;
                                enableLoad = true;
                            }
                            orderAdapter.notifyDataSetChanged();
                            Log.e("finish2", "onResponse: ");
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // A rejected load-more rolls back page, so the same page is asked for next
                        // time.
                        if (action == 1){
                            page = page-1;
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    // On malformed JSON, page is rolled back only when the tab has not changed
                    // since the request.
                    if (action == 1 && requestType == type){
                        page = page-1;
                    }
                    e.printStackTrace();
                }
                switch (action){
                    case 0:
                        // The first load and refreshes set the adapter on the view again after the
                        // data change.
                        pullRefreshRecyclerView.setAdapter(orderAdapter);
                        break;
                    case 1:
                        handler.postDelayed(stopLoadmore,200);
                        break;
                    case 2:
                        handler.postDelayed(stopRefresh, 200);
                        pullRefreshRecyclerView.setAdapter(orderAdapter);
                        break;
                }
            }
        }, user.getToken(), getContext(), true);
    }
    private Context getContext(){
        return this;
    }
}
