/*
 * Home screen where each of five buttons opens another page. On first creation it also forwards a
 * push-notification intent to the matching detail page. onCreate binds the buttons, then initview
 * attaches their listeners, then openNotification reads the launching intent unless the activity
 * is being restored.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private Button btn_shopping_car;
    private Button btn_order;
    private Button btn_address;
    private Button btn_health;
    private Button btn_wallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_shopping_car = findViewById(R.id.btn_shopping_car);
        btn_order = findViewById(R.id.btn_order);
        btn_address = findViewById(R.id.btn_address);
        btn_health = findViewById(R.id.btn_health);
        btn_wallet = findViewById(R.id.btn_wallet);
        // Must follow the findViewById calls, because initview dereferences those fields.
        initview();
        // A restored instance, for example after rotation, has a non-null savedInstanceState, so
        // the notification page is not opened a second time.
        if (savedInstanceState == null) {
            openNotification(getIntent());
        }
    }

    private void initview() {
        btn_shopping_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ShoppingCarActivity.class));
            }
        });
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyOrderActivity.class));
            }
        });
        btn_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyAddressActivity.class));
            }
        });
        btn_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyHealthActivity.class));
            }
        });
        btn_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyWalletActivity answers with setResult(1).
                startActivityForResult(new Intent(MainActivity.this, MyWalletActivity.class), 1);
            }
        });
    }

    // The push receiver puts "postUid" (type 1), "id" (type 2) or "userId" (types 3, 4), all long.
    private void openNotification(Intent intent) {
        // The keys are tested in the order postUid, id, userId, and only the first one present is
        // forwarded. An intent carrying both postUid and id opens PostDetailActivity. When none is
        // present, as on a normal launcher start, page stays null and nothing opens.
        Intent page = null;
        if (intent.hasExtra("postUid")) {
            page = new Intent(this, PostDetailActivity.class);
            // Each value is copied under the same key name, so the target page reads it back with
            // getLongExtra. A missing value would read as 0, but hasExtra already ensured the key
            // is present.
            page.putExtra("postUid", intent.getLongExtra("postUid", 0));
        } else if (intent.hasExtra("id")) {
            page = new Intent(this, TopicDetailActivity.class);
            page.putExtra("id", intent.getLongExtra("id", 0));
        } else if (intent.hasExtra("userId")) {
            page = new Intent(this, MyInfoActivity.class);
            page.putExtra("userId", intent.getLongExtra("userId", 0));
        }
        if (page != null) {
            startActivity(page);
        }
    }
}
