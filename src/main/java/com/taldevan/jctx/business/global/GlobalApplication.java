/*
 * Holds process-wide state for the app as its Application subclass. onCreate sets up crash
 * reporting outside debug builds, fixes the default time zone to GMT+8, registers message names
 * with the PackageSender singleton, loads saved settings and picks the rise and fall colours from
 * them. Other code reaches the single instance through getInstance and reads or writes session
 * fields such as the token, user info and trade account codes, which live only in memory until
 * resetSession, resetSessionAndSummary or exitApp. Collections and helpers are created lazily by
 * their getters, so those getters never return null, and settings travel through one
 * SharedPreferences file via saveSettings and loadSettings.
 */
package com.taldevan.jctx.business.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.AppSettings;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.DealerInfo;
import com.taldevan.jctx.business.data.NoticeData;
import com.taldevan.jctx.business.data.StringPair;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.business.data.TradeInfo;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mobile_core.messaging.ModuleInit;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.utils.AppHelper;
import com.taldevan.jctx.mobile_core.utils.DbHelper;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;
import com.taldevan.jctx.newfuncation.data.ListInfoData;
import com.taldevan.jctx.newfuncation.data.ToGoldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports carry only the listed fields and are announced with a toast built from the string
 * resource. The annotation has effect only once onCreate calls ACRA.init, which it skips when
 * Logger.DEBUG is true.
 */
@ReportsCrashes(
		customReportContent = {ReportField.APP_VERSION_NAME, 
							   ReportField.APP_VERSION_CODE, 
							   ReportField.ANDROID_VERSION, 
							   ReportField.PHONE_MODEL,
							   ReportField.CUSTOM_DATA,
							   ReportField.STACK_TRACE,
							   ReportField.LOGCAT},
							   formKey = "",
							   mode = ReportingInteractionMode.TOAST,
							   forceCloseDialogAfterToast = false,
							   mailTo = "support@company.example",
							   resToastText = R.string.crash_error_report_toast_text)
public class GlobalApplication extends Application {
	private ArrayList<NoticeData> orderList;
	private ArrayList<TradeInfo> tradeList;
	private ListInfoData listInfo;
	private ToGoldData toGoldData;
	private AppHelper appHelper;
	private DbHelper dbHelper;
	// Stays 0 until setPageSize is called; nothing in this class derives it.
	private int pageSize;
	private int packageSessionId;
	private ArrayList<StringPair> summaryItems;
	private ArrayList<String> goodsCodes;
	// Keyed by the same codes held in goodsCodes. getGoodsAt reads a code from goodsCodes and then
	// looks it up here, so the two must be filled and cleared together, as resetSession does.
	private HashMap<String, Commodity> goodsMap;
	// Read in rotation by nextCycleItem, which uses cycleIndex as the position.
	private ArrayList<String> cycleList;
	private int token = 0;						// 登录返回的令牌
	private String sessionInfo = "";			// 登录返回的SessionInfo
	private String sessionUid = "";			// 登录返回的SessionUid
	private String uid = "";					// 登录返回的Uid
	private String userId = "";				   // 用户id
	private String branchCode = "";			// 分公司代码
	private String deptCode = "";				// 部门代码
	private String mobileNo = "";				// 手机号码
	private String email = "";					// 邮箱地址
	private String idCard = "";				// 身份证号
	// Has no access modifier, so classes in the same package can read or replace it without going
	// through setUserInfo.
	DealerInfo userInfo = null;					// 会员信息
	
	private String loginType = "";				// 登录类型
	private String priceText = "";				// 行情字段配置文件
	private String sessionKey = "";			// Session Key
	private String ticket = "";				// Ticket
	private String tradeCode = "";				// 交易账户代码
	private String exchangeCode = "";			// 交易账户交易所
	private String exchangeName = "";			// 交易账户交易所名称
	private String customerName = "";			// 客户名称
	// No reply carries the week or permanent limit-order flags, so both deadlines are offered.
	private String weekTradeFlag = "1";		// 一周有效标识 ("1" = offered)
	private String permanentTradeFlag = "1";	// 永久有效标识 ("0" = not offered)
	// nextCycleItem advances this before reading. Starting from 0 with items [A, B, C], the first
	// call moves it to 1 and returns B, not A.
	private int cycleIndex = 0;				// 自动循环的下标
	private AppSettings settings = null;
	private MainActivity mainActivity = null;	// 主Activity
		
