/*
 * Tests the social list adapters by binding each into a RecyclerView through AdapterHost. post(),
 * comment() and person() build entities with images from img(), list() hosts an adapter, and row()
 * finds a view in a bound row. likes() and the follows array show what reached the server. Like
 * and follow clicks are awaited through the view tag or background the adapter changes, and
 * rebind() checks that the state survives a fresh bind. The guest test clears the user first, and
 * the last test feeds held() images and completes them through lateLoad() after the row has moved
 * on.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.adapter.BannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.CommentListAdapter_Detail;
import com.jalvazo.yuanxingjiankang.adapter.FansListAdapter;
import com.jalvazo.yuanxingjiankang.adapter.PostAdapterV2;
import com.jalvazo.yuanxingjiankang.entity.Comment;
import com.jalvazo.yuanxingjiankang.entity.Post;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.entity.UserEnity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 12-14: post rows, comments with replies, the follow list; and what a guest is told. */
public class SocialAdaptersTest extends AdapterHost {

    /**
     * Every post belongs to 小红, with avatar goods1 and one picture goods2.
     */
    private Post post(long id, String title, int favourites, boolean favourited) {
        Post post = new Post();
        post.setPostId(id);
        post.setTitle(title);
        post.setUserName("小红");
        post.setUserAvatar(img("goods1"));
        post.setImages(Collections.singletonList(img("goods2")));
        post.setFavouriteNum(favourites);
        post.setFavourited(favourited);
        return post;
    }

    /**
     * target 0 marks a top-level comment. A reply carries the id it answers, as 21 answers 2 and
     * 22 answers 21.
     */
    private Comment comment(long id, long target, long userId, String name, String content) {
        Comment comment = new Comment();
        comment.commentId = id;
        comment.targetId = target;
        comment.setUserId(userId);
        comment.userName = name;
        comment.content = content;
        comment.userAvatar = img("goods3");
        comment.commentTime = "2024-05-01 08:00:00";
        return comment;
    }

    /**
     * As the follow-list test shows, sex 1 gets the female icon and 0 the male one.
     */
    private UserEnity person(long id, String name, int sex, boolean followed) {
        UserEnity u = new UserEnity();
        u.setUserId(id);
        u.setNickName(name);
        u.setSex(sex);
        u.setFollowed(followed);
        u.setAvatar(img("goods1"));
        return u;
    }

    /**
     * type 1 lists post comments (likes under "postComments") and type 2 lists question comments
     * ("askComments").
     */
    private RecyclerView comments(List<Comment> list, int type) {
        CommentListAdapter_Detail adapter = new CommentListAdapter_Detail();
        adapter.setCommentList(list, activity, type);
        return list(adapter);
    }

    /** Taps the link that covers this character of the text view. */
    private static void tapLink(TextView view, int at) {
        Spanned text = (Spanned) view.getText();
        // getSpans(at, at + 1) returns every clickable span that covers that one character.
        for (ClickableSpan span : text.getSpans(at, at + 1, ClickableSpan.class)) {
            span.onClick(view);
        }
    }

    @Test
    public void postRowsLikeUnlikeAndOpenThePost() throws Exception {
        PostAdapterV2 adapter = new PostAdapterV2();
        List<Post> posts = Arrays.asList(post(1, "燕麦早餐", 1, false), post(3, "夜跑打卡", 1, true));
        posts.get(1).setFocused(true);
        adapter.setPostList(new ArrayList<>(posts), activity);
        RecyclerView rv = list(adapter);
        assertEquals(View.VISIBLE, row(rv, 1, R.id.cl_post_focus).getVisibility());
        posts.get(1).setFocused(false);
        // The bind reads the focused flag again, so clearing it hides the bar on row 1.
        rebind(rv);
        assertEquals(View.GONE, row(rv, 0, R.id.cl_post_focus).getVisibility());
        assertEquals(View.GONE, row(rv, 1, R.id.cl_post_focus).getVisibility());
        ImageView like = row(rv, 0, R.id.iv_favourite), liked = row(rv, 1, R.id.iv_favourite);
        assertEquals("燕麦早餐", text(rv, 0, R.id.tv_title));
        assertEquals(R.drawable.icon_like_gray, res(like));
        assertEquals(R.drawable.icon_like_red, res(liked));
        like.performClick();
        liked.performClick();
        // A tag of 1 means liked and 0 means not liked.
        await(() -> (int) like.getTag() == 1 && (int) liked.getTag() == 0);
        // User 1 joins user 2 as a liker of post 1, and post 3's only liker is removed.
        assertEquals("[2,1]", likes("posts", 1));
        assertEquals("[]", likes("posts", 3));
        assertEquals(R.drawable.icon_like_red, res(like));
        assertEquals(R.drawable.icon_like_gray, res(liked));
        // The counts move with the clicks: 1→2 and 1→0.
        assertEquals("2", text(rv, 0, R.id.tv_favouritenum));
        assertEquals("0", text(rv, 1, R.id.tv_favouritenum));
        row(rv, 1, R.id.tv_title).performClick();
        assertEquals(3L, opened(PostDetailActivity.class).getLongExtra("postUid", 0));
    }

