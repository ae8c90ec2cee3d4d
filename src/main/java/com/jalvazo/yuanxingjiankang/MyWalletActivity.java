/*
 * Shows the current user's wallet balance and offers two ways to leave. The back icon just closes
 * the screen. The cash-out button closes it with result code 1, so a caller that started this
 * activity for a result can tell the two exits apart.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

public class MyWalletActivity extends AppCompatActivity {
    private User user;
    private ImageView iv_back;
    private TextView tv_money;
    private Button btn_export_cash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        user=new User(this);
        iv_back=findViewById(R.id.iv_back);
        tv_money=findViewById(R.id.tv_money_left);
        btn_export_cash=findViewById(R.id.btn_export_cash);
        initview();
    }

    private void initview(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The balance is read once from User at creation, so it does not refresh while the screen
        // stays open.
        tv_money.setText(StringUtil.getFormat2(user.getCashNumber()));
        btn_export_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish() for the caller to receive it; the back
                // path sets nothing and leaves Android's default cancelled result.
                MyWalletActivity.this.setResult(1);
                finish();
            }
        });
    }
    private Context getContext(){
        return this;
    }
}
