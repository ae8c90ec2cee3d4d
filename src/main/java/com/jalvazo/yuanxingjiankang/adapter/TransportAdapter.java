/*
 * A RecyclerView adapter that lists Address entries, one row each, showing the address text and
 * its time in the item_transport layout. setAddresslist must run before the RecyclerView lays out,
 * because getItemCount and onBindViewHolder read the list directly. getItemViewType always returns
 * 0, and every branch of onCreateViewHolder inflates the same layout, so all rows look alike.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;

import java.util.List;

public class TransportAdapter extends RecyclerView.Adapter<TransportAdapter.ViewHolder> {

    private Context context;
    private OkhttpManager okhttpManager=OkhttpManager.getInstance();
    private Handler handler=new Handler();
    private List<Address> addressList;
    private User user;
    private OnItemClickListener onItemClickListener;

    /**
     * Looks up the two text views once per row view, so binding only sets their text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        TextView tv_time;
        ViewHolder(View view){
            super(view);
            tv_title=view.findViewById(R.id.tv_title);
            tv_time=view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Keeps the caller's list reference instead of a copy and does not call notifyDataSetChanged.
     * Later changes to the list are shown only after the caller notifies the adapter.
     */
    public void setAddresslist(List<Address> addresslist, Context context){
        addressList=addresslist;
        this.context=context;
        user=new User(context);

    }

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * The layout is inflated with attachToRoot false because the RecyclerView adds the row itself.
     * The viewType branches differ only in the condition.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            ViewHolder holder=new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_transport,parent,false)
            );
            return holder;
        }else if(viewType==1||viewType==3){
            ViewHolder holder=new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_transport,parent,false)
            );
            return holder;
        }else{
            ViewHolder holder=new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_transport,parent,false)
            );
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter position is used directly as the list index, so positions match the list
        // order one to one.
        Address address=addressList.get(position);
        holder.tv_title.setText(address.getAddress());
        holder.tv_time.setText(address.getTime());


    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // addressList must be set first, because size() is called on it with no null check.
        return addressList.size();
    }

    @Override
    public int getItemViewType(int position) {
       // Every row reports type 0, so only the first branch of onCreateViewHolder runs.
       return 0;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener{
        void onDeleteClick(int position);
        void onCheckClick(int position,boolean isChecked);
        void onAddClick(int position);
    }

    public void refreshLove(){

    }
}
