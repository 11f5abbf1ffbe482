package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.server.ApiServer.ApiError;
import standin.server.ApiServer.Call;

/**
 * Posts (moments) and what hangs on them: publishing photos (a zip) or a video (after the VOD
 * upload, whose signature this hands out), the feed tabs, a user's posts, detail, likes, comments
 * and replies, deleting and reporting; love stories; red packets and taking task rewards. A published
 * post shows in the feed at once (no review). Everything but the feed and detail needs a session.
 */
final class PostEndpoints {
    /** The feed tabs handed out with the app config: 推荐 orders by likes, 最新 by time. */
    static final List<Map<String, Object>> TABS = new ArrayList<>(Arrays.asList(tab(1, "推荐"), tab(2, "最新")));
    private static final int PAGE_SIZE = 10;
    /** Replies shown under a comment in the comment list; the rest come from replylist. */
    private static final int REPLY_PREVIEW = 2;

    private PostEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        server.register("/mf/moment/save", call -> {
            Map<String, Object> moment = newMoment(s, call);
            List<Map<String, String>> images = new ArrayList<>();
            for (byte[] image : unzip(call.files.get("file"))) {
                String name = "moment" + moment.get("id") + "_" + images.size() + ".jpg";
                images.add(one("url", server.url() + s.saveFile(name, image)));
            }
            if (images.isEmpty()) {
                throw new ApiError(1, "no photos");
            }
            moment.put("images", images);
            s.moments.add(moment);
            return null;
        });
        for (String path : Arrays.asList("/mf/moment/videoSign", "/mf/dating/videoSign", "/app/reportVideoSign")) {
            server.register(path, call -> {
                s.requireUid(call);
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("signature", "sign-" + Long.toHexString(System.nanoTime()));
                sign.put("code", String.valueOf(s.nextPostId));
                return sign;
            });
        }
        server.register("/mf/moment/saveVideo", call -> {
            Map<String, Object> moment = newMoment(s, call);
            moment.put("videoUrl", call.required("videoUrl"));
            moment.put("cover", call.param("cover"));
            moment.put("images", new ArrayList<>());
            s.moments.add(moment);
            return null;
        });
        server.register("/mf/moment/list", call -> {
            String uid = s.session(call).uid;
            List<Map<String, Object>> feed = new ArrayList<>(s.moments);
            Collections.reverse(feed);
            if (call.intParam("tab", 1) == 1) {
                feed.sort(Comparator.comparingInt((Map<String, Object> m) -> likers(s, "moment:" + m.get("id")).size()).reversed());
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> moment : page(feed, call.intParam("page", 1))) {
                page.add(view(s, moment, uid));
            }
            return page;
        });
        server.register("/mf/moment/moments", call -> {
            String uid = s.session(call).uid;
            List<Map<String, Object>> mine = new ArrayList<>();
            for (int i = s.moments.size() - 1; i >= 0; i--) {
                if (s.moments.get(i).get("uid").equals(call.required("uid"))) {
                    mine.add(view(s, s.moments.get(i), uid));
                }
            }
            return one("list", page(mine, call.intParam("page", 1)));
        });
        server.register("/mf/moment/prompt", call -> one("id",
                s.moments.isEmpty() ? 0 : s.moments.get(s.moments.size() - 1).get("id")));
        server.register("/mf/moment/view", call -> view(s, moment(s, call.required("momentId")), s.session(call).uid));
        server.register("/mf/moment/like", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> moment = moment(s, call.required("momentId"));
            Set<String> likers = likers(s, "moment:" + moment.get("id"));
            if (call.intParam("type", 1) == 1) {
                likers.add(uid);
            } else {
                likers.remove(uid);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("likeNum", likers.size());
            result.put("isLike", likers.contains(uid) ? 1 : 0);
            return result;
        });
        server.register("/mf/moment/delete", call -> {
            Map<String, Object> moment = moment(s, call.required("id"));
            if (!moment.get("uid").equals(s.requireUid(call))) {
                throw new ApiError(403, "not your post");
            }
            s.moments.remove(moment);
            s.momentComments.removeIf(c -> c.get("momentId").equals(moment.get("id")));
            return null;
        });
        server.register("/mf/momentReply/save", call -> {
            Map<String, Object> user = s.users.get(s.requireUid(call));
            Map<String, Object> moment = moment(s, call.required("momentId"));
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("commentId", s.nextPostId++);
            comment.put("momentId", moment.get("id"));
            comment.put("parentId", 0L);
            comment.put("userId", Long.parseLong((String) user.get("uid")));
            comment.put("nickname", user.get("nickname"));
            comment.put("avatar", user.get("headPic"));
            comment.put("gender", user.get("sex"));
            comment.put("age", user.getOrDefault("age", 0));
            comment.put("content", call.required("content"));
            comment.put("commentTime", now());
            long replyId = Long.parseLong(call.param("replyId", "0"));
            if (replyId > 0) {
                Map<String, Object> replied = comment(s, replyId);
                long parentId = (Long) replied.get("parentId");
                comment.put("parentId", parentId > 0 ? parentId : replied.get("commentId"));
                comment.put("replyToUserId", replied.get("userId"));
                comment.put("replyToNickname", replied.get("nickname"));
            }
            s.momentComments.add(comment);
            return comment;
        });
        server.register("/mf/momentReply/list", call -> {
            Object momentId = moment(s, call.required("momentId")).get("id");
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : newestFirst(s, call.param("lastId", "0"))) {
                if (comment.get("momentId").equals(momentId) && (Long) comment.get("parentId") == 0) {
                    Map<String, Object> row = new LinkedHashMap<>(comment);
                    List<Map<String, Object>> replies = replies(s, (Long) comment.get("commentId"));
                    row.put("secondComments", new ArrayList<>(replies.subList(0, Math.min(REPLY_PREVIEW, replies.size()))));
                    row.put("secondCommentCount", replies.size());
                    comments.add(row);
                }
            }
            return one("list", new ArrayList<>(comments.subList(0, Math.min(PAGE_SIZE, comments.size()))));
        });
        server.register("/mf/momentReply/replylist", call -> {
            long parentId = (Long) comment(s, Long.parseLong(call.required("replyId"))).get("commentId");
            long lastId = Long.parseLong(call.param("lastId", "0"));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> reply : replies(s, parentId)) {
                if (lastId <= 0 || (Long) reply.get("commentId") > lastId) {
                    replies.add(reply);
                }
            }
            return one("list", new ArrayList<>(replies.subList(0, Math.min(PAGE_SIZE, replies.size()))));
        });
        // A comment goes with its replies; its writer or the post's writer may delete it.
        server.register("/mf/momentReply/delete", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> comment = comment(s, Long.parseLong(call.required("id")));
            Map<String, Object> moment = moment(s, String.valueOf(comment.get("momentId")));
            if (!String.valueOf(comment.get("userId")).equals(uid) && !moment.get("uid").equals(uid)) {
                throw new ApiError(403, "not your comment");
            }
            s.momentComments.removeIf(c -> c == comment || comment.get("commentId").equals(c.get("parentId")));
            return null;
        });
        for (String path : Arrays.asList("/mf/moment/report", "/mf/momentReply/report")) {
            server.register(path, call -> {
                Map<String, String> report = new LinkedHashMap<>(call.params);
                report.put("path", path);
                report.put("reporter", s.requireUid(call));
                report.put("hasPic", String.valueOf(call.files.containsKey("pic")));
                s.contentReports.add(report);
                return null;
            });
        }
        registerStories(server, s);
        registerRewards(s, server);
    }

    /** Love stories: the lover is found by ID; the zip holds the cover first, then the photos. */
    private static void registerStories(ApiServer server, State s) {
        server.register("/mf/loveStory/searchLover", call -> lover(s, call.required("id")));
        server.register("/mf/loveStory/save", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> lover = lover(s, call.required("id"));
            if (lover.get("id").equals(uid)) {
                throw new ApiError(2, "the lover can't be yourself");
            }
            List<byte[]> pictures = unzip(call.files.get("pic"));
            if (pictures.size() < 2) {
                throw new ApiError(3, "a cover and at least one photo are needed");
            }
            Map<String, Object> story = new LinkedHashMap<>();
            long id = s.nextPostId++;
            List<String> urls = new ArrayList<>();
            for (byte[] picture : pictures) {
                urls.add(server.url() + s.saveFile("story" + id + "_" + urls.size() + ".jpg", picture));
            }
            story.put("id", String.valueOf(id));
            story.put("uid", uid);
            story.put("nickname", s.users.get(uid).get("nickname"));
            story.put("content", call.required("content"));
            story.put("cover", urls.get(0));
            story.put("pics", new ArrayList<>(urls.subList(1, urls.size())));
            story.put("lover", lover);
            s.stories.add(story);
            return null;
        });
        server.register("/mf/loveStory/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = s.stories.size() - 1; i >= 0; i--) {
                list.add(storyView(s, s.stories.get(i), s.session(call).uid));
            }
            return one("list", page(list, call.intParam("page", 1)));
        });
        server.register("/mf/loveStory/detail", call -> storyView(s, story(s, call.required("id")), s.session(call).uid));
        server.register("/mf/loveStory/like", call -> {
            String uid = s.requireUid(call);
            Set<String> likers = likers(s, "story:" + story(s, call.required("id")).get("id"));
            if (!likers.remove(uid)) {
                likers.add(uid);
            }
            return null;
        });
        server.register("/mf/loveStory/delete", call -> {
            Map<String, Object> story = story(s, call.required("id"));
            if (!story.get("uid").equals(s.requireUid(call))) {
                throw new ApiError(403, "not your story");
            }
            s.stories.remove(story);
            return null;
        });
    }

    /**
     * Red packets (by id, once) and taking task rewards (the ones MainEndpoints shows waiting):
     * what is taken is added to the user's coins.
     */
    private static void registerRewards(State s, ApiServer server) {
        server.register("/mf/business/receiveRedPacket", call -> {
            Map<String, Object> user = s.users.get(s.requireUid(call));
            Integer coins = s.redPackets.remove(call.required("redPacketId"));
            if (coins == null) {
                throw new ApiError(4, "红包不存在或已领取");
            }
            user.put("coin", ((Number) user.get("coin")).intValue() + coins);
            return one("mfCoin", coins);
        });
        server.register("/mf/reward/goRewards", call -> {
            String uid = s.requireUid(call);
            Map<Integer, Map<String, Object>> pending = MainEndpoints.main(server).rewards.getOrDefault(uid, new LinkedHashMap<>());
            int coins = 0;
            for (String taskId : call.required("taskId").split(",")) {
                Map<String, Object> reward = pending.remove(Integer.parseInt(taskId.trim()));
                if (reward == null) {
                    throw new ApiError(5, "奖励不存在或已领取");
                }
                coins += ((Number) reward.get("num")).intValue();
            }
            Map<String, Object> user = s.users.get(uid);
            user.put("coin", ((Number) user.get("coin")).intValue() + coins);
            Map<String, Object> item = reward("金币", coins);
            item.put("rtype", 1);
            item.put("mount", coins);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("type", 0);
            result.put("reward", new ArrayList<>(Arrays.asList(item)));
            return result;
        });
    }

    private static Map<String, Object> newMoment(State s, Call call) throws ApiError {
        Map<String, Object> user = s.users.get(s.requireUid(call));
        Map<String, Object> moment = new LinkedHashMap<>();
        moment.put("id", s.nextPostId++);
        moment.put("uid", user.get("uid"));
        moment.put("nickname", user.get("nickname"));
        moment.put("headPic", user.get("headPic"));
        moment.put("sex", user.get("sex"));
        moment.put("age", user.getOrDefault("age", 0));
        moment.put("content", call.param("content", ""));
        moment.put("location", call.param("location", ""));
        moment.put("createTime", now());
        return moment;
    }

    /** The post as a caller sees it: its likes, whether the caller likes it, its comment count. */
    private static Map<String, Object> view(State s, Map<String, Object> moment, String uid) {
        Map<String, Object> view = new LinkedHashMap<>(moment);
        Set<String> likers = likers(s, "moment:" + moment.get("id"));
        view.put("likeNum", likers.size());
        view.put("isLike", uid != null && likers.contains(uid) ? 1 : 0);
        view.put("commentNum", s.momentComments.stream().filter(c -> c.get("momentId").equals(moment.get("id"))).count());
        return view;
    }

    private static Map<String, Object> storyView(State s, Map<String, Object> story, String uid) {
        Map<String, Object> view = new LinkedHashMap<>(story);
        Set<String> likers = likers(s, "story:" + story.get("id"));
        view.put("likeNum", likers.size());
        view.put("isLike", uid != null && likers.contains(uid) ? 1 : 0);
        return view;
    }

    private static Map<String, Object> moment(State s, String id) throws ApiError {
        for (Map<String, Object> moment : s.moments) {
            if (String.valueOf(moment.get("id")).equals(id)) {
                return moment;
            }
        }
        throw new ApiError(404, "该动态已删除");
    }

    private static Map<String, Object> comment(State s, long id) throws ApiError {
        for (Map<String, Object> comment : s.momentComments) {
            if ((Long) comment.get("commentId") == id) {
                return comment;
            }
        }
        throw new ApiError(404, "该评论已删除");
    }

    private static Map<String, Object> story(State s, String id) throws ApiError {
        for (Map<String, Object> story : s.stories) {
            if (story.get("id").equals(id)) {
                return story;
            }
        }
        throw new ApiError(404, "该故事已删除");
    }

    private static Map<String, Object> lover(State s, String id) throws ApiError {
        Map<String, Object> user = s.users.get(id);
        if (user == null) {
            throw new ApiError(1, "用户不存在");
        }
        Map<String, Object> lover = new LinkedHashMap<>();
        lover.put("id", user.get("uid"));
        lover.put("nickname", user.get("nickname"));
        lover.put("headPic", user.get("headPic"));
        return lover;
    }

    /** Comments newest first, those older than lastId when it is positive. */
    private static List<Map<String, Object>> newestFirst(State s, String lastId) {
        long last = Long.parseLong(lastId);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (int i = s.momentComments.size() - 1; i >= 0; i--) {
            if (last <= 0 || (Long) s.momentComments.get(i).get("commentId") < last) {
                comments.add(s.momentComments.get(i));
            }
        }
        return comments;
    }

    /** The replies under a top comment, oldest first. */
    private static List<Map<String, Object>> replies(State s, long parentId) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> comment : s.momentComments) {
            if ((Long) comment.get("parentId") == parentId) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private static Set<String> likers(State s, String key) {
        return s.likes.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** The files of a zip in the order of their names' numbers ("0.jpg", "1.jpg", … "10.jpg"). */
    private static List<byte[]> unzip(byte[] zip) throws ApiError {
        if (zip == null) {
            return Collections.emptyList();
        }
        Map<String, byte[]> entries = new java.util.TreeMap<>(Comparator.comparingLong(PostEndpoints::number).thenComparing(n -> n));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    entries.put(entry.getName(), out.toByteArray());
                }
            }
        } catch (IOException e) {
            throw new ApiError(1, "bad zip");
        }
        return new ArrayList<>(entries.values());
    }

    private static long number(String name) {
        String base = name.substring(name.lastIndexOf('/') + 1);
        String digits = base.replaceAll("\\..*$", "");
        return digits.matches("\\d+") ? Long.parseLong(digits) : Long.MAX_VALUE;
    }

    /** A one-entry map that Gson can write (Collections' own maps and lists it can't, on Java 17). */
    private static <V> Map<String, V> one(String key, V value) {
        Map<String, V> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> tab(int id, String name) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        return tab;
    }

    private static Map<String, Object> reward(String name, int num) {
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("name", name);
        reward.put("num", num);
        return reward;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
