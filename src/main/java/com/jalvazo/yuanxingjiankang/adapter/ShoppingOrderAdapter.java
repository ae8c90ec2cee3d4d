/*
 * Lists the products of an order as read-only rows showing title, type, price, quantity and a
 * cover image. The title opens the product detail page at once, and the cover does so only after
 * its image has loaded. setProductList has to be called before the adapter is shown, since it
 * provides the list and context that every bind and getItemCount use, and it starts Fresco if it
 * is not running. Rows have no buttons or selection icon, so binding only sets text, the image
 * controller and the two detail click targets.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.util.List;

public class ShoppingOrderAdapter extends RecyclerView.Adapter<ShoppingOrderAdapter.ViewHolder> {
    private Context context;
    private User user;
    private ImagePipelineConfig config;
    private List<Product> productList;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private ShoppingOrderAdapter.OnItemClickListener onItemClickListener;
    private Handler handler = new Handler();
    private final String URL_POSITION = "URL_POSITION";
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    /**
     * Stores the caller's list by reference and builds a User from the context on every call.
     * Fresco is initialized only if nothing has done so yet, and the config is kept for restart.
     */
    public void setProductList(List<Product> productList, Context context) {
        this.productList = productList;
        this.context = context;
        user = new User(context);
        refreshLove();
        config = ImagePipelineConfig.newBuilder(context)
                .build();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, config);
        }
        cacheImageUtils.setContext(context);
    }
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * All three branches inflate the same order row, and getItemViewType always returns 0, so the
     * final branch is taken.
     */
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {

        if (viewType == 1 || viewType == 3) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_order, parent, false));
        } else if (viewType == 2) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_order, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_order, parent, false));
        }
    }
    /**
     * Called for each visible row. The detail listener looks up its product by adapter position at
     * click time, so it opens the product that currently sits in that row.
     */
    @Override public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        View.OnClickListener onClickListenerProductDetail =new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("uid", productList.get(holder.getAdapterPosition()).getPruductId());
                    context.startActivity(intent);
                }
            };
        // Captured final for use by the image listener's failure log.
        final Product product = productList.get(position);
        holder.tv_title.setText(product.getTitle());
        holder.tv_type.setText(String.valueOf(product.getProductType()));
        // Shows the product's price alone, prefixed with the yuan sign, in the view bound as
        // tv_totalpay.
        holder.tv_totalpay.setText("￥"+ StringUtil.getFormat2(product.getPrice()));

        // Only the first image is loaded, so each product needs at least one image URL, or get(0)
        // throws during the bind.
        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(product.getImages().get(0)))
                        .build();
        ControllerListener controllerListener = new ControllerListener() {
            @Override public void onSubmit(String id, Object callerContext) {

            }
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo,
                @Nullable Animatable animatable) {
                // the cover only opens the detail page once the image has loaded
                holder.iv_cover.setOnClickListener(onClickListenerProductDetail);
            }
            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

            }
            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }
            @Override
            public void onFailure(String id, Throwable throwable) {
                // Logs the image list under an empty tag, and the cover stays without a click
                // listener, since it is set only in onFinalImageSet.
                Log.e("", "onFailure: "+product.getImages() );
            }
            @Override public void onRelease(String id) {

            }
        };
        // Reusing the holder's old controller lets Fresco recycle it for this view. Tap-to-retry
        // lets a failed cover be loaded again by tapping it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setControllerListener(controllerListener)
            .setOldController(holder.iv_cover.getController())
            .setImageRequest(imageRequest)
            .build();
        // A recycled cover drops the listener of the row it showed before, until this image loads.
        holder.iv_cover.setOnClickListener(null);
        holder.iv_cover.setController(controller);
        holder.tv_title.setOnClickListener(onClickListenerProductDetail);
        // Shows the quantity with an "x" prefix, for example a buy number of 2 shows as "x2".
        holder.tv_number.setText("x"+String.valueOf(product.getBuyNumber()));
    }
    @Override public int getItemViewType(int position) {

        return 0;
    }
    /**
     * The index may range from 0 to size, where size appends. notifyItemInserted updates only the
     * affected rows.
     */
    public void addItem(int index, Product product) {
        productList.add(index, product);
        notifyItemInserted(index);
    }
    /**
     * Removes by index through List.remove(int), so the index must be from 0 to size-1, or the
     * call throws before any notify.
     */
    public void removeItem(int index) {
        productList.remove(index);
        notifyItemRemoved(index);
    }
    @Override public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
    @Override public int getItemCount() {
        return productList.size();
    }
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
    public void refreshLove(){

                    }
    /**
     * tv_totalpay is looked up with the id tv_price, so the layout's price view is the one that
     * receives the text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_type;

        TextView tv_totalpay;

        SimpleDraweeView iv_cover;
        TextView tv_number;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title= itemView.findViewById(R.id.tv_title);
            tv_type= itemView.findViewById(R.id.tv_type);
            tv_totalpay= itemView.findViewById(R.id.tv_price);
            iv_cover =itemView.findViewById(R.id.iv_cover);
            tv_number=itemView.findViewById(R.id.tv_number);
        }
    }
    /**
     * Runs Fresco.initialize again with the stored config, which is null, along with the context,
     * until setProductList has been called.
     */
    public void restart() {
        Fresco.initialize(context, config);
    }
    public interface OnItemClickListener {
        void onAddClick(int position);
        void onDeleteClick(int position);
        void onCheckClick(int position,boolean checked);
    }
}
