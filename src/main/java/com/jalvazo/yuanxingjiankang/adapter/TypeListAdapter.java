/*
 * A RecyclerView adapter for a row of ShoppingType entries in which one item is highlighted as
 * selected. Each item's width is computed from the screen width so that about three items fit
 * across. The bind code and the click handler share slecetedPos. A click updates it and calls
 * notifyDataSetChanged, so every row rebinds with the right background. setTypeList and
 * setOnClickListener must both run before rows are bound or tapped.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.ShoppingType;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.PixelUnit;

import java.util.List;

public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.ViewHolder> {

    private Context context;
    private OkhttpManager okhttpManager=OkhttpManager.getInstance();
    private List<ShoppingType> typeList;
    /**
     * Starts at 0, so the first item is highlighted until a click or a setter changes it.
     */
    private int slecetedPos=0;

    public int getSlecetedPos() {
        return slecetedPos;
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter for the new highlight to
     * show.
     */
    public void setSlecetedPos(int slecetedPos) {
        this.slecetedPos = slecetedPos;
    }

    /**
     * 点击事件回调接口
     */
    public static interface OnItemClickListener{
        void onItemClick(int position);
        void onAddClick(int position);
    }

    /**
     * Stays null until setOnClickListener runs, and the click handler calls it with no null check.
     */
    private OnItemClickListener onItemClickListener=null;

    class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout cl_type_item;
        TextView tv_typedetail;
        ViewHolder(View view){
            super(view);
            tv_typedetail=view.findViewById(R.id.tv_typedetail);
            cl_type_item=view.findViewById(R.id.cl_type_item);
        }
    }

    /**
     * Binding uses this context for display metrics and drawables, so it must be set before any
     * row is bound.
     */
    public void setTypeList(List<ShoppingType> list,Context context){
        typeList=list;
        this.context=context;

    }



    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate item_type, so the type from getItemViewType does not change how a
        // row looks.
        if(viewType==1){
            ViewHolder holder=new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_type,parent,false)
            );
            return holder;
        }else{
            ViewHolder holder=new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_type,parent,false)
            );
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Screen metrics are read again on every bind rather than cached.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int screenDensity = displayMetrics.densityDpi;
        Log.i("", "屏幕尺寸2：宽度 = " + screenWidth +"高度 = " + screenHeight+ "密度 = " + screenDensity);

        ViewGroup.LayoutParams params=holder.cl_type_item.getLayoutParams();
        // For example, a 1080 px wide screen gives (1080-20)/3 = 353 with integer division, minus
        // the pixel value of 10 dp from PixelUnit.dp2px.
        params.width=(screenWidth-20)/3-PixelUnit.dp2px(context,10.0F);
        holder.cl_type_item.setLayoutParams(params);

        // Each row's background is set on every bind, so a recycled view never keeps a stale
        // highlight.
        if(position==slecetedPos) {
            holder.cl_type_item.setBackground(context.getDrawable(R.drawable.radius_solid_bg_theme4));
        }else{
            holder.cl_type_item.setBackground(context.getDrawable(R.drawable.radius_solid_bg_white4));
        }
        holder.tv_typedetail.setText(typeList.get(position).getType());
        // The handler paints this row at once, then calls the callback before slecetedPos changes,
        // so getSlecetedPos inside the callback still returns the previous choice. The full rebind
        // afterwards clears the old highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                holder.cl_type_item.setBackground(context.getDrawable(R.drawable.radius_solid_bg_theme4));
                onItemClickListener.onItemClick(position);
                slecetedPos=position;
                TypeListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // typeList must be set first, because size() is called on it with no null check.
        return typeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is checked first, so a single-item list gives position 0 type 3, not
        // 0. With three items, the types are 0, 1 and 3.
        if(position+1==getItemCount()){
            return 3;//footer
        }else if(position==0){
            return 0;//header
        }else{
            return 1;//content
        }
    }


    public void restart(){

    }
}
