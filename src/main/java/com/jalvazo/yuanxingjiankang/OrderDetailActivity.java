/*
 * Loads one mall order from the server and shows its state, receiver, amounts, payment details and
 * purchased goods. onCreate binds the views, gives the adapter the still-empty product list and
 * starts an asynchronous request built from the "id" intent extra and the user id. The response
 * handler fills the shared order and productList, notifies the adapter and only then calls
 * initview, which reads the parsed order. The two copy icons, wired in initview, put the tracking
 * number or the order id on the clipboard.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.adapter.ShoppingOrderAdapter;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.Order;
import com.jalvazo.yuanxingjiankang.entity.Product;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {
    /**
     * This list is handed to the adapter in onCreate; the response handler appends to it and then
     * calls notifyDataSetChanged, so the rows come from whatever this field holds.
     */
    private List<Product> productList=new ArrayList<>();
    private ShoppingOrderAdapter shoppingOrderAdapter=new ShoppingOrderAdapter();
    private OkhttpManager okhttpManager=OkhttpManager.getInstance();
    private User user;
    /**
     * Before the response arrives only the order id is set; every other field comes from the
     * "data" object in the server reply.
     */
    private Order order=new Order();
    private TextView tv_tranport_number,tv_address,tv_address_time,tv_name,tv_tel,
        tv_order_state,tv_target_address,tv_tranport_fee,tv_totalpayment,tv_order_id,tv_creattime,
            tv_pay_time,tv_payment_type,tv_redbagnum;
    private ImageView iv_copy_transport,iv_addres,iv_copy_orderId,iv_back;
    private ConstraintLayout cl_address,cl_redbag_orderdetail;
    private RecyclerView rcv_shoppinglist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        user=new User(this);
        tv_tranport_number=findViewById(R.id.tv_tranport_number);
        tv_address=findViewById(R.id.tv_address);
        tv_address_time=findViewById(R.id.tv_address_time);
        tv_name=findViewById(R.id.tv_name);
        tv_tel=findViewById(R.id.tv_tel);
        tv_order_state=findViewById(R.id.tv_order_state);
        tv_target_address=findViewById(R.id.tv_target_address);
        tv_tranport_fee=findViewById(R.id.tv_tranport_fee);
        tv_totalpayment=findViewById(R.id.tv_totalpayment);
        tv_order_id=findViewById(R.id.tv_order_id);
        tv_creattime=findViewById(R.id.tv_creattime);
        tv_pay_time=findViewById(R.id.tv_pay_time);
        tv_payment_type=findViewById(R.id.tv_payment_type);
        tv_redbagnum=findViewById(R.id.tv_redbagnum);
        iv_copy_transport=findViewById(R.id.iv_copy_transport);
        iv_addres=findViewById(R.id.iv_addres);
        iv_copy_orderId=findViewById(R.id.iv_copy_orderId);
        iv_back=findViewById(R.id.iv_back);
        cl_address=findViewById(R.id.cl_address);
        cl_redbag_orderdetail=findViewById(R.id.cl_redbag_orderdetail);
        rcv_shoppinglist=findViewById(R.id.rcv_shoppinglist);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is attached before any data exists, so the list starts empty until the
        // request succeeds.
        shoppingOrderAdapter.setProductList(productList,this);
        rcv_shoppinglist.setLayoutManager(new LinearLayoutManager(this));
        rcv_shoppinglist.setAdapter(shoppingOrderAdapter);
        // A missing "id" extra gives 0, and that 0 is sent to the server as the order uid.
        order.setOrderId(getIntent().getLongExtra("id",0));
        getOrderDetail("https://203.0.113.10:9022/v1/pv/mall_order_info?uid="+order.getOrderId()+"&user_uid="+user.getUserId());
    }
    /**
     * Reads fields set by the response handler, so it is called from there after parsing rather
     * than from onCreate.
     */
    private void initview(){
        // State codes map to labels: 0 pending payment, 1 awaiting shipment, 2 awaiting receipt, 3
        // completed; any other value leaves the layout's text.
        if(order.getState()==3){
            tv_order_state.setText("交易成功");
        }else if(order.getState()==0){
            tv_order_state.setText("待付款");
        }else if(order.getState()==1){
            tv_order_state.setText("待发货");
        }else if(order.getState()==2){
            tv_order_state.setText("待收货");
        }
        // For states 0 and 1 the goods have not shipped, so the address block and tracking views
        // are hidden; for example, state 1 hides them and state 2 keeps them.
        if(order.getState()<2){
            cl_address.setVisibility(View.GONE);
            tv_tranport_number.setVisibility(View.GONE);
            iv_copy_transport.setVisibility(View.GONE);
        }
        // The tracking line is written only when StringUtil.isNull reports a logistics number; it
        // combines the carrier name and the number.
        if(!StringUtil.isNull(order.getLogisticsId()))
            tv_tranport_number.setText(order.getLogisticsName()+" "+order.getLogisticsId());
        tv_name.setText("收货人："+order.getAddress().getName());
        tv_target_address.setText("收货地址："+order.getAddress().getAddressDetail());
        tv_tel.setText(order.getAddress().getTel());
        tv_tranport_fee.setText("￥"+StringUtil.getFormat2(order.getFreight()));
        // The total shown is the order sum minus the red-bag discount, e.g. sum 5000 with
        // redBagAmount 500 formats 4500.
        tv_totalpayment.setText("￥"+StringUtil.getFormat2(order.getPrice()-order.getRedbag()));
        tv_order_id.setText("订单号："+order.getOrderId());
        tv_creattime.setText("创建时间："+order.getOrderTime());
        tv_pay_time.setText("支付时间："+order.getPayTime());
        // Payment codes: 0 Alipay, 1 WeChat Pay, 2 wallet; other codes leave the field unchanged.
        if(order.getPayMethod()==1){
            tv_payment_type.setText("支付方式：微信支付");
        }else if(order.getPayMethod()==0){
            tv_payment_type.setText("支付方式：支付宝");
        }else if(order.getPayMethod()==2){
            tv_payment_type.setText("支付方式：钱包支付");
        }
        // A zero red-bag amount hides the discount row entirely; otherwise it is shown as a
        // negative amount.
        if(order.getRedbag()==0){
            cl_redbag_orderdetail.setVisibility(View.GONE);
        }else {
            tv_redbagnum.setText("-￥"+StringUtil.getFormat2(order.getRedbag()));
        }
        iv_copy_transport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData=ClipData.newPlainText("Label",order.getLogisticsId());
                // getSystemService can return null; in that case nothing is copied and no toast
                // appears.
                if(clipboardManager!=null){
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_copy_orderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData=ClipData.newPlainText("Label",String.valueOf(order.getOrderId()));
                if(clipboardManager!=null){
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a GET through the shared OkhttpManager with the user's token and this activity; the
     * outcome arrives in the callback methods below.
     */
    private void getOrderDetail(String url){
        okhttpManager.getAsyn(url, new OkhttpManager.MyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 is parsed; any other code shows the server's "msg" text
                    // instead.
                    if (jsonObject.getInt("code") == 200) {
                        // A missing or mistyped field stops parsing part-way: fields already set
                        // on order and products already added stay, but the adapter is not
                        // notified and initview does not run.
                        try {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            order.setPrice(dataObject.getInt("sum"));
                            order.setPayMethod(dataObject.getInt("pay_method"));
                            order.setOrderTime(dataObject.getString("create_date"));
                            order.setFreight(dataObject.getInt("freight_sum"));
                            // "note" may be JSON null, which is stored as an empty string rather
                            // than the literal text.
                            order.setContent(dataObject.isNull("note") ? "" : dataObject.getString("note"));
                            order.setState(dataObject.getInt("type"));
                            order.setPayTime(dataObject.getString("pay_date"));
                            order.setLogisticsId(dataObject.getString("logistics_num"));
                            order.setLogisticsName(dataObject.getString("logistics_name"));
                            order.setRedbag(dataObject.getInt("redBagAmount"));
                            Address address = new Address();
                            address.setId(dataObject.getLong("address_uid"));
                            address.setName(dataObject.getString("receiver"));
                            address.setTel(dataObject.getString("tel"));
                            address.setAddress(dataObject.getString("area"));
                            address.setAddressDetail(dataObject.getString("address"));
                            order.setAddress(address);
                            // Each entry of "ordersGoodsDto" becomes one Product, with its "imgs"
                            // array copied into a list of image URL strings.
                            JSONArray jsonArray=dataObject.getJSONArray("ordersGoodsDto");
                            for(int i=0;i<jsonArray.length();i++){
                                Product product=new Product();
                                JSONObject object=jsonArray.getJSONObject(i);
                                product.setPruductId(object.getLong("goods_uid"));
                                product.setTitle(object.getString("title"));
                                product.setPrice(object.getInt("price"));
                                product.setProductType(object.getString("specification"));
                                JSONArray imgArray=object.getJSONArray("imgs");
                                List<String> imgUrls=new ArrayList<String>();
                                for(int s=0;s<imgArray.length();s++){
                                    imgUrls.add(imgArray.getString(s));
                                }
                                product.setImages(imgUrls);
                                product.setBuyNumber(object.getInt("nums"));
                                productList.add(product);
                            }
                            // The adapter is refreshed first, then initview fills the header views
                            // from the now complete order.
                            shoppingOrderAdapter.notifyDataSetChanged();
                            initview();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    } else {
                        // If "msg" is absent, getString throws and the outer catch shows the
                        // generic server error instead.
                        Toast.makeText(getContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches malformed JSON and a missing "code", so a bad body shows a toast
                    // instead of crashing.
                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoToken() {

            }

            @Override
            public void onTokenInvalid() {

            }
        },user.getToken(),getContext(),true);
    }

    /**
     * Returns the activity itself, so code inside the anonymous callbacks gets a Context without
     * naming the outer class.
     */
    private Context getContext(){
        return this;
    }
}