    @Test
    public void commentsShowRepliesLikeOnPostsAndQuestionsAndOpenImagesAndUsers() throws Exception {
        Comment first = comment(1, 0, 2, "小红", "很有用");
        first.setImageUrl(img("goods1"));
        Comment second = comment(2, 0, 3, "小刚", "学到了");
        second.isliked = true;
        second.likenum = 1;
        second.commentList.add(comment(21, 2, 1, "小明", "同意"));
        second.commentList.add(comment(22, 21, 2, "小红", "我也是"));
        List<Comment> list = Arrays.asList(first, second);
        RecyclerView rv = comments(list, 1);
        assertEquals("很有用", text(rv, 0, R.id.tv_content));
        // The second comment has no image, so its image view is gone.
        assertEquals(View.GONE, row(rv, 1, R.id.iv_img).getVisibility());
        RecyclerView replies = row(rv, 1, R.id.rcv_commentofcomment);
        TextView reply = row(replies, 1, R.id.tv_content);
        // A reply to a top-level comment shows "name:content". A reply to a reply adds "回复了" and
        // the name it answers.
        assertEquals("小明:同意", text(replies, 0, R.id.tv_content));
        assertEquals("小红回复了小明:我也是", reply.getText().toString());
        // In "小红回复了小明:我也是" index 6 is 明, inside the link for 小明 (user 1).
        tapLink(reply, 6);
        assertEquals(1L, opened(MyInfoActivity.class).getLongExtra("userId", 0));
        row(rv, 0, R.id.iv_avatar).performClick();
        assertEquals(2L, opened(MyInfoActivity.class).getLongExtra("userId", 0));
        ImageView like = row(rv, 0, R.id.iv_like);
        like.performClick();
        await(() -> (int) like.getTag() == 1);
        // Comment 1 now has user 1 as its only liker, so the count reads 1.
        assertEquals("[1]", likes("postComments", 1));
        assertEquals("1", text(rv, 0, R.id.tv_likenum));
        rebind(rv);
        assertEquals(R.drawable.icon_like_red, res((ImageView) row(rv, 0, R.id.iv_like)));
        // The same comments bound as type 2. The second one starts liked, with a count of 1.
        RecyclerView asked = comments(list, 2);
        ImageView unlike = row(asked, 1, R.id.iv_like);
        unlike.performClick();
        await(() -> (int) unlike.getTag() == 0);
        assertEquals("[]", likes("askComments", 2));
        assertEquals(R.drawable.icon_like_gray, res(unlike));
        assertEquals("0", text(asked, 1, R.id.tv_likenum));
        rebind(asked);
        assertEquals(R.drawable.icon_like_gray, res((ImageView) row(asked, 1, R.id.iv_like)));
        // Opening the image from the question list passes its URL to ImageDetailActivity. That
        // page is then started and waited on until the picture shows.
        row(asked, 0, R.id.iv_img).performClick();
        Intent image = opened(ImageDetailActivity.class);
        assertEquals(img("goods1"), image.getStringExtra("imageUrl"));
        RecyclerView shown = start(ImageDetailActivity.class, image).findViewById(R.id.rcv_image);
        ImageView picture = row(shown, 0, R.id.iv_detail);
        await(() -> shown(picture));
    }