	// Both colours stay 0 until onCreate resolves them from resources, so anything that reads them
	// before that gets 0.
	private int upColor = 0;					// 涨颜色
	private int downColor = 0;					// 跌颜色
	private String deviceId = "";				// 设备识别码
	private boolean isDemo = false;			// 是否为演示模式
	private boolean lockedScreen = false;		// 是否锁屏
	private int loginState = 0;				// 登录状态: 0 未登录, 1 已登录, 2 别处登录, 3 已登出
	private TextHolder account;
	// Assigned in onCreate, so getInstance returns null for any code that runs before the
	// application is created.
	private static GlobalApplication instance;
	
	@Override
	public void onCreate() {
		// 初始化错误报告机制
		if (!Logger.DEBUG) {
			// init must run before the reporter is configured on the next line; reports then go
			// through TaldevanACRASender.
			ACRA.init(this);				// 初始化 ACRA
			ErrorReporter.getInstance().setReportSender(new TaldevanACRASender(this));
		}
		
		// 初始化全局
		instance = (GlobalApplication)this.getApplicationContext();
		
		// 初始化时区
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

		// 初始化App模块
		initModules();
		
		// Runs after initModules, so by then the PackageSender already has its context and its
		// message names.
		ModuleInit.init(this);
		
		// 载入 APP 设置
		loadSettings();
		
		// 设置涨跌颜色
		if (getSettings().isGreenUp()) {
			// loadSettings has already restored isGreenUp. When it is true, rises show in green
			// and falls in red.
			upColor = getResources().getColor(R.color.money_green);
			downColor = getResources().getColor(R.color.money_red);
		} else {
			// This is the default branch, because loadSettings uses false for "hqzdys": rises show
			// in red and falls in green.
			upColor = getResources().getColor(R.color.money_red);
			downColor = getResources().getColor(R.color.money_green);
		}
		
		// The superclass call comes last, after all of the setup above.
		super.onCreate();
	}
	
	/**
	 * 初始化模块
	 */
	private void initModules() {
		// 初始化报文处理器
		PackageSender sender = PackageSender.getInstance();
		// The context is given to the sender before any message is registered.
		sender.setContext(this);
		
		// Each call ties a message name to a key string, mostly three pipe-separated numbers. If
		// any call throws, every later registration is skipped and the exception is only printed,
		// so the app starts with a partial table.
		try {
			sender.registerMessage("com.taldevan.jctx.fhcw", "resperr");

		    //我的	    
			sender.registerMessage("com.taldevan.jctx.my", "1|0|0");
							
			//用户登陆
			sender.registerMessage("com.taldevan.jctx.yhdl", "10|33|4");

			//资金转账
			sender.registerMessage("com.taldevan.jctx.zjzh", "10|34|3001");
			                                            
			//商品信息
			sender.registerMessage("com.taldevan.jctx.spxx", "10|34|3006");
			
			sender.registerMessage("com.taldevan.jctx.jmgz", "10|34|3038");
			
			sender.registerMessage("com.taldevan.jctx.cccx", "10|34|3003");
			
			sender.registerMessage("com.taldevan.jctx.hqdy", "24|0|0");
			
			sender.registerMessage("com.taldevan.jctx.qxdy", "25|0|0");
				
			//行情推送
			sender.registerMessage("com.taldevan.jctx.hqts", "21|0|0");
				
			//用户登出
			sender.registerMessage("com.taldevan.jctx.yhdc", "10|33|2");
			
			sender.registerMessage("com.taldevan.jctx.wtjy", "10|32|101");
			
            sender.registerMessage("com.taldevan.jctx.xjjy", "10|25|101");
			
            sender.registerMessage("com.taldevan.jctx.xjcx", "10|34|3004");
            
            sender.registerMessage("com.taldevan.jctx.pccx", "10|34|3005");
			
			//公告查询	      
			sender.registerMessage("com.taldevan.jctx.ggcx", "10|34|3008");
			
			sender.registerMessage("com.taldevan.jctx.sqmcx", "2|0|0");
			
            sender.registerMessage("com.taldevan.jctx.ggyd", "10|37|5017");
            sender.registerMessage("com.taldevan.jctx.cjtz", "17|17|6004");	
            //公告通知						     
		    sender.registerMessage("com.taldevan.jctx.ggtz", "17|17|6001");
			sender.registerMessage("com.taldevan.jctx.spgxtz", "17|17|6003");
			
			sender.registerMessage("com.taldevan.jctx.bcdl", "4|0|1");
			
			//系统校验
			sender.registerMessage("com.taldevan.jctx.xtjc", "3|0|0");

			sender.registerMessage("com.taldevan.jctx.rjfh", "10|37|5018");	
			
			sender.registerMessage("com.taldevan.jctx.qyfh", "10|34|3069");		

			sender.registerMessage("com.taldevan.jctx.jysfh", "10|37|5056");	
			
			//出入金账户信息查询
			sender.registerMessage("com.taldevan.jctx.crjzhxx", "10|34|3071");	
			
			sender.registerMessage("com.taldevan.jctx.yyfh", "10|34|3067");	
			
			sender.registerMessage("com.taldevan.jctx.jysye", "10|37|5057");	
			
			sender.registerMessage("com.taldevan.jctx.crjdq", "10|34|3034");			

			//出入金流水
			sender.registerMessage("com.taldevan.jctx.crjls", "10|35|4010");					
			
			sender.registerMessage("com.taldevan.jctx.yhxx", "10|34|3087");	
			
			sender.registerMessage("com.taldevan.jctx.bbtz", "10|34|3023");	
			
			sender.registerMessage("com.taldevan.jctx.bbls", "10|35|4005");	
			
			//入金申请
			sender.registerMessage("com.taldevan.jctx.rjsq", "10|34|3068");	
			
			} catch (Exception e) {
				e.printStackTrace();
				}
	}

