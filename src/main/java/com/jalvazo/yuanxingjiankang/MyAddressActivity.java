/*
 * Shows the signed-in user's addresses in a list and works either as a manager or as a picker. The
 * caller picks the mode with the "type" extra. onResume fetches the list on every return to the
 * screen. getdata clears addressList, refills it from the "data" array, and refreshes the adapter.
 * In picker mode (type 10), onCheckClick keeps checkPos on the tapped row. The bottom button then
 * returns that row's fields as the activity result.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.adapter.AddressAdapter;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址管理页面
 *
 */
public class MyAddressActivity extends AppCompatActivity {
    private ImageView iv_back;
    private RecyclerView rcv_address;
    /**
     * Given to the adapter once in onCreate and then refilled in place, never replaced, with
     * notifyDataSetChanged after each change.
     */
    private List<Address> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter = new AddressAdapter();
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;
    private Button btn_newaddress;
    /**
     * Mode from the launching intent: 0 adds new addresses, 10 returns a chosen address to the
     * caller, and any other nonzero value only acts when the list is empty.
     */
    private int type = 0;
    /**
     * Index of the row last marked checked. getdata resets it to 0 because reloading rebuilds the
     * list and old indexes no longer apply.
     */
    private int checkPos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        user = new User(this);
        iv_back = findViewById(R.id.iv_back);
        rcv_address = findViewById(R.id.rcv_address);
        btn_newaddress = findViewById(R.id.btn_newaddress);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The adapter is given the list and context before it is attached, so the first layout
        // pass already has its data source.
        addressAdapter.setAddressList(addressList,this);
        rcv_address.setAdapter(addressAdapter);
        rcv_address.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        // A missing extra gives 0, which makes the screen a plain manager.
        type = intent.getIntExtra("type",0);
        initview();

    }

    private void initview(){

        btn_newaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //结算
                if (type != 0){
                    if (addressList.size() == 0){
                        Intent intent = new Intent(getContext(), EditAddressActivity.class);
                        startActivity(intent);
                    }
                    else {
                        // Only type 10 returns a result; with a non-empty list and another nonzero
                        // type the click does nothing.
                        if (type == 10){
                            Intent intent = new Intent();
                            for (int i = 0;i<addressList.size();i++){
                                Address address = addressList.get(i);
                                if (address.isChecked()){
                                    // The caller reads the result under these keys: "area" holds
                                    // getAddress and "address" holds getAddressDetail, with result
                                    // code 10.
                                    intent.putExtra("id",address.getId());
                                    intent.putExtra("area",address.getAddress());
                                    intent.putExtra("address",address.getAddressDetail());
                                    intent.putExtra("name",address.getName());
                                    intent.putExtra("tel",address.getTel());
                                    setResult(10,intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
                //添加
                else {
                    Intent intent = new Intent(getContext(), EditAddressActivity.class);
                    startActivity(intent);
                }

            }
        });

        addressAdapter.setOnClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onAddClick(int pos) {

            }

            @Override
            public void onDeleteClick(int pos) {

            }

            @Override
            public void onCheckClick(int pos) {
                // Keeps a single checked row: the old index is unchecked before the new one is
                // checked. For example, a tap at 2 while checkPos is 0 clears row 0 and sets row
                // 2.
                Address previous = addressList.get(checkPos);
                previous.setChecked(false);
                addressList.set(checkPos,previous);
                Address chosen = addressList.get(pos);
                chosen.setChecked(true);
                addressList.set(pos,chosen);
                checkPos = pos;
                addressAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the address list for the current user. Both failure paths still call
     * notifyDataSetChanged, so a list that was cleared before the error shows as empty instead of
     * stale.
     */
    private void getdata(String url){
        okhttpManager.getAsyn(url, new OkhttpManager.MyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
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
                    // Cleared before parsing, so each reload replaces the rows and never appends
                    // to them.
                    addressList.clear();
                    checkPos = 0;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        try {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                Address address = new Address();
                                // Server fields map as uid to id, receiver to name, area to
                                // address, and address to addressDetail.
                                address.setId(object.getLong("uid"));
                                address.setName(object.getString("receiver"));
                                address.setTel(object.getString("tel"));
                                address.setAddress(object.getString("area"));
                                address.setAddressDetail(object.getString("address"));
                                // Only a type of exactly 1 marks the default address; any other
                                // number leaves it unmarked.
                                if (object.getInt("type") == 1){
                                    address.setDefaultaddress(true);
                                }else {
                                    address.setDefaultaddress(false);
                                }
                                addressList.add(address);
                            }
                            addressAdapter.notifyDataSetChanged();
                            // In picker mode the button becomes a confirm action once there is
                            // something to pick; with an empty list it keeps its add-address
                            // label.
                            if (type == 10 && addressList.size() != 0){
                                btn_newaddress.setText("确定");
                            }
                            Log.e("finish1", "onResponse: ");
                        } catch (Exception e){
                            addressAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    } else {
                        // A non-200 code shows the server's "msg" text and leaves the list empty.
                        addressAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    addressAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, user.getToken(), getContext(), true);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate picks up addresses added in EditAddressActivity
        // when the user comes back.
        getdata("https://203.0.113.1:9022/v1/pv/mall_address_list?uid=" + user.getUserId());
    }

    /**
     * Returns the activity, because inside the anonymous listeners and callbacks "this" refers to
     * the inner object.
     */
    private Context getContext(){
        return this;
    }
}
