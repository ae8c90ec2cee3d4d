/*
 * Shows one image whose URL arrives in the "imageUrl" extra, as a one-item vertical list drawn by
 * ImageDetailAdapter. The back icon finishes the page.
 */
package com.jalvazo.yuanxingjiankang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.adapter.ImageDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends AppCompatActivity {
    private ImageView iv_back;
    private RecyclerView rcv_image;
    private ImageDetailAdapter imageDetailAdapter = new ImageDetailAdapter();
    private List<String> imageList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        iv_back = findViewById(R.id.iv_back);
        rcv_image = findViewById(R.id.rcv_image);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each onCreate adds exactly one entry. If the extra is missing, getStringExtra returns
        // null and that null becomes the list's only item.
        imageList.add(getIntent().getStringExtra("imageUrl"));
        // The list is handed to the adapter before the adapter is attached to the RecyclerView, so
        // the first layout already has its item.
        imageDetailAdapter.setImage(imageList, this);
        rcv_image.setLayoutManager(new LinearLayoutManager(this));
        rcv_image.setAdapter(imageDetailAdapter);
    }
}
