/*
 * Shows cart products in a RecyclerView where each row can add or remove one unit in the user's
 * cart, toggle a selection flag, or open the product's detail page. setProductList has to run
 * before the adapter is attached: it supplies the list, the context and a User, and starts Fresco
 * if needed, and getItemCount and every bind read that list. Each bind fills the row, loads the
 * first image through a Fresco controller, and wires the plus and minus buttons to asynchronous
 * cart requests. A successful request is passed to the OnItemClickListener with the product's
 * index at reply time, while check toggles change the Product object itself and report the row
 * position.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ShoppingCarAdapter extends RecyclerView.Adapter<ShoppingCarAdapter.ViewHolder> {
    private Context context;
    private User user;
    private ImagePipelineConfig config;
    /**
     * Held by reference to the caller's list, so addItem and removeItem change that same list, and
     * each bind reads it by position.
     */
    private List<Product> productList;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    /**
     * Receives add, delete and check events. It must be set before a check icon is tapped, because
     * the toggle calls it directly, while the add and delete paths call it inside a try block that
     * prints any exception.
     */
    private ShoppingCarAdapter.OnItemClickListener onItemClickListener;
    private Handler handler = new Handler();
    private final String URL_POSITION = "URL_POSITION";
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    /**
     * Must be called before the first layout pass, since getItemCount reads productList and binds
     * use context and user. A new User is built from the given context on every call, and its user
     * id goes into each cart request.
     */
    public void setProductList(List<Product> productList, Context context) {
        this.productList = productList;
        this.context = context;
        user = new User(context);
        refreshLove();
        // The config is kept for restart. Fresco is initialized here only when nothing has
        // initialized it yet, so a repeated call leaves the running pipeline in place.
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
     * Every branch inflates the same row layout, and getItemViewType always returns 0, so the
     * final branch is the one taken.
     */
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {

        if (viewType == 1 || viewType == 3) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_car, parent, false));
        } else if (viewType == 2) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_car, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoping_car, parent, false));
        }
    }
    /**
     * Fills one row from productList at this position and attaches fresh listeners each time,
     * because a recycled holder still carries the listeners of the row it showed before. The
     * button and check listeners capture this bind's Product object, while the detail listener
     * looks its product up by adapter position.
     */
    @Override public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        View.OnClickListener onClickListenerProductDetail =new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The list is read again at click time, at the row's current position.
                    intent.putExtra("uid", productList.get(holder.getAdapterPosition()).getPruductId());
                    context.startActivity(intent);
                }
            };
        // Captured final so the listeners below act on this exact Product object even if the list
        // is reordered before they fire.
        final Product product = productList.get(position);
        holder.tv_title.setText(product.getTitle());
        // String.valueOf accepts any type value, including null, which shows as the text "null".
        holder.tv_type.setText(String.valueOf(product.getProductType()));
        // The yuan sign is prefixed to whatever StringUtil.getFormat2 returns for the price.
        holder.tv_price.setText("￥"+ StringUtil.getFormat2(product.getPrice()));

        // The icon is set on every bind, not only on change, because a recycled row would
        // otherwise keep the previous product's icon.
        if (product.isChecked()) {
            holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.icon_checked));
        } else {
            holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.check_false_icon));
        }
        // Only the first image is shown, so each product needs a non-empty image list, or get(0)
        // throws when the row is bound.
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
                // Logs the product's whole image list under an empty tag. The cover then keeps no
                // click listener, because the listener was cleared before the load and is attached
                // again only in onFinalImageSet.
                Log.e("", "onFailure: "+product.getImages() );
            }
            @Override public void onRelease(String id) {

            }
        };
        // Passing the holder's current controller lets Fresco reuse it for the recycled view
        // instead of building a new one. Tap-to-retry lets the user start a failed load again by
        // tapping the cover.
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
        // Adds one unit of this product's spec to the user's cart. The quantity shown in this row
        // is not changed here; on success only onAddClick is called, with the product's index then.
        holder.btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request body: the product's spec id from getTypeId, the current user's id, and a
                // fixed quantity of 1.
                Map<String, Object> params = new HashMap<>();
                params.put("goods_speci_uid",product.getTypeId());
                params.put("uid",user.getUserId());
                params.put("add_nums",1);
                okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_cart_add", params, new OkhttpManager.OnResponseString() {
                    @Override
                    public void onResponse(Call call, String string) {
                        JSONObject jsongRoot;
                        try {
                            jsongRoot = new JSONObject(string);
                            int code = jsongRoot.getInt("code");
                            // 200 is success, 1200 and 1201 map to fixed string resources, and any
                            // other code shows the server's own "msg" text.
                            if (code == 200) {
                                try {
                                    // indexOf is evaluated when the reply arrives and uses
                                    // Product.equals. For example, if the product was at index 3
                                    // when tapped and a row above it was removed before the reply,
                                    // the listener gets 2. If the product is no longer in the
                                    // list, it gets -1.
                                    onItemClickListener.onAddClick(productList.indexOf(product));
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } else if (code == 1200) {
                                Toast.makeText(context, R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                            } else if (code == 1201) {
                                Toast.makeText(context, R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context,jsongRoot.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                    @Override public void onNoToken() {

                    }
                    @Override public void onTokenInvalid() {

                    }
                    @Override public void onDialogShow() {

                    }
                },true,context);
            }
        });
        // Mirrors the add button against the delete endpoint with del_nums set to 1, and on code
        // 200 calls onDeleteClick instead of onAddClick. The other codes are handled the same way.
        holder.btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("goods_speci_uid",product.getTypeId());
                params.put("uid",user.getUserId());
                params.put("del_nums",1);
                okhttpManager.postAsyn("https://203.0.113.10:9022/v1/pv/mall_cart_del", params, new OkhttpManager.OnResponseString() {
                    @Override
                    public void onResponse(Call call, String string) {
                        JSONObject jsongRoot;
                        try {
                            jsongRoot = new JSONObject(string);
                            int code = jsongRoot.getInt("code");
                            if (code == 200) {
                                try {
                                    onItemClickListener.onDeleteClick(productList.indexOf(product));
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } else if (code == 1200) {
                                Toast.makeText(context, R.string.ACCOUNT_NOT_FOUND, Toast.LENGTH_SHORT).show();
                            } else if (code == 1201) {
                                Toast.makeText(context, R.string.ERRO_PASSWORD, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context,jsongRoot.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                    @Override public void onNoToken() {

                    }
                    @Override public void onTokenInvalid() {

                    }
                    @Override public void onDialogShow() {

                    }
                },true,context);
            }
        });
        // The quantity shown here changes only when the row is bound again. The button handlers
        // neither edit it nor call a notify method, so the listener has to update the product and
        // refresh the row.
        holder.tv_number.setText(String.valueOf(product.getBuyNumber()));
        // Flips the flag on the Product itself, reports the new state, and swaps the icon
        // directly. Because the flag lives in the product, the next bind of this row shows the
        // same state.
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isChecked()){

                    product.setChecked(false);
                    // getAdapterPosition is read at tap time, so it reflects inserts and removals
                    // made since this bind. It is RecyclerView.NO_POSITION (-1) if the row is
                    // waiting for a layout update.
                    onItemClickListener.onCheckClick(holder.getAdapterPosition(),false);
                    holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.check_false_icon));
                } else {
                    product.setChecked(true);
                    onItemClickListener.onCheckClick(holder.getAdapterPosition(),true);
                    holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.icon_checked));
                }

            }
        });
    }
    /**
     * A single view type for all rows, which is why onCreateViewHolder always takes its final
     * branch.
     */
    @Override public int getItemViewType(int position) {

        return 0;
    }
    /**
     * The index may range from 0 to size, where size appends. notifyItemInserted then shifts only
     * the rows from that index on, instead of rebinding the whole list.
     */
    public void addItem(int index, Product product) {
        productList.add(index, product);
        notifyItemInserted(index);
    }
    /**
     * List.remove(int) removes by index, not by object, so the index must be from 0 to size-1. For
     * example, with three items removeItem(3) throws before anything is notified.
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
     * Looks up the row's views once per inflated layout, so binds only set values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_type;

        TextView tv_price;

        SimpleDraweeView iv_cover;
        ImageView iv_check;
        Button btn_down;
        Button btn_up;
        TextView tv_number;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title= itemView.findViewById(R.id.tv_title);
            tv_type= itemView.findViewById(R.id.tv_type);
            tv_price= itemView.findViewById(R.id.tv_price);
            iv_cover =itemView.findViewById(R.id.iv_cover);
            iv_check =itemView.findViewById(R.id.iv_check);
            btn_down=itemView.findViewById(R.id.btn_down);
            btn_up=itemView.findViewById(R.id.btn_up);
            tv_number=itemView.findViewById(R.id.tv_number);
        }
    }
    /**
     * Initializes Fresco again with the config from setProductList. It relies on setProductList
     * having run first, because context and config are null until then.
     */
    public void restart() {
        Fresco.initialize(context, config);
    }
    /**
     * onAddClick and onDeleteClick get the product's index found by indexOf when the server
     * replies, and onCheckClick gets the adapter position at tap time together with the new
     * checked state.
     */
    public interface OnItemClickListener {
        void onAddClick(int position);
        void onDeleteClick(int position);
        void onCheckClick(int position,boolean checked);
    }
}
