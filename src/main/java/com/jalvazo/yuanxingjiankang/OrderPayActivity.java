/*
 * Shows an order that is awaiting payment, lets the user choose Alipay or WeChat Pay, toggle a
 * red-bag deduction and pick a delivery address, then sends the payment request and hands the
 * server's reply to the matching payment SDK. A single Order object and the product list are
 * shared state: getOrderDetail fills them from the server and initview renders them, and goToPay
 * reads them when paying. The calls run in a fixed order: onCreate stores the order id, each
 * onResume reloads the details, and a successful load calls initview, which wires the listeners
 * and draws totals and the address. Choosing an address in MyAddressActivity returns through
 * onActivityResult, which updates the order before the next reload.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.jalvazo.yuanxingjiankang.adapter.ShoppingOrderAdapter;
import com.jalvazo.yuanxingjiankang.alipay.AlipayManager;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.Order;
import com.jalvazo.yuanxingjiankang.entity.Product;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.StringUtil;
import com.jalvazo.yuanxingjiankang.util.SystemUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ShoppingOrderAdapter shoppingOrderAdapter=new ShoppingOrderAdapter();
    /**
     * This same list instance is handed to the adapter in onCreate, so refilling it in place and
     * calling notifyDataSetChanged is what refreshes the rows.
     */
    private List<Product> productList=new ArrayList<>();
    private ImageView iv_back,iv_alipay,iv_wxpay,iv_redbagpay;
    private Button btn_pay;
    private TextView tv_transport_fee,tv_location,tv_totalpay,tv_telandname,tv_address,tv_address_detail,tv_redbag;
    private EditText et_tips;
    private ConstraintLayout cl_choose_location,cl_address_detail,cl_redbagpay;
    /**
     * Shared by every method here: the server fills it, the pay icons and red-bag toggle change
     * it, and goToPay builds its request from it.
     */
    private Order order=new Order();
    int paymethod=0;

    private User user;
    /**
     * Singleton client used for both the detail GET and the pay POST; their callbacks update this
     * activity's views.
     */
    private OkhttpManager okhttpManager=OkhttpManager.getInstance();
    private AlipayManager mAlipay=new AlipayManager();
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);

        // The WeChat API is created with a null app id; the app id is supplied only later, on the
        // PayReq built in goToPay.
        api = WXAPIFactory.createWXAPI(this, null);
        user=new User(this);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_alipay=findViewById(R.id.iv_alipay);
        iv_wxpay=findViewById(R.id.iv_wxpay);
        iv_redbagpay=findViewById(R.id.iv_redbagpay);
        recyclerView=findViewById(R.id.recyclerView);

        btn_pay=findViewById(R.id.btn_pay);
        tv_transport_fee=findViewById(R.id.tv_transport_fee);
        et_tips=findViewById(R.id.tv_tips);
        tv_location=findViewById(R.id.tv_location);
        tv_totalpay=findViewById(R.id.tv_totalpay);
        tv_telandname=findViewById(R.id.tv_telandname);
        tv_address=findViewById(R.id.tv_address);
        tv_address_detail=findViewById(R.id.tv_address_detail);
        tv_redbag=findViewById(R.id.tv_redbag);
        cl_choose_location=findViewById(R.id.cl_choose_location);
        cl_address_detail=findViewById(R.id.cl_address_detail);
        cl_redbagpay=findViewById(R.id.cl_redbagpay);

        shoppingOrderAdapter.setProductList(productList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(shoppingOrderAdapter);
        // Defaults apply until the first detail response arrives: Alipay (0) and no red bag. A
        // missing "id" extra gives order id 0.
        order.setPayMethod(0);
        order.setUseRedbag(false);
        order.setOrderId(getIntent().getLongExtra("id",0));
    }
    /**
     * Runs after each successful detail load, so it sees server values. It sets listeners again on
     * each call, and each new listener replaces the last one.
     */
    private void initview(){
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPay();
            }
        });
        // Each amount shown here and below is built as "￥" plus StringUtil.getFormat2 of the raw
        // integer kept on the order.
        tv_transport_fee.setText("￥"+ StringUtil.getFormat2(order.getFreight()));
        if(!StringUtil.isNull(order.getContent()))
            et_tips.setText(order.getContent());
        // Shown total is price minus red bag when the deduction is on; e.g. price 120 and red bag
        // 20 display the formatted 100.
        if(order.isUseRedbag()){
            tv_totalpay.setText("￥"+StringUtil.getFormat2(order.getPrice()-order.getRedbag()));
            iv_redbagpay.setImageDrawable(getDrawable(R.drawable.icon_checked));
        }else{
            tv_totalpay.setText("￥"+StringUtil.getFormat2(order.getPrice()));
            iv_redbagpay.setImageDrawable(getDrawable(R.drawable.check_false_icon));
        }
        cl_choose_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),MyAddressActivity.class);
                // Type 10 plus request code 10 pair with onActivityResult, which only accepts
                // request code 10 with result code 10.
                intent.putExtra("type",10);
                startActivityForResult(intent,10);
            }
        });

        iv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_alipay.setImageDrawable(getDrawable(R.drawable.icon_checked));
                iv_wxpay.setImageDrawable(getDrawable(R.drawable.check_false_icon));
                // Pay method codes used throughout: 0 Alipay, 1 WeChat. Code 2 is never set by
                // these icons and can only come from the server's pay_method.
                order.setPayMethod(0);
            }
        });
        iv_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_alipay.setImageDrawable(getDrawable(R.drawable.check_false_icon));
                iv_wxpay.setImageDrawable(getDrawable(R.drawable.icon_checked));
                order.setPayMethod(1);
            }
        });
        iv_redbagpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and redraws the total, so the flag and the displayed amount
                // always change together; goToPay sends the flag as "useRedBag".
                if(order.isUseRedbag()){
                    order.setUseRedbag(false);
                    tv_totalpay.setText("￥"+StringUtil.getFormat2(order.getPrice()));
                    iv_redbagpay.setImageDrawable(getDrawable(R.drawable.check_false_icon));
                }
                else{
                    order.setUseRedbag(true);
                    tv_totalpay.setText("￥"+StringUtil.getFormat2(order.getPrice()-order.getRedbag()));
                    iv_redbagpay.setImageDrawable(getDrawable(R.drawable.icon_checked));
                }

            }
        });
        // A zero red-bag amount hides the whole red-bag row, so the toggle cannot be reached.
        // useRedbag then stays at whatever value it already had, false by default.
        if(order.getRedbag()==0){
            cl_redbagpay.setVisibility(View.GONE);
        }
        else{
            tv_redbag.setText("￥"+StringUtil.getFormat2(order.getRedbag()));
        }
        // performClick runs the icon listener, which draws the check marks and sets the method
        // again. For any other code, such as 2, neither icon is checked and the method is left as
        // it is.
        int payMethod=order.getPayMethod();
        switch (payMethod){
            case 0:
                iv_alipay.performClick();
                break;
            case 1:
                iv_wxpay.performClick();
                break;
            default:
                break;
        }
        setAddress();
    }
    /**
     * When the order has no address, the views are left alone, so the "choose location" prompt
     * stays visible and the detail block keeps its layout default.
     */
    private void setAddress(){
        if(order.getAddress()!=null){
            tv_location.setVisibility(View.GONE);
            cl_address_detail.setVisibility(View.VISIBLE);
            tv_address.setText(order.getAddress().getAddress());
            tv_address_detail.setText(order.getAddress().getAddressDetail());

            tv_telandname.setText(order.getAddress().getName()+"  "+order.getAddress().getTel());
        }
    }
    /**
     * Parses the order and its goods from the "data" object. It then either opens
     * OrderDetailActivity for orders whose state is above zero, or calls initview. A non-200 code
     * shows the server's "msg"; parse or network errors show err_server.
     */
    private void getOrderDetail(String url) {
        okhttpManager.getAsyn(url, new OkhttpManager.MyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        try {
                            JSONObject data=jsonObject.getJSONObject("data");
                            // Amounts are read as ints: sum, freight_sum and redBagAmount are kept
                            // unscaled and only formatted for display.
                            order.setPrice(data.getInt("sum"));
                            order.setPayMethod(data.getInt("pay_method"));
                            order.setOrderTime(data.getString("create_date"));
                            order.setFreight(data.getInt("freight_sum"));
                            order.setContent(data.isNull("note") ? "" : data.getString("note"));
                            order.setState(data.getInt("type"));
                            order.setRedbag(data.getInt("redBagAmount"));
                            Address address=new Address();
                            // An address already on the order is kept, so one picked in
                            // MyAddressActivity before this reload is not overwritten by the
                            // server's saved address.
                            if(!data.isNull("address_uid")&&order.getAddress()==null){
                                address.setId(data.getLong("address_uid"));
                                address.setName(data.getString("receiver"));
                                address.setTel(data.getString("tel"));
                                address.setAddress(data.getString("area"));
                                address.setAddressDetail(data.getString("address"));
                                order.setAddress(address);
                            }
                            JSONArray ordersGoodsArray=data.getJSONArray("ordersGoodsDto");
                            // Cleared before refilling, since this runs on every onResume; without
                            // it, each return to the screen would append duplicate rows.
                            productList.clear();
                            for(int i=0;i<ordersGoodsArray.length();i++){
                                Product product = new Product();
                                JSONObject goods=ordersGoodsArray.getJSONObject(i);
                                product.setPruductId(goods.getLong("goods_uid"));
                                product.setTitle(goods.getString("title"));
                                product.setPrice(goods.getInt("price"));
                                product.setProductType(goods.getString("specification"));
                                JSONArray imgs = goods.getJSONArray("imgs");
                                List<String> imglist=new ArrayList<>();
                                for(int j = 0; j < imgs.length(); j++)
                                    imglist.add(imgs.getString(j));
                                product.setImages(imglist);
                                product.setBuyNumber(goods.getInt("nums"));
                                productList.add(product);
                            }
                            shoppingOrderAdapter.notifyDataSetChanged();
                            // State 0 means still awaiting payment. Any higher state sends the
                            // user to the detail screen and closes this one, for example after a
                            // payment has gone through.
                            if(order.getState()>0){
                                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                                intent.putExtra("id", order.getOrderId());
                                startActivity(intent);
                                finish();
                            }
                            initview();
                        } catch (Exception e1) {
                            Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                            e1.printStackTrace();
                        }
                    } else {
                        // On a non-200 reply the order and the list are left unchanged.
                        String msg = jsonObject.getString("msg");
                        //弹出提示信息
                        Toast.makeText(getContext(), msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoToken() {
            }

            @Override
            public void onTokenInvalid() {
            }
        }, user.getToken(),getContext(),true);
    }

    /**
     * Stops early with a toast when the chosen payment app is not installed, or when no address is
     * set. Otherwise it posts the order, address, method, red-bag flag and optional note.
     */
    private void goToPay(){
        if(order.getPayMethod() == 0 && !SystemUtil.isAliPayInstalled(getContext())) {
            Toast.makeText(getContext(), "请先安装支付宝", Toast.LENGTH_SHORT).show();
            return;
        }else if(order.getPayMethod() == 1 && !SystemUtil.isWeixinAvilible(getContext())){
            Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if(order.getAddress()==null){
            Toast.makeText(getContext(), "请完善收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Keys match the server's field names; address_uid is the id from the server data or from
        // the address-picker result.
        Map<String, Object> map = new HashMap<>();
        map.put("user_uid", user.getUserId());
        map.put("orders_uid", order.getOrderId());
        map.put("address_uid", order.getAddress().getId());
        map.put("pay_method", order.getPayMethod());
        map.put("useRedBag", order.isUseRedbag());
        // The note is sent only when the field has text; an empty field omits the key rather than
        // sending "".
        if (et_tips.getText().length() > 0)
            map.put("note", et_tips.getText().toString());
        okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_order_pay", map, new OkhttpManager.OnResponseString() {
            @Override
            public void onNoToken() {
            }

            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onResponse(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The reply is used according to the pay method the request was sent
                            // with, because order.getPayMethod() is read after the server answers.
                            // Any code other than 0, 1 or 2 is ignored.
                            switch (order.getPayMethod()){
                                case 1:
                                    // The prepay id, nonce, timestamp and signature all come from
                                    // the server reply; packageValue "Sign=WXPay" is the fixed
                                    // value the WeChat Pay SDK expects. The result returns outside
                                    // this class.
                                    PayReq req = new PayReq();
                                    req.appId = "WX_APP_ID_PLACEHOLDER";
                                    req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";//微信商户号
                                    req.prepayId = data.getString("prepayid");
                                    req.packageValue = "Sign=WXPay";
                                    req.nonceStr = data.getString("noncestr");
                                    req.timeStamp = data.getString("timestamp");
                                    req.sign = data.getString("sign");
                                    req.transaction = "orderPay";
                                    api.sendReq(req);
                                    break;
                                case 0:
                                    // For Alipay, the server's "sign" field is the whole signed
                                    // order string passed to PayTask.
                                    onAlipay(data.getString("sign"));
                                    break;
                                case 2:
                                    // Method 2 has no outside payment app. The server settles it
                                    // directly, and on "success" the details are reloaded, which
                                    // leads to OrderDetailActivity when the state is now above
                                    // zero.
                                    if(data.getString("result").equals("success")){
                                        Toast.makeText(getContext(),"支付成功",Toast.LENGTH_SHORT).show();
                                        getOrderDetail("https://203.0.113.10:9022/v1/pv/mall_order_info?uid=" + order.getOrderId()+"&user_uid="+user.getUserId());
                                    }else{
                                        Toast.makeText(getContext(),"支付成功,请刷新页面",Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        //弹出提示信息
                        Toast.makeText(getContext(), msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onDialogShow() {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
            }
        },true,this);
    }
    /**
     * PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its result
     * map is posted as a Message with what=1 to the handler that AlipayManager builds around the
     * given callbacks.
     */
    private void onAlipay(final String sign){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Log.d("AlipayManager", alipay.getVersion());
                // The second argument asks the SDK to show its loading indicator while it waits.
                Map<String, String> result = alipay.payV2(sign,true);
                Message msg = new Message();
                msg.what =1;
                msg.obj = result;
                // Only failure shows a message here; the success callback is empty, so a paid
                // order is detected by the onResume reload, which redirects once the state rises.
                mAlipay.getHandler(
                        new AlipayManager.OnResponse()
                        {
                            @Override
                            public void onPaySucc(String msg)
                            {
                            }
                            @Override
                            public void onPayFail(){
                                Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }).sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address-picker result (request 10, result 10) is handled; other codes fall
        // through with no effect.
        switch (requestCode){
            case 10:
                if(resultCode==10){
                    Address address=new Address();
                    // The id defaults to 0 when the picker leaves out "id", and that 0 would then
                    // be sent as address_uid.
                    address.setId(data.getLongExtra("id",0));
                    address.setAddress(data.getStringExtra("area"));
                    address.setAddressDetail(data.getStringExtra("address"));
                    address.setName(data.getStringExtra("name"));
                    address.setTel(data.getStringExtra("tel"));
                    order.setAddress(address);
                    Log.e("66666", "onActivityResult: "+address.toString() );
                    setAddress();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen, for example after a payment app or the address
        // picker closes. This is how the order state and totals stay current.
        getOrderDetail("https://203.0.113.10:9022/v1/pv/mall_order_info?uid=" + order.getOrderId()+"&user_uid="+user.getUserId());
    }

    /**
     * Returns the activity itself, so callbacks in the anonymous classes can reach a Context
     * without spelling out OrderPayActivity.this.
     */
    private Context getContext() {
        return OrderPayActivity.this;
    }
}
