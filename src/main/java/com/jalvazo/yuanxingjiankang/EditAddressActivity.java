/*
 * Shows a form for creating or editing a delivery address and sends it to the server. onCreate
 * reads the mode and, in edit mode, the Address object from the intent. initview uses them to
 * prefill the fields, show the delete row and wire the default switch and save button. It then
 * calls initdata, which loads a nested province/city/district JSON asset into three aligned lists
 * for a three-level picker that fills the region field. Save builds one parameter map and posts it
 * to the add or edit endpoint depending on the mode; a delete request or save that returns code
 * 200 closes the screen.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvazo.yuanxingjiankang.entity.Address;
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
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends AppCompatActivity {

    private ImageView iv_back;// 返回
    private Switch sw_default;
    private EditText et_name;
    private EditText et_tel;
    private TextView et_address;
    private EditText et_addressdetail;
    private Button btn_save;
    private ConstraintLayout cl_delete;

    /**
     * Default-address flag sent as "type" on save: 1 while the switch is on, 0 otherwise.
     */
    private int type = 0;
    /**
     * Read from the intent extra "type" in onCreate; an absent extra leaves it 0, so the screen
     * opens in create mode.
     */
    private int entry = 0;//0新建 1编辑
    /**
     * Overwritten in onCreate by the "id" extra, which is null if the caller did not put one; it
     * is only read when entry is 1.
     */
    private Address addressEnity = new Address();
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;
    /**
     * The three lists are index-aligned: provinceList[i], cityList[i][c] and areaList[i][c][a]
     * describe the same province, its c-th city and that city's a-th district, which the picker
     * and its select callback both rely on.
     */
    List<String> provinceList = new ArrayList<>();
    List<List<String>> cityList = new ArrayList<>();
    List<List<List<String>>> areaList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        user = new User(this);

        iv_back = findViewById(R.id.iv_back);
        sw_default = findViewById(R.id.sw_default);
        et_name = findViewById(R.id.et_name);
        et_tel = findViewById(R.id.et_tel);
        et_address = findViewById(R.id.et_address);
        et_addressdetail = findViewById(R.id.et_addressdetail);
        btn_save = findViewById(R.id.btn_save);
        cl_delete = findViewById(R.id.cl_delete);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "id" extra carries the whole serialized Address, while the "type" extra carries the
        // create/edit mode rather than the default flag.
        addressEnity = (Address) getIntent().getSerializableExtra("id");
        entry = getIntent().getIntExtra("type",0);

        // Must run after both extras are read, because initview branches on entry and reads
        // addressEnity.
        initview();
    }

    private void  initview()
    {
        if(entry == 1)//entry = 1为编辑地址
        {
            et_address.setText(addressEnity.getAddress());
            et_addressdetail.setText(addressEnity.getAddressDetail());
            et_name.setText(addressEnity.getName());
            et_tel.setText(addressEnity.getTel());
            // The switch listener is registered further down, so checking it here does not fire
            // it; type is therefore set by hand to match the preset state.
            if(addressEnity.isDefaultaddress())
            {
                sw_default.setChecked(true);
                type = 1;
            }

            // The delete row is made visible and clickable only in edit mode, since a new address
            // has no id to delete.
            cl_delete.setVisibility(View.VISIBLE);
            cl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,Object> param = new HashMap<>();
                    // The delete endpoint takes the address id under the key "uid".
                    param.put("uid",addressEnity.getId());
                    okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_address_del", param, new OkhttpManager.OnResponseString() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNoToken() {

                        }

                        @Override
                        public void onTokenInvalid() {

                        }

                        @Override
                        public void onDialogShow() {

                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            try {
                                // 200 closes the screen, 1200 and 1201 map to fixed string
                                // resources, and any other code shows the server's "msg".
                                // Unparseable JSON or a missing key lands in the catch and shows
                                // the generic server error.
                                int code = new JSONObject(response).getInt("code");
                                if (code == 200) {
                                    finish();
                                } else {
                                    if(code == 1200){
                                        Toast.makeText(getContext(), R.string.ACCOUNT_NOT_FOUND,Toast.LENGTH_SHORT).show();
                                    }else if(code == 1201){
                                        Toast.makeText(getContext(), R.string.ERRO_PASSWORD,Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The response is parsed a second time only to read the
                                        // "msg" field.
                                        JSONObject jsonObject = new JSONObject(response);
                                        Toast.makeText(getContext(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    },true,EditAddressActivity.this);

                }
            });
        }

        // After setup, each toggle rewrites type, so the value sent on save always follows the
        // switch's current state.
        sw_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    type = 1;
                }else{
                    type = 0;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收货人姓名
                String name = "";
                // Each field is checked on its own; a failing field leaves its variable as "" and
                // shows its own toast, so one tap with several empty fields shows several toasts.
                if (et_name.getText().length() > 0) {
                    name = et_name.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "请完善姓名", Toast.LENGTH_LONG).show();
                }
                String tel = "";
                // Only exact length is checked: 10 or 12 characters leave tel empty and block the
                // request.
                if (et_tel.getText().length() == 11) {
                    tel = et_tel.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "请完善手机号", Toast.LENGTH_LONG).show();
                }
                String address = "";
                if (et_address.getText().length() > 0) {
                    address = et_address.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "请完善地址", Toast.LENGTH_LONG).show();
                }
                String detail_address = "";
                if (et_addressdetail.getText().length() > 0) {
                    detail_address = et_addressdetail.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "请完善详细地址", Toast.LENGTH_LONG).show();
                }


                // The request is sent only when all four values are non-empty; because tel stays
                // empty unless the length was 11, this gate also enforces the phone length.
                if(name.length() > 0 && tel.length() > 0 && address.length() > 0 && detail_address.length() > 0) {

                    Map<String, Object> param = new HashMap<>();
                    param.put("receiver", name);
                    param.put("tel", tel);
                    param.put("area", address);
                    param.put("address", detail_address);
                    param.put("type", type);
                    param.put("userUid", user.getUserId());
                    // Both branches share the same parameters; edit additionally sends the
                    // existing address id as "uid".
                    if (entry == 0) {
                        okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_address_add", param, new OkhttpManager.OnResponseString() {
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
                            public void onDialogShow() {

                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                try {
                                    int code = new JSONObject(response).getInt("code");
                                    if (code == 200) {
                                        finish();
                                    } else {
                                        if (code == 1200) {
                                            Toast.makeText(getContext(), R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                                        } else if (code == 1201) {
                                            Toast.makeText(getContext(), R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                                        } else {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        }, true, EditAddressActivity.this);
                    } else if (entry == 1) {
                        // Added after the shared fields so the edit request identifies which
                        // stored address to update.
                        param.put("uid", addressEnity.getId());
                        okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_address_edit", param, new OkhttpManager.OnResponseString() {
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
                            public void onDialogShow() {

                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                try {
                                    int code = new JSONObject(response).getInt("code");
                                    if (code == 200) {
                                        finish();
                                    } else {
                                        if (code == 1200) {
                                            Toast.makeText(getContext(), R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                                        } else if (code == 1201) {
                                            Toast.makeText(getContext(), R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                                        } else {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        }, true, EditAddressActivity.this);
                    }
                }
            }
        });
        // Runs last so the region picker is built and attached to et_address after the other
        // listeners.
        initdata();
    }

    /**
     * Parses pca.json expecting {"data":[{"name","children":[{"name","children":[{"name"}]}]}]}
     * and fills the three aligned lists, then builds the picker and makes a tap on et_address show
     * it. A JSONException is only printed, and the picker is built from whatever had been
     * collected before the failure.
     */
    private void initdata() {
        String jsonData = StringUtil.getJson(this, "pca.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.getString("name");
                // The province name is added before its cities are read, so its index i matches
                // the lists appended to cityList and areaList at the end of this iteration.
                provinceList.add(name);
                JSONArray cityarray = obj.getJSONArray("children");
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityAreaNames = new ArrayList<>();
                for(int c = 0; c< cityarray.length();c++){
                    JSONObject citysobj = cityarray.getJSONObject(c);
                    cityNames.add(citysobj.getString("name"));

                    JSONArray areaarray = citysobj.getJSONArray("children");
                    List<String> areaNames = new ArrayList<>();
                    for(int a = 0; a< areaarray.length();a++){
                        JSONObject areaobj = areaarray.getJSONObject(a);
                        areaNames.add(areaobj.getString("name"));
                    }
                    // One district list per city, appended in city order so areaList[i][c] lines
                    // up with cityList[i][c].
                    cityAreaNames.add(areaNames);
                }
                // Appended once per province after the inner loops finish, keeping both outer
                // lists the same length as provinceList when parsing succeeds.
                areaList.add(cityAreaNames);
                cityList.add(cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //条件选择器初始化
        OptionsPickerView pvCity = new OptionsPickerBuilder(EditAddressActivity.this, new OnOptionsSelectListener() {
            // The three selected indices walk the aligned lists, and the names are joined with no
            // separator. For example, (0, 2, 1) yields provinceList[0] + cityList[0][2] +
            // areaList[0][2][1].
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = provinceList.get(options1) + cityList.get(options1).get(options2) + areaList.get(options1).get(options2).get(options3);
                et_address.setText(address);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("地区")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getColor(R.color.black))//标题文字颜色
                .setSubmitColor(getColor(R.color.tv_blue))//确定按钮文字颜色
                .setCancelColor(getColor(R.color.tv_blue))//取消按钮文字颜色
                .setCyclic(false,false,false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .setLineSpacingMultiplier(2.0f)
                .build();
        // Passing the nested lists makes the second and third wheels show the children of the
        // current first- and second-level selection.
        pvCity.setPicker(provinceList,cityList,areaList);//三级选择器

        // et_address is a TextView, so this picker is the only way it gets a value in create mode.
        et_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvCity.show();
            }
        });
    }

    /**
     * Gives the anonymous callbacks the activity as a Context, since inside them this refers to
     * the callback object.
     */
    private Context getContext() {
        return EditAddressActivity.this;
    }
}
