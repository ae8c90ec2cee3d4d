/*
 * Shows the user's health summary, an assessment and a recommended recipe. The summary is fetched
 * when the screen opens and again after the health-data editor returns. A successful response
 * fills the score, weight, BMI and assessment views. It also builds a recommendation sentence
 * whose "#title#" part links to the recipe detail screen by recipeId. The avatar load and the
 * click handlers are attached by initview, which runs only from inside the response handler. A
 * response without code 200, or one that fails outer parsing, therefore leaves them unattached.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.widget.RoundImageView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class MyHealthActivity extends AppCompatActivity {

    private ImageView iv_back;
    private ImageView iv_health;
    private Button btn_detail;
    private TextView tv_bmi;
    private TextView tv_health_score;
    private TextView tv_weight;
    private TextView tv_result;
    private TextView tv_recommend;
    private TextView tv_nickname;
    private TextView tv_health;
    private RoundImageView iv_avatar;
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;
    /**
     * Recipe id passed to the detail screen. It stays 0 until a response supplies "recipe_uid".
     */
    private long recipeId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health);
        user = new User(this);
        iv_back = findViewById(R.id.iv_back);
        iv_health = findViewById(R.id.iv_health);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_bmi = findViewById(R.id.tv_bmi);
        btn_detail = findViewById(R.id.btn_detail);
        tv_health_score = findViewById(R.id.tv_health_score);
        tv_weight = findViewById(R.id.tv_weight);
        tv_result = findViewById(R.id.tv_result);
        tv_recommend = findViewById(R.id.tv_recommend);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_health = findViewById(R.id.tv_health);
        // Must be set before initview asks cacheImageUtils to load the avatar.
        cacheImageUtils.setContext(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The nickname comes from local user data, so it shows before the network reply arrives.
        tv_nickname.setText(user.getNickName());
        getdata("https://203.0.113.1:9022/v1/pv/health_info_get?uid=" + user.getUserId());
    }

    /**
     * Attaches the avatar load and the click handlers. It runs again after each successful reload;
     * setOnClickListener replaces the earlier handler instead of adding a second one.
     */
    private void initview(){

        // The avatar load runs on a new thread, so a new thread starts on every initview call.
        new Thread(new Runnable() {
            @Override
            public void run() {

                cacheImageUtils.setImageDownloadable(user.getAvatar(),iv_avatar);
            }
        }).start();

        iv_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditHealthDataActivity.class);
                // Request code 10 matches the check in onActivityResult, which reloads the summary
                // when the editor closes.
                startActivityForResult(intent,10);
            }
        });

        tv_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditHealthDataActivity.class);
                startActivityForResult(intent,10);
            }
        });

        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HealthMenuDetailActivity.class);
                intent.putExtra("id",recipeId);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the health summary for the current user and fills the views. An error inside "data"
     * is shown as a prompt to complete health info, while bad JSON or a non-200 code only shows a
     * toast.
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

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){

                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            tv_health_score.setText(data.getString("score"));
                            tv_weight.setText(data.getString("weight"));
                            tv_bmi.setText(data.getString("bmi"));
                            // The text begins with five characters ending in '#', then the title,
                            // then a second '#', so the title starts at index 5.
                            SpannableString spannableString = new SpannableString("为您推荐#" + data.getString("title") + "#方法，帮助体重突击更有效！ 一起开始健康之旅吧！");
                            // The span runs from index 4 to title length + 6 (exclusive) and so
                            // covers both '#' marks. For a 2-character title it covers indexes 4
                            // to 7, that is '#', the title and the closing '#'.
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // Reads the recipeId field when clicked, not when the span is
                                    // made, so the value assigned a few lines below is the one
                                    // sent.
                                    Intent intent = new Intent(getContext(), HealthMenuDetailActivity.class);
                                    intent.putExtra("id",recipeId);
                                    startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // Draws the link in the theme color with no underline, so it
                                    // looks like highlighted text.
                                    ds.setColor(getColor(R.color.lightTheme));
                                    ds.setUnderlineText(false);
                                }
                            },4,data.getString("title").length()+6 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Without LinkMovementMethod the TextView does not pass taps to the
                            // ClickableSpan.
                            tv_recommend.setMovementMethod(LinkMovementMethod.getInstance());//重点
                            tv_recommend.setText(spannableString);

                            // If parsing fails before this line, recipeId keeps its earlier value,
                            // which is 0 on the first load.
                            recipeId = data.getLong("recipe_uid");
                            tv_result.setText(data.getString("assessment"));

                            initview();

                        } catch (Exception e){
                            // Even when the "data" fields are incomplete, initview still runs, so
                            // the user can open the editor from here and fill them in.
                            Toast.makeText(getContext(), "请完善健康信息", Toast.LENGTH_SHORT).show();
                            initview();
                            e.printStackTrace();
                        }


                    } else {
                        // A non-200 code only shows the server's "msg"; initview is not called on
                        // this path.
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, user.getToken(), getContext(), true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever result code the editor returned, so a cancelled edit also refetches.
        if (requestCode == 10){
            getdata("https://203.0.113.1:9022/v1/pv/health_info_get?uid=" + user.getUserId());
        }
    }

    private Context getContext(){
        return this;
    }
}
