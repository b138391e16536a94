/*
 * Carries the payload of the init call. It holds several URL strings, a tenant code, a service
 * type, two ints named in seconds and the is_floatball int. Two nested objects group the login_way
 * and tenant_module flags. Fields are read and written only through plain getters and setters, and
 * nothing here validates or derives values. A third nested class, ServiceCont, holds four more
 * strings.
 */
package com.galderel.kkw.sdk.bean.entity;

public class InitEntity {


    /**
     * Field names are the snake_case keys themselves. Without renaming annotations, changing a
     * field name changes which key a reflective mapper puts into it.
     */
    private String native_pay_url;
    private String h5_game_url;
    private String root_domain;
    /**
     * Primitive int fields read as 0 when never set, so a caller cannot tell a missing value from
     * an explicit 0. This differs from the Integer fields in GameNoticePopupEntity, which stay
     * null.
     */
    private int login_seconds;
    private int role_seconds;
    private String tenant_code;
    private String sdk_float_url;
    private String privacy_agreement_url;
    private String user_agreement_url;
    private String service_h5_url;
    private int is_floatball;
    private String service_type;
    /**
     * Stays null unless set, so getLogin_way() needs a null check before its flags are read.
     */
    private DataBean login_way;
    /**
     * Also null until set, which matters to any caller that reads the module flags straight
     * through getTenant_module().
     */
    private TenantModuleDataBean tenant_module;


    public String getH5_game_url() {
        return h5_game_url;
    }

    public int getIs_floatball() {
        return is_floatball;
    }

    public int getLogin_seconds() {
        return login_seconds;
    }

    public DataBean getLogin_way() {
        return login_way;
    }

    public String getNative_pay_url() {
        return native_pay_url;
    }

    public String getPrivacy_agreement_url() {
        return privacy_agreement_url;
    }

    public int getRole_seconds() {
        return role_seconds;
    }

    public String getRoot_domain() {
        return root_domain;
    }

    public String getSdk_float_url() {
        return sdk_float_url;
    }

    public String getService_h5_url() {
        return service_h5_url;
    }

    public String getService_type() {
        return service_type;
    }

    public String getTenant_code() {
        return tenant_code;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public TenantModuleDataBean getTenant_module() {
        return tenant_module;
    }

    public void setH5_game_url(String h5_game_url) {
        this.h5_game_url = h5_game_url;
    }

    public void setIs_floatball(int is_floatball) {
        this.is_floatball = is_floatball;
    }

    public void setLogin_seconds(int login_seconds) {
        this.login_seconds = login_seconds;
    }

    public void setLogin_way(DataBean login_way) {
        this.login_way = login_way;
    }

    public void setNative_pay_url(String native_pay_url) {
        this.native_pay_url = native_pay_url;
    }

    public void setPrivacy_agreement_url(String privacy_agreement_url) {
        this.privacy_agreement_url = privacy_agreement_url;
    }

    public void setRole_seconds(int role_seconds) {
        this.role_seconds = role_seconds;
    }

    public void setRoot_domain(String root_domain) {
        this.root_domain = root_domain;
    }

    public void setSdk_float_url(String sdk_float_url) {
        this.sdk_float_url = sdk_float_url;
    }

    public void setService_h5_url(String service_h5_url) {
        this.service_h5_url = service_h5_url;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setTenant_code(String tenant_code) {
        this.tenant_code = tenant_code;
    }
    public void setTenant_module(TenantModuleDataBean tenant_module) {
        this.tenant_module = tenant_module;
    }

    public void setUser_agreement_url(String user_agreement_url) {
        this.user_agreement_url = user_agreement_url;
    }

    /**
     * Static nested, so a mapper can construct it without an enclosing InitEntity instance; a
     * non-static inner class would need one. Each of its four int flags reads as 0 if not set.
     */
    public static class DataBean {
        private int account;
        private int phone;
        private int pns;
        private int quick;

        public int getAccount() {
            return account;
        }

        public int getPhone() {
            return phone;
        }

        public int getPns() {
            return pns;
        }

        public int getQuick() {
            return quick;
        }

        public void setAccount(int account) {
            this.account = account;
        }

        public void setPhone(int phone) {
            this.phone = phone;
        }

        public void setPns(int pns) {
            this.pns = pns;
        }

        public void setQuick(int quick) {
            this.quick = quick;
        }
    }

    /**
     * Groups the four int values under tenant_module. As with DataBean, any value not set reads as
     * 0.
     */
    public static class TenantModuleDataBean {
        private int coupon;
        private int discount;
        private int user_mini;
        private int platform_type;

        public int getCoupon() {
            return coupon;
        }

        public int getDiscount() {
            return discount;
        }

        public int getPlatform_type() {
            return platform_type;
        }

        public int getUser_mini() {
            return user_mini;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setPlatform_type(int platform_type) {
            this.platform_type = platform_type;
        }

        public void setUser_mini(int user_mini) {
            this.user_mini = user_mini;
        }
    }

    /**
     * Four string values with plain accessors. Because the class is static, it can be created on
     * its own without an InitEntity.
     */
    public static class ServiceCont {
        private String appkey;
        private String group_id;
        private String h5_url;
        private String template_id;

        public String getAppkey() {
            return appkey;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }
    }
}