    @Test
    public void followListShowsSexesFollowsUnfollowsAndOpensUsers() throws Exception {
        FansListAdapter adapter = new FansListAdapter();
        adapter.setUserList(new ArrayList<>(Arrays.asList(person(1, "小明", 1, false), person(2, "小红", 1, true), person(3, "小刚", 0, false))), activity);
        RecyclerView rv = list(adapter);
        // Row 0 (user 1) has no follow button.
        assertEquals(View.GONE, row(rv, 0, R.id.btn_focus).getVisibility());
        assertEquals(R.drawable.icon_female, res((ImageView) row(rv, 1, R.id.iv_sex)));
        assertEquals(R.drawable.icon_male, res((ImageView) row(rv, 2, R.id.iv_sex)));
        Button followed = row(rv, 1, R.id.btn_focus), other = row(rv, 2, R.id.btn_focus);
        assertEquals(R.drawable.button_hasfocused_bg, res(followed.getBackground()));
        assertEquals(R.drawable.button_focus_bg, res(other.getBackground()));
        followed.performClick();
        other.performClick();
        // The backgrounds swap once the server has answered: user 2 is unfollowed and user 3
        // followed.
        await(() -> res(followed.getBackground()) == R.drawable.button_focus_bg
                && res(other.getBackground()) == R.drawable.button_hasfocused_bg);
        // The starting [[1,2]] (see the guest test) became [[1,3]].
        assertEquals("[[1,3]]", db().getJSONArray("follows").toString());
        row(rv, 2, R.id.iv_avatar).performClick();
        assertEquals(3L, opened(MyInfoActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void aGuestIsToldToSignInAndNothingReachesTheServer() throws Exception {
        // With the user cleared, every action below must stop at a toast.
        new User(activity).clearUser();
        PostAdapterV2 posts = new PostAdapterV2();
        posts.setPostList(new ArrayList<>(Collections.singletonList(post(1, "燕麦早餐", 1, false))), activity);
        row(list(posts), 0, R.id.iv_favourite).performClick();
        assertEquals("您处于游客模式，请先登录", ShadowToast.getTextOfLatestToast());
        row(comments(Collections.singletonList(comment(1, 0, 2, "小红", "很有用")), 1), 0, R.id.iv_like).performClick();
        // Posts say 您处于, while comments and follows say 您当前处于.
        assertEquals("您当前处于游客模式，请先登录", ShadowToast.getTextOfLatestToast());
        // The follow toast has the same text as the comment toast, so the reset makes the next
        // check prove a new toast was shown.
        ShadowToast.reset();
        FansListAdapter fans = new FansListAdapter();
        fans.setUserList(new ArrayList<>(Collections.singletonList(person(3, "小刚", 0, false))), activity);
        row(list(fans), 0, R.id.btn_focus).performClick();
        assertEquals("您当前处于游客模式，请先登录", ShadowToast.getTextOfLatestToast());
        BannerAdapter banner = new BannerAdapter();
        banner.setBannerPicList(Collections.singletonList(pic(1, "goods1", 4, "{}", 0)), activity, 0);
        page(pager(banner), 0).performClick();
        // A guest's banner click starts no activity.
        assertNull(started(activity));
        // The likes and follows keep their starting values.
        assertEquals("[2]", likes("posts", 1));
        assertEquals("[]", likes("postComments", 1));
        assertEquals("[[1,2]]", db().getJSONArray("follows").toString());
    }

    // Issue 16: a late avatar or comment image leaves a row that shows another by now.
    @Test
    public void aLateAvatarOrImageLeavesARowThatShowsAnotherByNow() throws Exception {
        Comment comment = comment(1, 0, 2, "小红", "很有用");
        comment.userAvatar = held();
        RecyclerView rv = comments(Collections.singletonList(comment), 1);
        // Each lateLoad call works on one image view. The lambda switches the entity to a
        // different image, the row is bound again, and the first, held image then arrives late.
        lateLoad(rv, R.id.iv_avatar, () -> comment.userAvatar = img("goods3"));
        // The comment's own picture gets the same treatment as its avatar.
        comment.setImageUrl(held());
        rebind(rv);
        lateLoad(rv, R.id.iv_img, () -> comment.setImageUrl(img("goods2")));
        Post post = post(1, "燕麦早餐", 1, false);
        post.setUserAvatar(held());
        PostAdapterV2 posts = new PostAdapterV2();
        posts.setPostList(Collections.singletonList(post), activity);
        lateLoad(list(posts), R.id.iv_avatar, () -> post.setUserAvatar(img("goods3")));
        UserEnity fan = person(3, "小刚", 0, false);
        fan.setAvatar(held());
        FansListAdapter fans = new FansListAdapter();
        fans.setUserList(Collections.singletonList(fan), activity);
        lateLoad(list(fans), R.id.iv_avatar, () -> fan.setAvatar(img("goods3")));
    }
}
