/*
 * Opens DynamicDetailActivity for one video post and works its list as a viewer who is not the
 * author. setUp has Bob publish the post and comment on it, then logs in as Ann, so every page
 * here is Ann's view of Bob's post. The tests tap and long-press laid-out rows, then wait on the
 * server's moment comments or on the header's data, because each action reaches the server
 * asynchronously. open() waits until the list holds more than the post, and rows() lays the list
 * out so its children exist.
 */
package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** A post's detail page: comments, replies, likes and who may delete a comment. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {
    private ApiServer server;
    /**
     * Id of the post Bob published in setUp; comments() filters on it.
     */
    private long momentId;
    /**
     * Ann's uid; she is the viewer in every test.
     */
    private String ann;

    @Before
    public void setUp() {
        server = TestServer.get();
        String bob = user("Bob");
        ann = user("Ann");
        login(bob);
        await(DynamicRepository.getInstance().publishVideoMoment(1, "1", "v1", "file:///v.mp4", "file:///c.jpg", "海边", "0,0"));
        // The newest entry in the server's moments is the one just published. Its id is kept as a
        // Long, which the equals in comments() relies on.
        momentId = (Long) server.state.moments.get(server.state.moments.size() - 1).get("id");
        // Bob's own comment on his post, the one Ann replies to or reports below.
        await(DynamicRepository.getInstance().saveComment(momentId, 0, "我拍的"));
        login(ann);
    }

    @Test
    public void tappingACommentRepliesToIt() {
        DynamicDetailActivity page = open();
        // Row 1 is the only comment, Bob's; tapping it makes the next send a reply to it.
        rows(page).get(1).performClick();
        page.etComment.setText("真好看");
        ((ViewGroup) page.etComment.getParent()).getChildAt(1).performClick();
        // Waits for the reply to reach the server and for the page's reply id to drop back to 0
        // after sending.
        TestServer.idleUntil(() -> comments().size() == 2 && page.getReplyId() == 0);

        Map<String, Object> reply = comments().get(1);
        assertEquals("Bob", reply.get("replyToNickname"));
        // The reply names Bob and points to his comment as its parent.
        assertEquals(comments().get(0).get("commentId"), reply.get("parentId"));
    }

    @Test
    public void likeTogglesOnTheHeader() {
        DynamicDetailActivity page = open();
        // Row 0 is the post itself, shown as a DynamicItemView.
        DynamicItemView header = (DynamicItemView) rows(page).get(0);
        header.getTvLike().performClick();
        // Each tap flips isLike on the header's data and moves likeNum with it: 0 to 1, then back
        // to 0.
        TestServer.idleUntil(() -> header.getMData().isLike == 1);
        assertEquals(1, header.getMData().likeNum);
        header.getTvLike().performClick();
        TestServer.idleUntil(() -> header.getMData().isLike == 0);
        assertEquals(0, header.getMData().likeNum);
    }

    @Test
    public void onSomeoneElsesPostMyCommentIsDeletedAndTheirsReported() {
        // Ann comments too, so the list holds the post, Ann's comment, then Bob's older one.
        await(DynamicRepository.getInstance().saveComment(momentId, 0, "路过"));
        DynamicDetailActivity page = open();
        List<View> rows = rows(page);
        // Counts the reports before the action, so the new one is found by index whatever earlier
        // tests left.
        int reports = server.state.contentReports.size();
        // Row 2 is Bob's comment; the first item of its menu leads to a second dialog, where the
        // item at index 2 is picked.
        rows.get(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestServer.idleUntil(() -> server.state.contentReports.size() > reports);
        Map<String, String> report = server.state.contentReports.get(reports);
        assertEquals("/mf/momentReply/report", report.get("path"));
        // The report targets Bob's comment, the oldest on this post, with reason 3.
        assertEquals(String.valueOf(comments().get(0).get("commentId")), report.get("id"));
        assertEquals("3", report.get("reason"));

        // Row 1 is Ann's own comment, and the first item of its menu deletes it, leaving only
        // Bob's.
        rows.get(1).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        TestServer.idleUntil(() -> comments().size() == 1);
        assertEquals("我拍的", comments().get(0).get("content"));
    }

    private DynamicDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("momentId", momentId);
        DynamicDetailActivity page = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        // The content view's first child is a LinearLayout, and its first child is the
        // RecyclerView.
        RecyclerView list = (RecyclerView) ((LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // More than one item means the comments have loaded behind the post.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        return page;
    }

    /** The list's rows, laid out: the post, then the comments newest first. */
    private static List<View> rows(DynamicDetailActivity page) {
        RecyclerView list = (RecyclerView) ((LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Measuring and laying out at 1080 by 5000 makes the RecyclerView create its row views,
        // with room for every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The comments on this test's post, oldest first. */
    private List<Map<String, Object>> comments() {
        List<Map<String, Object>> comments = new java.util.ArrayList<>();
        for (Map<String, Object> comment : server.state.momentComments) {
            // Keeps only this post's comments, in the server's order.
            if (comment.get("momentId").equals(momentId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * Makes a server user with password pw and returns its uid.
     */
    private String user(String name) {
        String uid = (String) server.state.newUser(name, 1).get("uid");
        server.state.passwords.put(uid, "pw");
        return uid;
    }

    private static void login(String uid) {
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
    }
}