	/**
	 * 清除设备识别码
	 */
	public void clearDeviceId() {
		deviceId = "";
	}
	
	/**
	 * 退出应用
	 */
	public void exitApp(Activity activity) {
		// Order matters: the sender is shut down and MuchService stopped before the activity
		// finishes and the process is killed.
		PackageSender.getInstance().shutdown();
		this.stopService(new Intent(activity, MuchService.class));
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		this.setDemo(false);
	}
	
	/**
	 * 完成MainActivity
	 */
	public void finishMainActivity() {
		// Dropping the reference makes a second call do nothing and stops this object from holding
		// a finished activity.
		if (mainActivity != null){
			mainActivity.finish(); 
			mainActivity = null;
		}
	}
	
	// Clears the signed-in user's goods and market-page state but keeps the token, session
	// strings, userInfo and summary items. resetSessionAndSummary does the same and also empties
	// the summary list.
	public void resetSession() {
		// 清除用户ID
		this.setUserId("");
		// 清除锁屏标识
		this.setLockedScreen(false);
		// 清空合约映射表
		this.getGoodsMap().clear();
		// 清空合约代码序列
		this.getGoodsCodes().clear();
		// getToGoldData creates the holder if it is missing, so these calls never act on a null
		// holder.
		this.getToGoldData().getToGoldList().clear();
		this.getToGoldData().getToHistoryData().clear();
		// 清空行情页面设置
		this.setListInfo(new ListInfoData());
	}
	
	// Identical to resetSession except for the final step that empties the summary item list.
	public void resetSessionAndSummary() {
		// 清除用户ID
		this.setUserId("");
		// 清除锁屏标识
		this.setLockedScreen(false);
		// 清空合约映射表
		this.getGoodsMap().clear();
		// 清空合约代码序列
		this.getGoodsCodes().clear();
		this.getToGoldData().getToGoldList().clear();
		this.getToGoldData().getToHistoryData().clear();
		// 清空行情页面设置
		this.setListInfo(new ListInfoData());
		// 清空 Summary 对话框
		this.getSummaryItems().clear();
	}
	
