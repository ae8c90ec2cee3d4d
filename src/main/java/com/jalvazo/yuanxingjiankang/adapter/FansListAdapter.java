/*
 * Fills a RecyclerView with one row per UserEnity from item_follow_list: avatar, nickname, a sex
 * icon and a follow button. setUserList must run first, because counting and binding read the
 * list, context and User that it stores. Each bind starts a thread that hands the avatar URL and
 * ImageView to CacheImageUtils, and then wires the follow button. With a token, the button posts
 * either a follow or a cancel through OkhttpManager. A reply with code 200 flips the entity's
 * followed flag and, while the holder still shows that row, the button background. Tapping the
 * avatar opens MyInfoActivity for that user.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.MyInfoActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.entity.UserEnity;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.ViewHolder>  {
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    /**
     * The caller's list, kept by reference; rows are counted, bound and written back through it.
     */
    private List<UserEnity> userEnityList;
    /**
     * One image helper per adapter; it gets its context in setUserList, before any bind uses it.
     */
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    private Context context;
    private OnItemClickListener onItemClickListener = null;
    /**
     * Built from the context in setUserList; it supplies the viewer's id and token, for hiding the
     * own-row button and for the follow calls.
     */
    private User user;

    /**
     * Replaces the list and context but does not call notifyDataSetChanged, so a caller that swaps
     * data on an attached adapter has to notify it itself.
     */
    public void setUserList(List<UserEnity> userEnityList, Context context) {
        this.userEnityList = userEnityList;
        this.context = context;
        this.cacheImageUtils.setContext(context);
        this.user = new User(context);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout into the same holder, so the type from
        // getItemViewType changes nothing here.
        if (viewType == 1) {
            View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list, parent,false);
            ViewHolder viewHolderTitle = new ViewHolder(viewTitle);
            return viewHolderTitle;
        } else {
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list, parent,false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther);
            return viewHolderOther;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click listeners below capture this entity and position, so each click acts on the
        // row as it was bound at this moment, not on what the holder shows later.
        UserEnity userEnity =  userEnityList.get(position);


        // The tag is set on the calling thread before the loader thread starts, so it already
        // names this row's URL when CacheImageUtils gets the view.
        holder.iv_avatar.setTag(userEnity.getAvatar());
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageDownloadable(userEnity.getAvatar(), holder.iv_avatar);

            }
        }).start();

        holder.tv_name.setText((userEnity.getNickName()));

        // Sex 0 shows the male icon and 1 the female icon. Any other value shows no icon.
        if(userEnity.getSex() == 0){
            holder.iv_sex.setImageDrawable(context.getDrawable(R.drawable.icon_male));
        }
        else if(userEnity.getSex() == 1){
            holder.iv_sex.setImageDrawable(context.getDrawable(R.drawable.icon_female));
        }
        else {
            holder.iv_sex.setImageDrawable(null);
        }
        // The viewer's own entry hides the follow button and every other row shows it again; this
        // matters because holders are reused across rows.
        if(user.getUserId() == userEnity.getUserId()){
            holder.btn_focus.setVisibility(View.GONE);
        }
        else {
            holder.btn_focus.setVisibility(View.VISIBLE);
        }
        // The background is chosen from the cached flag on every bind, so a reused button never
        // keeps the previous row's state.
        if(userEnity.isFollowed()){
            holder.btn_focus.setBackground(context.getDrawable(R.drawable.button_hasfocused_bg));
        }
        else {
            holder.btn_focus.setBackground(context.getDrawable(R.drawable.button_focus_bg));
        }
        // A fresh listener replaces the one from the holder's last bind. It reads isFollowed at
        // click time, so after a successful follow a second tap sends the cancel request.
        holder.btn_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getToken() != null) {//登录模式则进行关注操作
                    if (!userEnity.isFollowed()) {
                        // The follow request sends both ids and a scene value of 2 as the body.
                        Map<String, Object> map = new HashMap<>();
                        map.put("fromUserId", user.getUserId());
                        map.put("toUserId", userEnity.getUserId());
                        map.put("scene", 2);
                        String url = "https://203.0.113.1:9022/v1/pv/follow";
                        okhttpManager.postAsyn(url, map, new OkhttpManager.OnResponseString() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A transport failure only shows the generic server error; the
                                // flag and the button stay as they were.
                                Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                try {

                                    // The reply must be JSON with an integer code. A missing field
                                    // or a body that does not parse throws and ends in the generic
                                    // error toast of the outer catch.
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    if (code == 200) {
                                        try {
                                            // The holder may show another row by now; then only the
                                            // flag changes, and the row shows it when bound again.
                                            boolean shown = holder.getAdapterPosition() == position;
                                            if (shown) holder.btn_focus.setActivated(true);
                                            Toast.makeText(getContext(), "关注成功", Toast.LENGTH_LONG).show();

                                            // The flag is set even when the holder now shows
                                            // another row, because the entity object itself is the
                                            // one held in the list.
                                            userEnity.setFollowed(true);
                                            if (shown) holder.btn_focus.setBackground(context.getDrawable(R.drawable.button_hasfocused_bg));
                                            // Writes the updated object back at the bound
                                            // position while the row is still there. Because the
                                            // list is the caller's own, the caller sees the flag
                                            // change too.
                                            if (shown) userEnityList.set(position, userEnity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // For any code other than 200, the server's msg text is
                                        // shown as is and nothing changes locally.
                                        String msg = jsonObject.getString("msg");
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDialogShow() {

                            }

                            @Override
                            public void onTokenInvalid() {

                            }

                            @Override
                            public void onNoToken() {

                            }
                        }, true, getContext());
                    } else {
                        // Cancelling sends both ids in the query string and passes the stored
                        // token to postAsynUrl, where the follow request above passes true.
                        String url = "https://203.0.113.1:9022/v1/pv/follow/cancel?fromUserId=" + user.getUserId() + "&toUserId=" + userEnity.getUserId();
                        okhttpManager.postAsynUrl(url, new OkhttpManager.OnResponseString() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Toast.makeText(getContext(), "获取详情失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    // On success the button returns to the unfollowed background
                                    // and the cached flag is cleared; a holder that shows another
                                    // row by now is left alone.
                                    if (code == 200) {
                                        Toast.makeText(getContext(), "取消关注", Toast.LENGTH_LONG).show();
                                        boolean shown = holder.getAdapterPosition() == position;
                                        if (shown) holder.btn_focus.setBackground(context.getDrawable(R.drawable.button_focus_bg));
                                        userEnity.setFollowed(false);
                                        if (shown) userEnityList.set(position, userEnity);
                                    } else {
                                        String msg = jsonObject.getString("msg");
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(getContext(), R.string.err_server, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onDialogShow() {

                            }

                            @Override
                            public void onTokenInvalid() {

                            }

                            @Override
                            public void onNoToken() {

                            }
                        }, user.getToken(), getContext());
                    }
                }
                else {
                    // Without a token no request is made, and a toast asks the guest to log in.
                    Toast.makeText(getContext(), "您当前处于游客模式，请先登录", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Opens MyInfoActivity with the row's user id as the userId extra, started from the
        // adapter's context.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyInfoActivity.class);
                intent.putExtra("userId", userEnity.getUserId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        // Throws if setUserList has not supplied a list yet.
        return userEnityList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The last-row test runs first, so a list of three gets the types 0, 1 and 3, and a
        // single-row list gets 3, not 0.
        if (position + 1 == getItemCount()) {
            return 3;
        } else if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns the context given to setUserList; the network callbacks use it for their toasts.
     */
    private Context getContext() {
        return context;
    }


    /**
     * Looks up the four child views once per inflated row, so binds do not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        ImageView iv_sex;
        TextView tv_name;
        Button btn_focus;

        ViewHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            iv_sex = view.findViewById(R.id.iv_sex);
            tv_name = view.findViewById(R.id.tv_name);
            btn_focus = view.findViewById(R.id.btn_focus);
        }

    }

    /**
     * Callback contract for taps on a row or on its add action, each given the row position; an
     * instance is stored through setOnClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick(int position);

    }
}
