/*
 * Read-only shape of the profile reply: the data object holds the user's fields, which
 * UserData.saveUserData copies into preferences. No field has a setter, so a JSON mapper fills
 * them reflectively; int fields read 0 and String fields null when the reply leaves them out.
 */
package cn.fenbero.yjp.ui;

/**
 * Reply of user/getUserInfo: the logged-in user's profile.
 */
public class UserInfoModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so a mapper can create it without an outer UserInfoModel instance.
     */
    public static class DataBean {
        private int userId;
        private String account;
        private String nickname;
        private String headLink;
        /**
         * A numeric code, which UserData stores as its decimal text.
         */
        private int gender;
        private String birth;
        private String province;
        private String city;
        private String district;
        private String email;
        private String recommendCode;
        private String password;

        public int getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadLink() {
            return headLink;
        }

        public int getGender() {
            return gender;
        }

        public String getBirth() {
            return birth;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getEmail() {
            return email;
        }

        public String getRecommendCode() {
            return recommendCode;
        }

        public String getPassword() {
            return password;
        }
    }
}