	public void saveSettings() {
		// The file name and the keys below must match loadSettings exactly. MODE_PRIVATE keeps the
		// file to the app.
		SharedPreferences pref = this.getSharedPreferences("com.taldevan.jctx.sp.setting", Context.MODE_PRIVATE);
		// The editor batches every put below; nothing reaches the file until commit.
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putBoolean("chartautorefresh", settings.isChartAutoRefresh());
		editor.putBoolean("lockscreen", settings.isLockScreen());
		editor.putBoolean("hqzdys", settings.isGreenUp());
		editor.putBoolean("jcsl", settings.isJcsl());
		editor.putBoolean("jyqr", settings.isTradeConfirm());
		// A stored spread of 10000 or more is treated by setPriceText as unset and replaced, so
		// saving such a value keeps that behaviour after the next launch.
		editor.putFloat("diancha", settings.getSpread());
		editor.putInt("xjdyxq", settings.getXjdyxq());
		editor.putBoolean("statement", settings.isStatement());
		editor.putString("hidegoods", settings.getHideGoods());
		editor.putString("username", settings.getUserName());
		editor.putString("demo_username", settings.getDemoUserName());
		
		// commit writes synchronously and returns only after the file is updated.
		editor.commit();
	}

	// Fills the AppSettings from getSettings, which creates it here at startup; setPriceText reads
	// the settings field directly and depends on this having run. Missing keys fall back to these
	// defaults: green-up off, xjdyxq 1, chart auto refresh on, lock screen off, jcsl on, trade
	// confirm on, statement on, and empty strings.
	private void loadSettings() {
		SharedPreferences pref = this.getSharedPreferences("com.taldevan.jctx.sp.setting", Context.MODE_PRIVATE);
		
		AppSettings settings = this.getSettings();
		
		settings.setGreenUp(pref.getBoolean("hqzdys", false));
		settings.setXjdyxq(pref.getInt("xjdyxq", 1));
		settings.setChartAutoRefresh(pref.getBoolean("chartautorefresh", true));
		settings.setLockScreen(pref.getBoolean("lockscreen", false));
		settings.setJcsl(pref.getBoolean("jcsl", true));
		// jyqr：默认开启交易确认
		settings.setTradeConfirm(pref.getBoolean("jyqr", true));
		
		// 10000.0f marks the spread as not yet chosen. setPriceText replaces any spread of 10000
		// or more with NumberUtils.getSpread(priceText), while a stored 5.0 is kept as is.
		settings.setSpread(pref.getFloat("diancha", 10000.0f));
		settings.setHideGoods(pref.getString("hidegoods", ""));
		settings.setUserName(pref.getString("username", ""));
		settings.setStatement(pref.getBoolean("statement", true));
		settings.setDemoUserName(pref.getString("demo_username", ""));
	}

	public DbHelper getDbHelper() {
		if (dbHelper == null) {
			// Created on first use with a fixed database name and then reused for every later
			// call.
			dbHelper = new DbHelper(this, "com.taldevan.jctx.db");
		}
		return dbHelper;
	}

	// Lazily created, so callers, including loadSettings, always get the same non-null instance.
	public AppSettings getSettings() {
		if (settings == null) {
			settings = new AppSettings(); 
		}
		return settings;
	}
	
	public AppHelper getAppHelper() {
		if (appHelper == null) {
			appHelper = new AppHelper(this);
		}
		return appHelper;
	}
	
	/**
	 * 获取当前设备ID
	 * @return
	 */
	public String getGuid() {
		// A null or empty id triggers a fresh NumberUtils.getDeviceId call and the result is
		// cached. clearDeviceId forces a new lookup on the next call.
		if (deviceId == null || deviceId.length() <= 0) {
			deviceId = NumberUtils.getDeviceId();  
		}
		return deviceId;
	}
	
	/**
	 * 获取当前设置的页面大小
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * 获取登录返回的令牌
	 * @return
	 */
	public int getToken() {
		return token;
	}

	/**
	 * 获取登录返回的报文会话ID
	 * @return
	 */
	public int getPackageSessionId() {
		return packageSessionId;
	}

	/**
	 * 获取指定下标的商品
	 * @param index
	 * @return
	 */
	public Commodity getGoodsAt(int index) {
		// With no codes, the key stays "" and the map lookup usually gives null. With codes [A,
		// B], index 1 returns goodsMap.get("B"), and an index out of range throws
		// IndexOutOfBoundsException from the list.
		String key = "";
		if (getGoodsCodes().size() > 0) {
			key = getGoodsCodes().get(index);
		}
		return getGoodsMap().get(key);
	}
	
