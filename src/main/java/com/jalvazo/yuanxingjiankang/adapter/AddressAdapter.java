/*
 * Shows a list of shipping addresses in a RecyclerView, or a single placeholder row when the list
 * is empty. setAddressList supplies the list and context that every later call reads. getItemCount
 * and getItemViewType switch between the two row kinds from the list size alone, and
 * onCreateViewHolder inflates the matching layout. Bound rows send taps on the row or its check
 * icon to the registered OnItemClickListener, and the edit icon opens EditAddressActivity. addItem
 * and removeItem change the shared list in place and notify the view, swapping the placeholder in
 * or out at position 0.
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
import com.jalvazo.yuanxingjiankang.EditAddressActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private Context context;
    /**
     * The list reference is kept, not copied, so addItem and removeItem change the caller's own
     * list and the caller sees those changes.
     */
    private List<Address> addressList;

    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private Handler handler = new Handler();
    private User user;
    private final String URL_POSITION = "URL_POSITION";
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private ImagePipelineConfig config;
    private OnItemClickListener onItemClickListener;

    /**
     * Must run before the adapter is attached, because getItemCount, getItemViewType and
     * onBindViewHolder read addressList and context directly.
     */
    public void setAddressList(List<Address> addressList, Context context) {
        this.addressList = addressList;
        this.context = context;
        user = new User(context);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 is an address row and -1 the placeholder; any other value also gets the
        // address layout, though getItemViewType only ever returns these two.
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));

        } else if (viewType == -1) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_empty, parent, false));
        } else
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == -1) {
            holder.iv_empty.setImageDrawable(context.getDrawable(R.drawable.icon_address_empty));
            holder.tv_empty.setText("新建一个收货地址吧！");
        } else {
            // Only reached when the list is non-empty, so position is a valid index into
            // addressList.
            Address address = addressList.get(position);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditAddressActivity.class);
                    // The Address object itself is put in the extra under the key id, which
                    // compiles only because Address is Serializable or Parcelable.
                    intent.putExtra("id", address);
                    intent.putExtra("type", 1);//type==1编辑地址
                    context.startActivity(intent);
                }
            };
            holder.tv_title.setText(address.getAddress());//省市区
            holder.tv_detail.setText(String.valueOf(address.getAddressDetail()));//详细地址
            holder.tv_name.setText(address.getName());//姓名
            holder.tv_tel.setText(address.getTel());//手机号
            holder.iv_edit.setOnClickListener(listener);//编辑
            if (address.isDefaultaddress()) {//是否为默认地址
                holder.iv_default.setVisibility(View.VISIBLE);
            } else holder.iv_default.setVisibility(View.GONE);
            // The icon is set only while binding, so a change to isChecked shows only after this
            // row is bound again.
            if (address.isChecked()) {
                //选中
                holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.icon_checked));
            } else {
                //非选中
                holder.iv_check.setImageDrawable(context.getDrawable(R.drawable.check_false_icon));
            }

            // The check icon and the whole row report the same position, the row's at the tap.
            // setOnClickListener must have been called before any row is tapped.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCheckClick(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCheckClick(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * 添加地址
     */

    public void addItem(int position, Address addr) {
        // position must lie between 0 and the current size inclusive; List.add throws
        // IndexOutOfBoundsException otherwise.
        addressList.add(position, addr);
        // The first address takes the placeholder's row, so the count stays 1.
        if (addressList.size() == 1) {
            notifyItemChanged(0);
        } else notifyItemInserted(position);

    }

    /**
     * 删除地址
     */
    public void removeItem(int position) {
        // The int argument selects remove by index, not by object, and an index outside the list
        // throws IndexOutOfBoundsException.
        addressList.remove(position);
        // The last address gives its row to the placeholder, so the count stays 1.
        if (addressList.isEmpty()) {
            notifyItemChanged(0);
        } else notifyItemRemoved(position);

    }

    /**
     * Called when a view created by this adapter has been recycled.
     *
     * @param holder The ViewHolder for the view being recycled
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter, or 1 for the empty placeholder.
     */
    @Override
    public int getItemCount() {
        return addressList.size() > 0 ? addressList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position: with 3 addresses
        // every position gives 0, and with none the single row gives -1.
        return addressList.size() > 0 ? 0 : -1;

    }

    /**
     * Called when a view created by this adapter has been detached from its window.
     *
     * @param holder Holder of the view being detached
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Re-runs Fresco initialization with the stored context, so setAddressList must have been
     * called first; the config field is passed as it stands.
     */
    public void restart() {
        Fresco.initialize(context, config);
    }

    /**
     * One holder type serves both layouts, and findViewById leaves null any field whose id the
     * inflated layout lacks, so onBindViewHolder touches only the fields of the row's own type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_detail, tv_name, tv_tel,tv_empty;
        ImageView iv_default,iv_check,iv_edit,iv_empty;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_default = itemView.findViewById(R.id.iv_cover);
            iv_check = itemView.findViewById(R.id.iv_check);
            tv_tel = itemView.findViewById(R.id.tv_tel);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }

    }
    /**
     * This adapter calls only onCheckClick, for both the row and its check icon; it never calls
     * onAddClick or onDeleteClick.
     */
    public interface OnItemClickListener {
        public void onAddClick(int position);

        public void onDeleteClick(int position);

        public void onCheckClick(int position);

    }
}
