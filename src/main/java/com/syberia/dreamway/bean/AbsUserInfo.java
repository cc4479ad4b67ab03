/*
 * Holds the profile values shared by user types as protected, mutable fields with paired
 * accessors, plus a nested IsUserTypes holder whose three int flags compare by value.
 * UserDisplayUtils reads nickname, username, zname, touxiang and isusertypes through these getters
 * to choose a display name and image URL. Every reference field starts null and setters store any
 * value unchecked, so readers must handle null.
 */
package com.syberia.dreamway.bean;

public abstract class AbsUserInfo {
    protected String uid;
    protected String touxiang;
    protected String username;
    protected String nickname;
    protected String comuser;
    /**
     * amapx and amapy are held as Strings, so any numeric use needs parsing by the caller.
     */
    protected String amapx;
    protected String amapy;
    /**
     * Null unless set; UserDisplayUtils treats a null holder as issj not being 1 and falls back to
     * nickname or the masked username.
     */
    protected IsUserTypes isusertypes;
    protected String groups;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getGroups() {
        return groups;
    }

    /**
     * An ordinary protected field despite sitting among the methods; getUserNameByStatus prefers
     * it over the masked username when issj is 1.
     */
    protected String zname;

    public void setZname(String zname) {
        this.zname = zname;
    }

    public String getZname() {
        return zname;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getAmapx() {
        return amapx;
    }

    public void setAmapx(String amapx) {
        this.amapx = amapx;
    }

    public String getAmapy() {
        return amapy;
    }

    public void setAmapy(String amapy) {
        this.amapy = amapy;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public IsUserTypes getIsusertypes() {
        return isusertypes;
    }

    public void setIsusertypes(IsUserTypes isusertypes) {
        this.isusertypes = isusertypes;
    }

    public String getComuser() {
        return comuser;
    }

    public void setComuser(String comuser) {
        this.comuser = comuser;
    }

    @Override
    public String toString() {
        // String concatenation prints a null isusertypes as null rather than throwing.
        return "AbsUserInfo{" +
                "uid='" + uid + '\'' +
                ", touxiang='" + touxiang + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", comuser='" + comuser + '\'' +
                ", amapx='" + amapx + '\'' +
                ", amapy='" + amapy + '\'' +
                ", isusertypes=" + isusertypes +
                ", groups='" + groups + '\'' +
                '}';
    }

    /**
     * Has getters only and nothing shown assigns its fields, so an instance built with new keeps
     * all three flags at 0.
     */
    public static class IsUserTypes {
        private int issj;
        private int isdr;
        private int isgr;

        public int getIssj() {
            return issj;
        }

        public int getIsdr() {
            return isdr;
        }

        public int getIsgr() {
            return isgr;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The getClass check means a subclass instance never equals a plain IsUserTypes, even
            // with the same three ints.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            IsUserTypes isUserTypes = (IsUserTypes) obj;
            return issj == isUserTypes.issj
                    && isdr == isUserTypes.isdr
                    && isgr == isUserTypes.isgr;
        }

        @Override
        public int hashCode() {
            // Combines the same three ints equals compares, so equal objects hash alike; e.g. issj
            // 1, isdr 0, isgr 1 gives (31*1+0)*31+1 = 962.
            int result = issj;
            result = 31 * result + isdr;
            result = 31 * result + isgr;
            return result;
        }


        @Override
        public String toString() {
            return "IsusertypesEntity{" +
                    "issj=" + issj +
                    ", isdr=" + isdr +
                    ", isgr=" + isgr +
                    '}';
        }
    }

}