	/**
	 * 显示退出对话框
	 * @param activity
	 * @return
	 */
	public void showExitDialog(final Activity activity) {
		// The positive button passes the same activity to exitApp; the negative button only
		// dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("您确认要退出系统？")
				.setIcon(R.drawable.alert_dialog_icon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						GlobalApplication.this.exitApp(activity);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).create().show();
	}

	/**
	 * 获取交易账户代码
	 * @return
	 */
	public String getTradeCode() {
		return tradeCode;
	}

	/**
	 * 获取交易所代码
	 * @return
	 */
	public String getExchangeCode() {
		return exchangeCode;
	}

	/**
	 * 获取交易所名称
	 * @return
	 */
	public String getExchangeName() {
		return exchangeName;
	}

	/**
	 * 获取客户名称
	 * @return
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * 获取SessionUid
	 * @return
	 */
	public String getSessionUid() {
		return sessionUid;
	}

	/**
	 * 获取用户ID
	 * @return
	 */
	public String getMid() {
		// Returns userId, which resetSession and resetSessionAndSummary set to empty.
		return userId;
	}

	/**
	 * 获取分公司代码
	 * @return
	 */
	public String getBranchCode() {
		return branchCode;
	}

	/**
	 * 获取部门代码
	 * @return
	 */
	public String getDeptCode() {
		return deptCode;
	}

	/**
	 * 获取Uid
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 获取SessionInfo
	 * @return
	 */
	public String getSessionInfo() {
		return sessionInfo;
	}

	/**
	 * 获取摘要对话框的列表数据
	 * @return
	 */
	public ArrayList<StringPair> getSummaryItems() {
		// This clears and rebuilds the list on every call, so a list handed out earlier is emptied
		// and then refilled. The first pair is added whenever userInfo is set. The second and
		// third pairs are added only when both their IP and port are non-null.
		if (summaryItems != null) {
			summaryItems.clear();
		}
		
		// After the clear above, this test is always true, so each call builds a new list and
		// returns it. A list returned by an earlier call stays empty.
		if (summaryItems == null || summaryItems.size() == 0) {
			summaryItems = new ArrayList<StringPair>();
			if (userInfo != null) {
				StringPair pair = new StringPair();
				pair.setLeft(userInfo.getServerIp());
				// The first port is converted with String.valueOf, while the second and third
				// ports are used as strings; for example, a port of 8080 becomes "8080".
				pair.setRight(String.valueOf(userInfo.getPort()));
				summaryItems.add(pair);
				
				if (userInfo.getSecondIp() != null && userInfo.getSecondPort() != null) {
					pair = new StringPair();
					pair.setLeft(userInfo.getSecondIp());
					pair.setRight(userInfo.getSecondPort());
					summaryItems.add(pair);
				}
				
				if (userInfo.getThirdIp() != null && userInfo.getThirdPort() != null) {
					pair = new StringPair();
					pair.setLeft(userInfo.getThirdIp());
					pair.setRight(userInfo.getThirdPort());
					summaryItems.add(pair);
				}
			}
		}
		return summaryItems;
	}
	
	/**
	 * 获取自动循环的列表
	 * @return
	 */
	public ArrayList<String> getCycleList() {
		// Lazily created; it is empty until callers add items, and until then nextCycleItem
		// returns "".
		if (cycleList == null) {
			cycleList = new ArrayList<String>();
		}
		return cycleList;
	}
	
	/**
	 * 获取会员信息
	 * @return
	 */
	public DealerInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 获取用户登录类型
	 * 
	 * @return
	 */
	public String getLoginType() {
		return loginType;
	}

	/**
	 * 获取本地存储行情属性字段配置
	 * @return
	 */
	public String getPriceText() {
		return priceText;
	}
	
	/**
	 * 获取Ticket
	 * @return
	 */
	public String getTicket() {
		return ticket;
	}

	/**
	 * 获取SessionKey
	 * @return
	 */
	public String getSessionKey() {
		return sessionKey;
	}

	/**
	 * 获取手机号码
	 * 
	 * @return
	 */
	public String getMobileNo() {
		return mobileNo;
	}

