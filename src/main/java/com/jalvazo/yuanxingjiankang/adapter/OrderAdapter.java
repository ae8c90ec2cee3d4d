/*
 * Lists orders in a RecyclerView and falls back to a single placeholder row when the list is
 * empty. setOrderList supplies the list and context and must be called before binding.
 * getItemCount and getItemViewType switch between order rows (type 0) and the placeholder (type
 * -1); addItem and removeItem keep that switch consistent when the list moves between empty and
 * one order. Each order row shows title, price, cover and a coloured state label. A tap opens the
 * payment screen for state 0 and the detail screen for any other state, passing the order id.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jalvazo.yuanxingjiankang.OrderDetailActivity;
import com.jalvazo.yuanxingjiankang.OrderPayActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Order;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onDeleteClick(int position);
        void onAddClick(int position);
        void onCheckClick(int position,boolean isCheck);
    }
    private List<Order> orderList;

    private OkhttpManager okhttpManager= OkhttpManager.getInstance();
    private Context context;
    private User user;
    private ImagePipelineConfig config;
    private OrderAdapter.OnItemClickListener onItemClickListener;
    private Handler handler =new Handler();

    /**
     * Keeps a reference to the caller's list, so addItem and removeItem change that same list; no
     * refresh is triggered here.
     */
    public void setOrderList(List<Order> orderList, Context context) {
        this.orderList = orderList;
        this.context=context;
        user=new User(context);
        cacheImageUtils.setContext(context);

    }

    public void restart() {
        Fresco.initialize(context,config);
    }

    public void refreshLove(){

    }

    public OrderAdapter() {

    }
    public void setOnClickListener(OrderAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_totalpay;
        TextView tv_orderstate;
        ImageView iv_empty;
        TextView tv_empty;





        /**
         * Looks up the views of both layouts. Ids missing from the inflated layout leave their
         * fields null, so order rows use only the order fields and the placeholder uses only
         * iv_empty and tv_empty.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_totalpay =itemView.findViewById(R.id.tv_price);
            iv_cover =itemView.findViewById(R.id.iv_cover);
            tv_orderstate =itemView.findViewById(R.id.tv_order_state);
            iv_empty=itemView.findViewById(R.id.iv_empty);
            tv_empty=itemView.findViewById(R.id.tv_empty);


        }

    }
    private final String URL_POSITION="URL_POSITION";

    private CacheImageUtils cacheImageUtils=new CacheImageUtils();
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type -1 inflates the placeholder layout; 0 and any other type inflate the order row.
        if(viewType==0){
            return new OrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));

        }
        if(viewType==-1){
            return new OrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_empty, parent, false));
        }
            return new OrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));

    }


    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder holder, final int position) {
        if(getItemViewType(position)==-1){
            holder.iv_empty.setImageDrawable(context.getDrawable(R.drawable.icon_order_empty));
            holder.tv_empty.setText("快去买买买吧！");
        }
        else{
            Order order=orderList.get(position);
        // A single product shows the title alone; otherwise the count is appended, so title "A"
        // with 3 products shows "A 等3件商品".
        if(order.getProductNum()==1){
            holder. tv_title.setText(order.getTitle());
        }
            else{
            holder. tv_title.setText(order.getTitle()+" 等"+order.getProductNum()+"件商品");

        }
            holder.tv_totalpay.setText("￥"+StringUtil.getFormat2(order.getPrice()));
            // Each order needs at least one image. The first URL is stored as the cover's tag and
            // then loaded into the cover by CacheImageUtils on a new thread, one thread per bind.
            holder.iv_cover.setTag(order.getImages().get(0));
            new Thread(new Runnable() {
                @Override
                public void run() {

                    cacheImageUtils.setImageDownloadable(order.getImages().get(0),holder.iv_cover);


                }
            }).start();

        View.OnClickListener onClickListener=new   View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // State 0, labelled 待付款 below, goes to OrderPayActivity; every other state goes to
                // OrderDetailActivity.
                if(order.getState()==0){
                    intent = new Intent(context, OrderPayActivity.class);

                }
                else{
                    intent = new Intent(context, OrderDetailActivity.class);

                }
                // The id and the state check both come from the order captured at bind.
                intent.putExtra("id",order.getOrderId());
                context.startActivity(intent);

            }
        };
        holder.itemView.setOnClickListener(onClickListener);

        // States 0 to 3 each set their own text and colour. Any other state sets neither, so the
        // label keeps whatever the view showed last.
        if(order.getState()==3){
            holder.tv_orderstate.setText("交易成功");
            holder.tv_orderstate.setTextColor(context.getColor(R.color.red));
        }
        else if(order.getState()==0){
            holder.tv_orderstate. setText("待付款");
            holder.tv_orderstate.setTextColor(context.getColor(R.color.yellow));
        }
        else if(order.getState()==1){
            holder.tv_orderstate.setText("待发货");
            holder.tv_orderstate.setTextColor(context.getColor(R.color.qingse));
        }
        else if(order.getState()==2){
            holder.tv_orderstate.setText("待收货");
            holder.tv_orderstate.setTextColor(context.getColor(R.color.tv_blue));
        }
            }
    }


    /**
     * index must lie between 0 and the current size.
     */
    public void addItem(int index, Order order) {
        orderList.add(index, order);
        // The first order takes the placeholder's row, so the count stays 1.
        if (orderList.size() == 1) notifyItemChanged(0);
        else notifyItemInserted(index);
    }

    /**
     * index must name an existing order.
     */
    public void removeItem(int index) {
        orderList.remove(index);
        // The last order gives its row to the placeholder, so the count stays 1.
        if (orderList.isEmpty()) notifyItemChanged(0);
        else notifyItemRemoved(index);
    }
    @Override
    public void onViewRecycled(@NonNull OrderAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * An empty list still reports one row, the placeholder.
     */
    @Override
    public int getItemCount() {
        if( orderList.size()>0)  return  orderList.size();
        else return 1;


    }

    /**
     * All rows share one type: 0 when there are orders, -1 when only the placeholder row is shown.
     */
    @Override
    public int getItemViewType(int position){
        if( orderList.size()>0)return 0;
        else return -1;
    }

    @Override
    public void onViewDetachedFromWindow(OrderAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }
}
