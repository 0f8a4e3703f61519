package com.taldevan.jctx.business.data;

/**
 * APP 设置. GlobalApplication.loadSettings fills it from the shared preferences
 * "com.taldevan.jctx.sp.setting" and saveSettings writes it back; the key of each value is noted
 * beside its field, and the field defaults are the defaults loadSettings uses.
 */
public class AppSettings {
    private boolean chartAutoRefresh = true;	// chartautorefresh: 图表自动刷新
    private boolean lockScreen = false;		// lockscreen: 屏幕常亮
    private boolean greenUp = false;			// hqzdys: 绿涨红跌
    private boolean jcsl = true;				// jcsl: 建仓数量默认填最小手数
    private boolean tradeConfirm = true;		// jyqr: 交易确认
    private float spread = 10000.0f;			// diancha: 点差 (10000 = not set)
    private int xjdyxq = 1;					// xjdyxq: 限价单有效期 (1 日内, 2 一周, 3 永久)
    private boolean statement = true;			// statement: 免责声明
    private String hideGoods = "";				// hidegoods: 隐藏的商品代码
    private String userName = "";				// username: 实盘用户名
    private String demoUserName = "";			// demo_username: 模拟用户名

    public boolean isChartAutoRefresh() {
        return chartAutoRefresh;
    }

    public void setChartAutoRefresh(boolean chartAutoRefresh) {
        this.chartAutoRefresh = chartAutoRefresh;
    }

    public boolean isLockScreen() {
        return lockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        this.lockScreen = lockScreen;
    }

    public boolean isGreenUp() {
        return greenUp;
    }

    public void setGreenUp(boolean greenUp) {
        this.greenUp = greenUp;
    }

    public boolean isJcsl() {
        return jcsl;
    }

    public void setJcsl(boolean jcsl) {
        this.jcsl = jcsl;
    }

    public boolean isTradeConfirm() {
        return tradeConfirm;
    }

    public void setTradeConfirm(boolean tradeConfirm) {
        this.tradeConfirm = tradeConfirm;
    }

    public float getSpread() {
        return spread;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public int getXjdyxq() {
        return xjdyxq;
    }

    public void setXjdyxq(int xjdyxq) {
        this.xjdyxq = xjdyxq;
    }

    public boolean isStatement() {
        return statement;
    }

    public void setStatement(boolean statement) {
        this.statement = statement;
    }

    public String getHideGoods() {
        return hideGoods;
    }

    public void setHideGoods(String hideGoods) {
        this.hideGoods = hideGoods;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDemoUserName() {
        return demoUserName;
    }

    public void setDemoUserName(String demoUserName) {
        this.demoUserName = demoUserName;
    }
}
