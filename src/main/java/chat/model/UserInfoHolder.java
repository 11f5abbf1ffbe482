/*
 * Wraps a single SimpleUserInfo reference in a public, mutable field.
 */
package chat.model;

import com.gj.rong.room.message.SimpleUserInfo;

public class UserInfoHolder {
    public UserInfoHolder(SimpleUserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public SimpleUserInfo userInfo;
}
