/*
 * Plain holder for a user's uid, nickname and avatar, all set through the constructor.
 */
package chat.model;

public class UserProfile {
    public UserProfile(String uid, String nickname, String avatar) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
    public String nickname;
    public String avatar;
    public String uid;
}
