/*
 * Shows the signed-in user's shopping cart and lets them select, change, delete and check out
 * items. onCreate binds productList to a RecyclerView through ShoppingCarAdapter and asks getdata
 * to fill the list from the cart endpoint. productList is the shared state: the select-all button,
 * the per-row check and quantity callbacks and the delete responses all change it in place and
 * then call computeTotalpay to refresh the total label. creatOrder sends the checked items as one
 * order request and, on success, opens OrderPayActivity with the returned order id. Every response
 * is JSON with an integer "code", where 200 means success and other codes become toasts.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.adapter.ShoppingCarAdapter;
import com.jalvazo.yuanxingjiankang.entity.Product;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCarActivity extends AppCompatActivity {
    private RecyclerView pullRefreshRecyclerView;
    /**
     * Created when the field is initialised and given productList in onCreate, so rows refresh
     * only when the shared list changes and notifyDataSetChanged is called.
     */
    private ShoppingCarAdapter shoppingCarAdapter=new ShoppingCarAdapter();
    private TextView tv_edit,tv_totalpay;
    private ImageView iv_slect_all,iv_back;
    private Button btn_pay,btn_delete;
    /**
     * The one list behind the adapter. It is changed in place and never replaced, so the reference
     * held by the adapter stays current.
     */
    private List<Product>productList=new ArrayList<>();
    /**
     * Select-all state. Only the select-all button flips it, and onCheckClick leaves it as it is,
     * so it records the last select-all click.
     */
    private boolean isslect=false;
    private User user;
    private Handler handler=new Handler();
    private OkhttpManager okhttpManager=OkhttpManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // Supplies the user id and token that every request in this activity sends.
        user=new User(this);
        pullRefreshRecyclerView=findViewById(R.id.pullRefreshRecyclerView);
        tv_edit=findViewById(R.id.tv_edit);
        tv_totalpay=findViewById(R.id.tv_totalpay);
        btn_pay=findViewById(R.id.btn_pay);
        btn_delete=findViewById(R.id.btn_delete);
        iv_slect_all=findViewById(R.id.iv_slect_all);
        iv_back=findViewById(R.id.iv_back);

        // The list is handed over while still empty; rows appear once getdata's callback adds
        // products and notifies the adapter.
        shoppingCarAdapter.setProductList(productList,this);
        pullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pullRefreshRecyclerView.setAdapter(shoppingCarAdapter);
        // The user id is appended as the user_uid query parameter. The list is only touched later,
        // in the response callback.
        getdata("https://203.0.113.1:9022/v1/pv/mall_cart_list?user_uid=" + user.getUserId());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initview();
    }

    /**
     * 按钮监听
     */
    private void initview() {
        //编辑购物车
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is kept only in the label text. "编辑" (edit) shows the delete button
                // and changes the label to "完成" (done), and any other text hides the button and
                // restores "编辑".
                if (tv_edit.getText().toString().equals("编辑")){
                    btn_delete.setVisibility(View.VISIBLE);
                    tv_edit.setText("完成");
                }else {
                    btn_delete.setVisibility(View.GONE);
                    tv_edit.setText("编辑");
                }
            }
        });

        //去结算
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                creatOrder();
            }
        });

        //删除选中项
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each checked product gets its own delete request with its spec id, the user id
                // and its whole buy quantity, so a product is removed from the cart as a whole and
                // not one unit at a time.
                for (int i=productList.size()-1;i>=0;i--){
                    if (productList.get(i).isChecked()){
                        //发送数据请求
                        Map<String,Object>map=new HashMap<>();
                        map.put("goods_speci_uid",productList.get(i).getTypeId());
                        map.put("uid",user.getUserId());
                        map.put("del_nums",productList.get(i).getBuyNumber());
                        // The Product object is kept, not the index, because responses arrive
                        // later and after earlier removals the index i may point to a different
                        // item.
                        final Product product=productList.get(i);
                        okhttpManager.postAsyn("https://203.0.113.1:9022/v1/pv/mall_cart_del", map, new OkhttpManager.OnResponseString() {
                            @Override
                            public void onDialogShow() {

                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                try {
                                    JSONObject jsonObject_all=new JSONObject(response);
                                    int code=jsonObject_all.getInt("code");
                                    if (code==200) {
                                       try {
                                           // The item leaves the local list only after the server
                                           // answers 200, followed by a redraw and a new total.
                                           productList.remove(product);
                                           shoppingCarAdapter.notifyDataSetChanged();
                                           computeTotalpay();
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }
                                    }else if(code==1200) {
                                        // Codes 1200 and 1201 map to fixed string resources, and
                                        // any other non-200 code shows the server's "msg" text.
                                        Toast.makeText(getContext(), R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                                    }else if(code==1201) {
                                        Toast.makeText(getContext(), R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                                    }else {
                                        String msg = jsonObject_all.getString("msg");
                                        Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Reached when the body is not JSON or lacks "code" or "msg",
                                    // and then a generic server-error toast is shown.
                                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onTokenInvalid() {

                            }

                            @Override
                            public void onNoToken() {

                            }
                        },true,getContext());
                    }

                }
                // Runs as soon as the requests have been queued, so the button hides before any
                // delete response has come back.
                btn_delete.setVisibility(View.GONE);

            }
        });

        //全选
        iv_slect_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets every product's checked flag to the opposite of isslect, swaps the icon to
                // match and redraws all rows. The set call writes the same object back to its
                // index.
                if (!isslect){
                    for (int i=productList.size()-1;i>=0;i--){
                        Product product=productList.get(i);
                        product.setChecked(true);
                        productList.set(i,product);
                    }
                    isslect=true;
                    iv_slect_all.setImageDrawable(getDrawable(R.drawable.icon_checked));
                    shoppingCarAdapter.notifyDataSetChanged();
                }else {
                    for (int i=productList.size()-1;i>=0;i--){
                        Product product=productList.get(i);
                        product.setChecked(false);
                        productList.set(i,product);
                    }
                    isslect=false;
                    iv_slect_all.setImageDrawable(getDrawable(R.drawable.check_false_icon));
                    shoppingCarAdapter.notifyDataSetChanged();
                }
                // Runs in both branches. For example, items priced 100 ×2 and 50 ×1 give a total
                // of 250 after select-all and 0 after deselect.
                computeTotalpay();
            }
        });
        //item内部点击监听
        shoppingCarAdapter.setOnClickListener(new ShoppingCarAdapter.OnItemClickListener() {
            //选中监听
            @Override
            public void onCheckClick(int position, boolean isChecked) {
                // Only the model and the total are updated here, and no adapter notify is made, so
                // the row's own check view is left as it is.
                Product product=productList.get(position);
                product.setChecked(isChecked);
                productList.set(position,product);
                computeTotalpay();
            }

            //添加
            @Override
            public void onAddClick(int position) {
                Product product=productList.get(position);
                // The quantity only goes up locally; no request is sent to the server. For
                // example, 2 becomes 3, and with price 40 that item then adds 120 to the total if
                // it is checked.
                product.setBuyNumber(product.getBuyNumber()+1);
                productList.set(position,product);
                shoppingCarAdapter.notifyDataSetChanged();
                computeTotalpay();
            }

            //减少
            @Override
            public void onDeleteClick(int position) {
                Product product=productList.get(position);
                // Decrementing from 1 removes the product from the list, while any higher count is
                // just stored. For example, 3 becomes 2, and 1 removes the row. Neither case sends
                // a request.
                int number=product.getBuyNumber()-1;
                if (number==0){
                    productList.remove(position);
                }else {
                    product.setBuyNumber(number);
                }

                shoppingCarAdapter.notifyDataSetChanged();
                computeTotalpay();
            }

        });

    }

    /**
     * 获取购物车数据
     */
    private void getdata(String url){
        // Loads the cart with the user's token. On code 200 each element of "data" is turned into
        // a Product and appended to productList.
        okhttpManager.getAsyn(url, new OkhttpManager.MyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    JSONObject jsonObject_all=new JSONObject(response);
                    int code=jsonObject_all.getInt("code");
                    if (code==200) {
                        try {
                            JSONArray jsonArray=jsonObject_all.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                Product product=new Product();
                                product.setPruductId(jsonObject.getLong("goods_uid"));
                                product.setTypeId(jsonObject.getLong("goods_speci_uid"));
                                product.setTitle(jsonObject.getString("title"));
                                product.setProductType(jsonObject.getString("specification"));
                                // Price is read as an int, so computeTotalpay multiplies and adds
                                // whole int values before formatting.
                                product.setPrice(jsonObject.getInt("price"));
                                product.setBuyNumber(jsonObject.getInt("nums"));
                                // Every image URL string in "imgs" is copied in order into the
                                // product's image list.
                                JSONArray imgArray=jsonObject.getJSONArray("imgs");
                                List<String>imagelistS=new ArrayList<>();
                                for (int j=0;j<imgArray.length();j++){
                                    imagelistS.add(imgArray.getString(j));
                                }
                                product.setImages(imagelistS);
                                productList.add(product);
                                // Notified once per parsed item, so rows appear as each product is
                                // appended.
                                shoppingCarAdapter.notifyDataSetChanged();
                            }
                            Log.e("finish1", "onResponse: ");

                            // The total is computed once, after all products have been added.
                            computeTotalpay();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        // For any non-200 code the server's "msg" is shown and the list is left
                        // unchanged.
                        String msg = jsonObject_all.getString("msg");
                        Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
        }
            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onNoToken() {

            }
        },user.getToken(),getContext(),true);
    }

    /**
     * 购物车结算，创建订单
     */
    private void creatOrder(){
        Map<String,Object>map=new HashMap<>();
        List<Map<String,Object>>mapList=new ArrayList<>();
        // Walks the list from the end, so the order entries are in reverse display order. Only
        // checked products add an entry with goods id, spec id and quantity.
        for (int i=productList.size()-1;i>=0;i--){
            Map<String,Object>goodsSpeci=new HashMap<>();
            Product product=productList.get(i);
            Log.e("", "creatOrder: "+product.toString());
            if (product.isChecked()){
                goodsSpeci.put("goods_uid",product.getPruductId());
                goodsSpeci.put("goods_speci_uid",product.getTypeId());
                goodsSpeci.put("nums",product.getBuyNumber());
                mapList.add(goodsSpeci);
            }

        }
        // With nothing checked, a toast "请先勾选需要的商品" (select the goods you need first) is shown and
        // no request is made.
        if (mapList.size()==0){
            Toast.makeText(getApplicationContext(),"请先勾选需要的商品",Toast.LENGTH_SHORT).show();
            return;
        }
        // The request body holds the item list, the user id and a fixed order_type value.
        map.put("goodsSpeciList",mapList);
        map.put("user_uid",user.getUserId());
        map.put("order_type",2);
        okhttpManager.postAsyn("https://203.0.113.1:9022/v1/pv/mall_order_create", map, new OkhttpManager.OnResponseString() {
            @Override
            public void onDialogShow() {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getApplicationContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    JSONObject jsonObject_all=new JSONObject(response);
                    int code=jsonObject_all.getInt("code");
                    if (code==200) {
                        try {
                            JSONObject jsonObject=jsonObject_all.getJSONObject("data");
                            // The new order's id comes from data.orders_uid and is passed to
                            // OrderPayActivity under the extra key "id". The cart list itself is
                            // not changed here.
                            long oid=jsonObject.getLong("orders_uid");
                            //跳转支付页面
                            Intent intent=new Intent(getContext(), OrderPayActivity.class);
                            intent.putExtra("id",oid);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(code==1200) {
                        // Uses the same code-to-toast mapping as the delete callback, built with
                        // the application context.
                        Toast.makeText(getApplicationContext(), R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                    }else if(code==1201) {
                        Toast.makeText(getApplicationContext(), R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                    }else {
                        String msg = jsonObject_all.getString("msg");
                        Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a 200 body without data.orders_uid, lands in a catch: the
                    // outer one shows a toast, but the inner one in the 200 branch only logs and
                    // starts no activity.
                    Toast.makeText(getApplicationContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onNoToken() {

            }
        },true,this);
    }

    /**
     * 计算商品总价
     */

    private void computeTotalpay(){
        // Sums price times buyNumber over checked products only, reading the checked field
        // directly. An empty list or no checked items gives 0. For example, prices 30 ×2 (checked)
        // and 20 ×5 (unchecked) give 60.
        int totalpay=0;
        for (int i=0;i<productList.size();i++){
            if (productList.get(i).checked){
                totalpay+=productList.get(i).getBuyNumber()*productList.get(i).getPrice();
            }
        }
        tv_totalpay.setText(StringUtil.getFormat2(totalpay));
    }

    /**
     * Returns the activity itself, for use inside anonymous callbacks where this refers to the
     * callback object.
     */
    private Context getContext(){
        return this;
    }
}
