/*
 * Binds a list of Product entries to RecyclerView rows that show a square cover image, title,
 * sales count and formatted price, and opens ProductDetailActivity for the tapped product.
 * setProductList must run before the list is shown, because it stores the list and Context that
 * getItemCount and onBindViewHolder read, and it starts Fresco if nothing has started it yet. Each
 * bind builds a Fresco controller for the product's first image and reuses the holder's previous
 * controller. The title is clickable at once, but the cover only gets its click listener when
 * Fresco reports the final image set. restart runs Fresco initialisation again with the config
 * kept from setProductList.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.ProductDetailActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Product;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.util.PixelUnit;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Null until setProductList; getItemCount reads it directly, so the adapter cannot report a
     * size before that call.
     */
    private List<Product> productList;
    private Context context;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;

    private Handler handler = new Handler();
    /**
     * Built in setProductList and reused by restart, so restart depends on setProductList having
     * run first.
     */
    private ImagePipelineConfig config;

    private final String URL_POSITION = "URL_POSITION";
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    public ProductAdapter() {

    }

    /**
     * Besides storing the data, this creates a User from the context, calls refreshLove (empty
     * here) and gives the context to the image cache helper. The hasBeenInitialized check lets
     * repeated calls, or other adapters, skip Fresco.initialize once Fresco is running.
     */
    public void setProductList(List<Product> productList, Context context) {
        this.productList = productList;
        this.context = context;
        user = new User(context);
        refreshLove();
        config = ImagePipelineConfig.newBuilder(context).build();
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(context, config);
        cacheImageUtils.setContext(context);
    }

    @NonNull
    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every branch inflates item_product_display, so rows look the same whatever view type
        // getItemViewType returns.
        if (viewType == 0) {
            return new ProductAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_display, parent, false), viewType);
        } else if (viewType == 1 || viewType == 3)
            return new ProductAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_display, parent, false), viewType);
        else {
            return new ProductAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_display, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAdapter.ViewHolder holder, int position) {
        // The listener captures this bind's position and reads the product id from productList
        // only at click time, so that index must still exist in the list when the row is tapped.
        View.OnClickListener onClickListenerProductDetail = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("uid", productList.get(position).getPruductId());
                context.startActivity(intent);
            }
        };
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        android.view.ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
        // The cover is square: half the screen width minus PixelUnit.dp2px(context, 64). On a 1080
        // px wide screen with a 192 px result, that is 540 − 192 = 348 px per side.
        layoutParams.width = (width / 2) - PixelUnit.dp2px(context, 64);
        layoutParams.height = (width / 2) - PixelUnit.dp2px(context, 64);
        holder.iv_cover.setLayoutParams(layoutParams);


        Product product = productList.get(position);
        holder.tv_title.setText(product.getTitle());
        holder.tv_buy_num.setText(product.getSales() + "人付款");
        holder.tv_price.setText(StringUtil.getFormat2(product.getPrice()));
        // Only the first image URL is loaded, so each product needs at least one entry in
        // getImages(), or get(0) throws.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(product.getImages().get(0))).build();

        ControllerListener controllerListener = new ControllerListener() {
            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                // The cover becomes clickable only once the final image is set. A cover whose load
                // fails keeps no listener, and with tap-to-retry on, a tap on it retries the load
                // instead.
                holder.iv_cover.setOnClickListener(onClickListenerProductDetail);
            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // On a failed load, the product's whole image list is logged under an empty tag;
                // the other callbacks do nothing.
                Log.e("", "onFailure: " + product.getImages());
            }

            @Override
            public void onRelease(String s) {

            }
        };
        // Passing the holder's current controller as the old one lets Fresco reuse it for the
        // recycled view.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setControllerListener(controllerListener).setOldController(holder.iv_cover.getController()).setImageRequest(imageRequest).build();
        // A recycled cover drops the listener of the row it showed before, until this image loads.
        holder.iv_cover.setOnClickListener(null);
        holder.iv_cover.setController(draweeController);
        holder.tv_title.setOnClickListener(onClickListenerProductDetail);
    }

    @Override
    public void onViewRecycled(@NonNull ProductAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give 0 and odd ones give 1; for example, position 5 gives 1.
        return position % 2;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ProductAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void restart() {
        // Calls Fresco.initialize without the hasBeenInitialized check, using the stored context
        // and config, which stay null until setProductList has run.
        Fresco.initialize(context, config);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_cover;
        TextView tv_title;
        TextView tv_buy_num;
        TextView tv_price;

        SurfaceHolder holder;

        /**
         * Looks up the title, sales, price and cover views by id in the inflated row.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_buy_num = itemView.findViewById(R.id.tv_buy_num);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_cover = itemView.findViewById(R.id.iv_cover);

        }
    }

    public void refreshLove() {

    }

}