	/**
	 * 获取邮箱地址
	 * 
	 * @return
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 获取身份证号
	 * 
	 * @return
	 */
	public String getIdCard() {
		return idCard;
	}

	/**
	 * 获取商品合约段
	 * 
	 * @return
	 */
	public ArrayList<String> getGoodsCodes() {
		if (goodsCodes == null) {
			goodsCodes = new ArrayList<String>();
		}
		return goodsCodes;
	}

	/**
	 * 获取商品映射表
	 * 
	 * @return
	 */
	public HashMap<String, Commodity> getGoodsMap() {
		if (goodsMap == null) {
			goodsMap = new HashMap<String, Commodity>();
		}
		return goodsMap;
	}

	/**
	 * 获取订单列表
	 * @return
	 */
	public ArrayList<NoticeData> getOrderList() {
		if (orderList == null) {
			orderList = new ArrayList<NoticeData>();
		}
		return orderList;
	}
	/**
	 * 获取申报成交列表
	 * @return
	 */
	public ArrayList<TradeInfo> getTradeList() {
		if (tradeList == null) {
			tradeList = new ArrayList<TradeInfo>();
		}
		return tradeList;
	}
	
	/**
	 * 获取行情页面设置
	 * @return
	 */
	public ListInfoData getListInfo() {
		if (listInfo == null) {
			listInfo = new ListInfoData();
		}
		return listInfo;
	}
	
	/**
	 * 获取ToGold数据
	 * @return
	 */
	public ToGoldData getToGoldData() {
		if (toGoldData == null) {
			toGoldData = new ToGoldData();
		}
		return toGoldData;
	}
	

	public static GlobalApplication getInstance() {
        return instance;
    }

    /**
     * 获取主界面Activity
     * @return
     */
    public MainActivity getMainActivity() {
		return mainActivity;
	}

    /**
     * 是否为demo模式
     * 
     * @return
     */
    public boolean isDemo() {
		return isDemo;
	}
    
    /**
     * 是否为锁屏状态
     * 
     * @return
     */
    public boolean isLockedScreen() {
		return lockedScreen;
	}
    
    /**
     * 判断是否为老客户
     * @return
     */
    public boolean isOldUser() {
    	// Without user info (no dealer chosen yet) the user is not an old one; otherwise the type
    	// is compared to "old" ignoring case.
    	if (userInfo == null) {
    		return false;
    	}
    	// Only a user type of "old", in any letter case, counts; any other value gives false.
    	return userInfo.getUserType().equalsIgnoreCase("old");
    }
    
    /**
     * 获取企业级别
     * @return
     */
    public String getCompanyLevel() {
    	// Goes through getInstance and needs userInfo to be set, otherwise a NullPointerException
    	// is thrown. A null or empty level falls back to the fixed label.
    	String level = getInstance().getUserInfo().getLevel();
    	if (level == null || level.equals("")) {
    		level = "企业级";
    	}
    	
    	return level;
    }

    /**
     * 获取手机服务地址 (MobileService on the dealer's server); needs userInfo to be set.
     * @return
     */
    public String getServerUrl() {
    	// %d needs getPort to return an integer type, and the call throws if userInfo is null.
    	return String.format("http://%s:%d/MobileService", userInfo.getServerIp(), userInfo.getPort());
    }

    /**
     * 获取一周有效标识
     * @return
     */
    public String getWeekTradeFlag() {
    	return weekTradeFlag;
    }

    /**
     * 获取永久有效标识
     * @return
     */
    public String getPermanentTradeFlag() {
    	return permanentTradeFlag;
    }

    /**
     * 获取当前登录状态
     * @return
     */
    public int getLoginState() {
		return loginState;
	}

    /**
     * 获取上涨颜色
     * @return
     */
	public int getUpColor() {
		return upColor;
	}

	/**
	 * 获取下跌颜色
	 * @return
	 */
	public int getDownColor() {
		return downColor;
	}
	
