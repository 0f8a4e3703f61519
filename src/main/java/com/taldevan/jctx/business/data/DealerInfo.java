package com.taldevan.jctx.business.data;

import com.google.gson.annotations.SerializedName;

/**
 * 会员信息: one element of the dealer-info reply {"dealerInfo":[{...}]}. The field names given
 * with SerializedName are the JSON keys, so Gson maps an element straight onto this class.
 * host_ip/host_port is the dealer's server (SMAServer and MobileService); host_ip2/host_port2 and
 * host_ip3/host_port3 are optional further server lines and stay null when absent; the other
 * strings start empty (Gson keeps these defaults for absent keys).
 */
public class DealerInfo {
    @SerializedName("cid")
    private String companyCode = "";			// 会员代码 (cid)
    @SerializedName("name")
    private String companyName = "";			// 会员名称
    @SerializedName("host_ip")
    private String serverIp = "";
    @SerializedName("host_port")
    private int port;
    @SerializedName("host_ip2")
    private String secondIp;
    @SerializedName("host_port2")
    private String secondPort;
    @SerializedName("host_ip3")
    private String thirdIp;
    @SerializedName("host_port3")
    private String thirdPort;
    @SerializedName("user_type")
    private String userType = "";			// "old" = 老客户
    @SerializedName("level")
    private String level = "";				// 企业级别
    @SerializedName("account_pattern")
    private String accountPattern = "";		// 匹配本会员账号的正则表达式

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getPort() {
        return port;
    }

    public String getSecondIp() {
        return secondIp;
    }

    public String getSecondPort() {
        return secondPort;
    }

    public String getThirdIp() {
        return thirdIp;
    }

    public String getThirdPort() {
        return thirdPort;
    }

    public String getUserType() {
        return userType;
    }

    public String getLevel() {
        return level;
    }

    public String getAccountPattern() {
        return accountPattern;
    }
}
