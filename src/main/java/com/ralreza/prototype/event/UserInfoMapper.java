package com.ralreza.prototype.event;

import com.ralreza.prototype.data.proto.UserProtos.User;

/**
 * The user event posted on ArticlePresenter. Its type tells subscribers what happened to the
 * user: 3 asks them to fetch the user again, 4 says the cached user changed, 5 that the user
 * (and with it the wallet) is a new one.
 */
public class UserInfoMapper {
    public static final int TYPE_USER_CHANGED = 4;

    private final int type;

    private UserInfoMapper(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The event saying that the cached user is now {@code user}.
     */
    public static UserInfoMapper toUserInfo(User user) {
        return new UserInfoMapper(TYPE_USER_CHANGED);
    }
}
