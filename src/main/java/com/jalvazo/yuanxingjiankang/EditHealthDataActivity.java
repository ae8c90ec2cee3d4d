/*
 * Lets the user edit a health profile (sex, birthday, height and weight) and post it to the
 * server. initview builds a date picker and three single-column option pickers, each writing its
 * choice as display text into a TextView. The birthday picker's start position comes from the
 * stored user birthday when one exists. Save refuses to send while any field still shows the
 * placeholder "请选择"; otherwise it posts the four texts plus the user id and closes the screen on
 * code 200.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EditHealthDataActivity extends AppCompatActivity {

    private ConstraintLayout cl_sex;//性别部分
    private ConstraintLayout cl_birthday;//生日部分
    private ConstraintLayout cl_height;//身高部分
    private ConstraintLayout cl_weight;//体重部分

    private TextView tv_sex;//性别
    private TextView tv_birthday;//生日
    private TextView tv_height;//身高
    private TextView tv_weight;//体重
    private ImageView iv_back;//返回键
    private Button btn_save;//保存

    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_health_data);
        user = new User(this);

        cl_sex = findViewById(R.id.cl_sex);
        cl_birthday = findViewById(R.id.cl_birthday);
        cl_height = findViewById(R.id.cl_height);
        cl_weight = findViewById(R.id.cl_weight);

        tv_sex = findViewById(R.id.tv_sex);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        iv_back = findViewById(R.id.iv_back);
        btn_save = findViewById(R.id.btn_save);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initview();
    }

    /**
     * Builds all pickers and the save handler in one pass; each picker lives only as a local
     * captured by its click listener.
     */
    private void initview()
    {
        //时间选择器
        TimePickerView pvTime;
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        // Both calendars start at the current moment; endDate stays there, so no birthday later
        // than now can be picked.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 - 1 = 10 means November, giving a range start of
        // 1949-11-01.
        startDate.set(1949, 11 - 1, 1);
        //时间选择器
        pvTime = new TimePickerBuilder(EditHealthDataActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_birthday.setText(StringUtil.getTimeDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getColor(R.color.black))//标题文字颜色
                .setSubmitColor(getColor(R.color.tv_blue))//确定按钮文字颜色
                .setCancelColor(getColor(R.color.tv_blue))//取消按钮文字颜色

                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")
                .build();
        // The stored birthday is read by fixed positions: characters 0–3 give the year, 5–6 the
        // month and 8–9 the day, with the characters at 4 and 7 skipped. For example, "1990-05-17"
        // sets year 1990, month index 4 (May) and day 17. With no stored birthday, the picker
        // opens on today.
        if(!StringUtil.isNull(user.getBirthday())) {
            tv_birthday.setText(user.getBirthday());
            selectedDate.set(new Integer(user.getBirthday().substring(0, 4)),
                    new Integer(user.getBirthday().substring(5, 7)) -1,
                    new Integer(user.getBirthday().substring(8, 10)));
        }
        // Applied after the build, so the picker opens on the stored birthday or, without one, on
        // today.
        pvTime.setDate(selectedDate);
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

        //身高
        List<String> heightItems = new ArrayList<>();
        // Covers 60 to 259 cm, which is 200 entries; index n stands for (n + 60) cm.
        for(int i = 60;i<260;i++){
            heightItems.add(i+"cm");
        }
        OptionsPickerView pv_height = new OptionsPickerBuilder(EditHealthDataActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String text = heightItems.get(options1);
                tv_height.setText(text);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("身高")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getColor(R.color.black))//标题文字颜色
                .setSubmitColor(getColor(R.color.tv_blue))//确定按钮文字颜色
                .setCancelColor(getColor(R.color.tv_blue))//取消按钮文字颜色
                .setCyclic(false,false,false)//循环与否
                .setSelectOptions(1, 1, 1)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .setLineSpacingMultiplier(2.0f)
                .build();
        // A single list makes this a one-column picker; only options1 is meaningful in the
        // callback.
        pv_height.setPicker(heightItems);//一级选择器
        // Index 100 is "160cm", so the wheel opens there rather than at the builder's index 1
        // ("61cm").
        pv_height.setSelectOptions(100);
        cl_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pv_height.show();
            }
        });

        //体重
        List<String> weightItems = new ArrayList<>();
        // Covers 5 to 199 kg, which is 195 entries; index n stands for (n + 5) kg.
        for(int i = 5;i<200;i++){
            weightItems.add(i+"kg");
        }
        OptionsPickerView pv_weight = new OptionsPickerBuilder(EditHealthDataActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String text = weightItems.get(options1);
                tv_weight.setText(text);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("体重")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getColor(R.color.black))//标题文字颜色
                .setSubmitColor(getColor(R.color.tv_blue))//确定按钮文字颜色
                .setCancelColor(getColor(R.color.tv_blue))//取消按钮文字颜色
                .setCyclic(false,false,false)//循环与否
                .setSelectOptions(1, 1, 1)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .setLineSpacingMultiplier(2.0f)
                .build();
        pv_weight.setPicker(weightItems);//一级选择器
        // Index 50 is "55kg", so the wheel opens there.
        pv_weight.setSelectOptions(50);
        cl_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pv_weight.show();
            }
        });

        //性别
        List<String> sexItems = new ArrayList<>();
        // Index 0 is "男" and index 1 is "女"; the chosen text itself is what gets saved.
        sexItems.add("男");
        sexItems.add("女");
        OptionsPickerView pv_sex = new OptionsPickerBuilder(EditHealthDataActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String text = sexItems.get(options1);
                tv_sex.setText(text);
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("性别")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getColor(R.color.black))//标题文字颜色
                .setSubmitColor(getColor(R.color.tv_blue))//确定按钮文字颜色
                .setCancelColor(getColor(R.color.tv_blue))//取消按钮文字颜色
                .setCyclic(false,false,false)//循环与否
                .setSelectOptions(1, 1, 1)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .setLineSpacingMultiplier(2.0f)
                .build();
        pv_sex.setPicker(sexItems);//一级选择器
        cl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pv_sex.show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> param = new HashMap<>();
                // Each field must have been filled by its picker; any one still showing "请选择"
                // sends nothing and shows the prompt instead.
                if(!tv_birthday.getText().toString().equals("请选择")
                        && !tv_height.getText().toString().equals("请选择")
                        && !tv_weight.getText().toString().equals("请选择")
                        && !tv_sex.getText().toString().equals("请选择"))
                {
                    // Values are sent exactly as displayed, unit suffix included, e.g. "170cm",
                    // "65kg", "男" and a birthday from StringUtil.getTimeDate.
                    param.put("weight",tv_weight.getText().toString());
                    param.put("height",tv_height.getText().toString());
                    param.put("birthday",tv_birthday.getText().toString());
                    param.put("sex",tv_sex.getText().toString());
                    // The profile is keyed by the logged-in user's id, sent as "uid".
                    param.put("uid",user.getUserId());
                    okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/health_info_edit", param, new OkhttpManager.OnResponseString() {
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
                                // Same handling as the other server calls: 200 closes the screen,
                                // 1200 and 1201 show fixed messages, other codes show "msg", and
                                // any parse failure shows the generic server error.
                                int code = new JSONObject(response).getInt("code");
                                if (code == 200) {
                                    finish();
                                } else {
                                    if(code == 1200){
                                        Toast.makeText(getContext(), R.string.ACCOUNT_NOT_FOUND,Toast.LENGTH_SHORT).show();
                                    }else if(code == 1201){
                                        Toast.makeText(getContext(), R.string.ERRO_PASSWORD,Toast.LENGTH_SHORT).show();
                                    }else{
                                        JSONObject jsonObject = new JSONObject(response);
                                        Toast.makeText(getContext(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), R.string.err_server,Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    },true,EditHealthDataActivity.this);

                }else{
                    Toast.makeText(getContext(),"请完善健康信息",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Lets the anonymous listeners and callbacks get the activity as a Context, since inside them
     * this refers to the listener object.
     */
    private Context getContext() {
        return EditHealthDataActivity.this;
    }
}