	/**
	 * 获取自动循环的下一项
	 * @return
	 */
	public String nextCycleItem() {
		// An empty list returns "" and leaves cycleIndex unchanged. The index wraps to 0 once it
		// reaches the size: with three items and setCycleIndex(2), the next call moves to 3,
		// resets to 0 and returns the first item.
		String item = "";
		if (getCycleList().size() > 0) {
			cycleIndex += 1;
			if (cycleIndex >= getCycleList().size()) {
				cycleIndex = 0;
			}
			item = getCycleList().get(cycleIndex);
		} 
		return item;
	}

	/**
	 * 设置交易账户代码
	 * @param tradeCode
	 */
	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}
	
	/**
	 * 设置交易账户的交易所
	 * @param exchangeCode
	 */
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	/**
	 * 设置交易所的中文名称
	 * @param exchangeName
	 */
	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}
	
	/**
	 * 设置客户名称
	 * @param customerName
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * 设置SessionUid
	 * @param sessionUid
	 */
	public void setSessionUid(String sessionUid) {
		this.sessionUid = sessionUid;
	}

	/**
	 * 设置SessionKey
	 * @param sessionKey
	 */
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 设置分公司代码
	 * @param branchCode
	 */
	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	/**
	 * 设置部门代码
	 * @param deptCode
	 */
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	/**
	 * 设置手机号码
	 * @param mobileNo
	 */
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	/**
	 * 设置邮箱地址
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 设置身份证号
	 * @param idCard
	 */
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * 设置Uid
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 设置ServerTicket
	 * @param ticket
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * 设置SessionInfo
	 * @param sessionInfo
	 */
	public void setSessionInfo(String sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	/**
	 * 设置报文会话ID
	 * @param packageSessionId
	 */
	public void setPackageSessionId(int packageSessionId) {
		this.packageSessionId = packageSessionId;
	}
	
	/**
	 * 设置令牌
	 * @param token
	 */
	public void setToken(int token) {
		this.token = token;
	}
	
	/**
	 * 设置页面大小
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 设置用户信息
	 * @param info
	 */
	public void setUserInfo(DealerInfo info) {
		this.userInfo = info;
	}

	/**
	 * 设置用户登录类型
	 * @param loginType
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * 设置行情字段配置文件
	 * @param priceText
	 */
	public void setPriceText(String priceText) {
		this.priceText = priceText;
		// Only a spread of 10000 or more, meaning unchosen, is recomputed from the new price text;
		// a spread the user has set below that is kept. Uses the settings field directly, so
		// loadSettings must have run.
		if (settings.getSpread() >= 10000.0f) {
			settings.setSpread(NumberUtils.getSpread(this.priceText));
		}
	}
	
	/**
	 * 设置涨颜色
	 * @param upColor
	 */
	public void setUpColor(int upColor) {
		this.upColor = upColor;
	}

	/**
	 * 设置跌颜色
	 * @param downColor
	 */
	public void setDownColor(int downColor) {
		this.downColor = downColor;
	}

	/**
	 * 设置demo模式
	 * @param isDemo
	 */
	public void setDemo(boolean isDemo) {
		this.isDemo = isDemo;
	}

	/**
	 * 设置是否为锁屏状态
	 * @param lockedScreen
	 */
	public void setLockedScreen(boolean lockedScreen) {
		this.lockedScreen = lockedScreen;
	}

	/**
	 * 设置登录状态
	 * @param state
	 */
	public void setLoginState(int state) {
		this.loginState = state;
	}

	/**
	 * 设置自动循环的当前下标
	 * @param index
	 */
	public void setCycleIndex(int index) {
		this.cycleIndex = index;
	}
	
	/**
	 * 清除行情商品数据
	 */
	public void clearGoodsCounts() {
		// Empties each commodity's price levels but keeps the commodities themselves and
		// goodsCodes, unlike resetSession, which drops both.
		Iterator<Entry<String, Commodity>> it = getGoodsMap().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Commodity> entry = it.next();
			entry.getValue().getPriceLevels().clear();
		}	
	}
	
	public TextHolder getAccount() {
		// Lazily created, so every caller shares one holder until the process ends.
		if (account == null) {
			account = new TextHolder();
		}
		return account;
	}
	
	// finishMainActivity acts only on the activity registered here and then clears this reference.
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	// Passing null is allowed, because getListInfo recreates an empty ListInfoData on its next
	// call.
	public void setListInfo(ListInfoData listInfo) {
		this.listInfo = listInfo;
	}
}
