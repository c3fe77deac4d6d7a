/*
 * Keeps the signed-in user's state in multiprocess preferences: the user as Gson JSON, the session
 * id, and the sign-in time. It also offers thin typed wrappers over PreferenceReader and
 * PreferenceEditor for other keys. One shared instance, built on the first getInstance call,
 * caches the decoded User in memory. saveLogin fills all three entries and clear empties them,
 * while isLoggedIn and isSessionExpired derive status from what is stored. Each save or remove
 * call becomes its own provider insert.
 */
package ren.chegulu.app.helper;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Date;

import ren.chegulu.app.Constant;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.result.UserResult;
import ren.chegulu.app.util.DateUtil;

public final class UserSession {
    /**
     * Singleton
     */
    private static UserSession instance = null;

    private Context context = null;

    /**
     * Cached after the first successful decode of the stored JSON. Null means either not loaded
     * yet or no user stored.
     */
    private User user = null;

    /**
     * 构造函数
     */
    private UserSession(Context context) {
        this.context = context;
    }

    /**
     * 获取UserSession实例
     * 
     * @return userSession instance
     */
    public static UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }

        return instance;
    }

    /**
     * 获取当前登录的用户信息
     * 
     * @return return null if not logged in
     */
    public final User getUser() {
        // first init,获取本地保存的用户信息
        if (this.user == null) {
            // A missing or empty value means nobody is signed in. The cache stays null, so the
            // next call reads the preference again.
            String userJson = getString(Constant.USER);
            if (userJson == null || "".equals(userJson)) {
                return null;
            }

            Gson gson = new Gson();
            try {
                this.user = gson.fromJson(userJson, User.class);
            } catch (Exception e) {
                // Unparsable JSON counts as signed out, and the stored text is left in place.
                return null;
            }
        }

        return this.user;
    }

    /**
     * 更新用户Session
     * 
     * @param sessionId
     */
    public final void saveSession(String sessionId) {
        saveString(Constant.SESSION, sessionId);
    }

    /**
     * 保存Integer首选项
     * 
     * @param key
     * @param value
     */
    public final void saveInt(String key, int value) {
        MultiprocessPreferences
                .getReader(context)
                .edit()
                .putInt(key, value)
                .save();
    }

    /**
     * 保存String首选项
     * 
     * @param key
     * @param val
     */
    public final void saveString(String key, String val) {
        MultiprocessPreferences
                .getReader(context)
                .edit()
                .putString(key, val)
                .save();
    }

    /**
     * 保存Boolean首选项
     * 
     * @param key
     * @param value
     */
    public final void saveBoolean(String key, boolean value) {
        MultiprocessPreferences
                .getReader(context)
                .edit()
                .putBoolean(key, value)
                .save();
    }

    /**
     * 更新用户信息
     * 
     * @param user
     */
    public final void saveUser(User user) {
        String message = "updateUser, user_id = " + user.getUserId();

        // Only an already signed-in user is replaced. When no user is stored the call changes
        // nothing, so saveLogin must come first.
        if (isLoggedIn()) {
            this.user = user;
            Gson gson = new Gson();
            try {
                saveString(Constant.USER, gson.toJson(user));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存登录信息
     * 
     * @param result
     */
    public final void saveLogin(UserResult result) {
        // The user, the session id and the sign-in time are written by three separate inserts,
        // each persisted on its own.
        this.user = result.getUser();
        saveString(Constant.USER, new Gson().toJson(this.user));
        saveString(Constant.SESSION, result.getSessionId());
        // This pattern must match the one isSessionExpired parses.
        saveString(Constant.LAST_SIGNIN,
                DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 移除首选项
     * 
     */
    public final void remove(String key) {
        // putNull makes the provider remove the key rather than store a null.
        MultiprocessPreferences
                .getReader(context)
                .edit()
                .putNull(key)
                .save();
    }

    /**
     * 用户是否已登录
     * 
     * @return if user logged in return true, or false
     */
    public final boolean isLoggedIn() {
        return getUser() != null;
    }

    /**
     * 获取String首选项值
     * 
     * @param key
     * @return
     */
    public final String getString(String key) {
        return MultiprocessPreferences
                .getReader(context)
                .getString(key, null);
    }

    /**
     * 清除所有登录信息
     * 
     */
    public final void clear() {
        // Dropping the cached user makes getUser read the preference again, and that preference is
        // removed just below.
        user = null;
        remove(Constant.USER);
        remove(Constant.SESSION);
        remove(Constant.LAST_SIGNIN);
    }

    /**
     * 获取Integer首选项值
     * 
     * @param key
     * @return
     */
    public final int getInt(String key) {
        return MultiprocessPreferences
                .getReader(context)
                .getInt(key, 0);
    }

    /**
     * session是否过期
     * 
     * @return isExpiration
     */
    public final boolean isSessionExpired() {
        String lastSignIn = getString(Constant.LAST_SIGNIN);

        // The session counts as expired once more than 30 minutes separate the stored sign-in time
        // from now. A sign-in at 10:00:00 checked at 10:31:00 gives 31, which is over 30, so true;
        // checked at 10:20:00 it gives 20, so false. With no sign-in time stored, the session
        // never counts as expired.
        return lastSignIn != null
                && DateUtil.minutesBetween(
                        DateUtil.parseDate(lastSignIn,
                                "yyyy-MM-dd HH:mm:ss"), new Date()) > 30.0F;
    }

    /**
     * 获取Boolean首选项值
     * 
     * @param key
     * @return
     */
    public final boolean getBoolean(String key) {
        return MultiprocessPreferences
                .getReader(context)
                .getBoolean(key, false);
    }
}
