// Stand-in for the JMessage SDK (cn.jpush.im.android.api.model.UserInfo), not served here:
// a chat user of the stand-in's store on this device. Nickname and note text are kept in the
// store, so what the app caches there is seen again next time.
package cn.jpush.im.android.api.model;

public class UserInfo {
    private final long userId;
    private final String userName;
    private String nickname;
    private String noteText;

    UserInfo(long userId, String userName, String nickname, String noteText) {
        this.userId = userId;
        this.userName = userName;
        this.nickname = nickname;
        this.noteText = noteText;
    }

    public long getUserID() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        ChatStore.saveProfile(userName, nickname, noteText);
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
        ChatStore.saveProfile(userName, nickname, noteText);
    }
}
