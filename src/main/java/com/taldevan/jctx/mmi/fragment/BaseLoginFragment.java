/*
 * Drives the login screen. It binds the name and password fields, mode selectors and buttons, and
 * asks a web service for a proxy address. It stores a chosen proxy as host and port in the
 * application object and starts the background service's login. Replies arrive as broadcasts in
 * onReceive: success saves the user name and opens the main activity, failure shows a message, and
 * one return code moves to the next entry of the application's cycle list through retryLogin.
 * loginStatus and retryCount are the shared state that stop retries.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mmi.MainActivity;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录页面基类
 *
 */
public class BaseLoginFragment extends BaseFragment {

    /**
     * Recorded in onPause. It starts false, so the first onResume clears the input fields.
     */
    private boolean networkAvailable = false;
    /**
     * Counts wraps to the first cycle entry in retryLogin: 0 before the first wrap, 1 after it.
     * The second wrap resets it and ends retrying.
     */
    private int retryCount = 0;
    // 当前正在代理地址列表的第几项
    int proxyIndex = 0;
    // 登录状态,0:正常;1:登录失败
    int loginStatus = 0;
    EditText nameEdit;
    EditText passwordEdit;
    private Button landButton;
    private Button traderButton;
    ImageButton clearNameButton;
    ImageButton clearPasswordButton;
    TextView realModeView;
    TextView demoModeView;
    com.taldevan.jctx.mobile_core.utils.DealerStore proxyStore;// 券商操作类

    /**
     * The listeners receive this fragment so their handlers can call back into it; clickListener
     * serves four views and modeListener the two mode views.
     */
    private View.OnTouchListener touchListener = new LoginTouchListener(this);
    private View.OnClickListener clickListener = new LoginClickListener(this);
    private View.OnClickListener modeListener = new ModeClickListener(this);

    /**
     * 绑定界面原件事件
     */
    private void bindListeners() {
        landButton.setOnClickListener(clickListener);

        com.taldevan.jctx.mobile_core.utils.ViewUtils.initButton(landButton);

        traderButton.setOnClickListener(clickListener);
        clearNameButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);

        nameEdit.setOnTouchListener(touchListener);
        passwordEdit.setOnTouchListener(touchListener);

        realModeView.setOnClickListener(modeListener);
        demoModeView.setOnClickListener(modeListener);
    }

    /**
     * 生成验证码
     */
    private void generateCode() {
        // Math.random stays below 1, so the result is a four-digit number from 1000 to 9999.
        int code = (int) (Math.random() * 9000 + 1000);
        String validateCode = Integer.toString(code);
    }

    /**
     * 创建VolleyErrorListener
     */
    private Response.ErrorListener createErrorListener() {
        return new ProxyErrorListener(this);
    }

    /**
     * 请求代理地址
     */
    void requestProxyAddress() {
        com.taldevan.jctx.business.data.DealerInfo userInfo = GlobalApplication.getInstance()
                .getUserInfo();
        // Old users query by CID on the stored dealer server; others query by CID and type using
        // the summary item at proxyIndex.
        if (GlobalApplication.getInstance().isOldUser())
            requestProxyByCid(userInfo);
        else
            requestProxyByCidAndType(userInfo, proxyIndex);
    }

    /**
     * 取得显示名称
     */
    final String getDisplayName() {
        String displayName = GlobalApplication.getInstance().getUserInfo().getCompanyName();
        // A null or empty company name falls back to the user_land string resource.
        if (displayName == null || displayName.length() <= 0)
            displayName = getActivity().getResources().getString(
                    R.string.user_land);
        return displayName;
    }

    @Override
    public boolean onConnectRetry() {
        // Returns true to report the retry as handled.
        generateCode();
        retryLogin();
        return true;
    }

    /**
     * 失败后继续登录线路
     */
    final void retryLogin() {
        // A failed login reply sets loginStatus to 1, which halts all further line switching.
        if (loginStatus == 1)
            return;
        // The cycle advances before the activity and empty-list checks, so returning here still
        // uses up one entry.
        String item = GlobalApplication.getInstance().nextCycleItem();
        if (getActivity() == null || GlobalApplication.getInstance().getCycleList().size() == 0)
            return;
        // Reaching the first entry again means a full pass. The first time, retrying continues;
        // the second time, retryCount resets and the failure message is shown instead of trying
        // another line.
        if (item.equals(GlobalApplication.getInstance().getCycleList().get(0))) {
            if (retryCount == 0) {
                retryCount = 1;
            } else if (retryCount == 1) {
                retryCount = 0;
                if (loginStatus != 1)
                    showMessage(getActivity(), getDisplayName(), "登录失败！连接手机服务器代理失败");
                return;
            }
        }
        applyProxy(item);
        sendLoginRequest();
    }

    /**
     * 请求查询代理地址
     *
     * @param userInfo
     */
    private void requestProxyByCid(
            com.taldevan.jctx.business.data.DealerInfo userInfo) {
        String serverIP = userInfo.getServerIp();
        String port = String.valueOf(userInfo.getPort());
        String cid = userInfo.getCompanyCode();

        // The type parameter is fixed to 0, and the CID comes from the stored dealer record.
        String url = String.format(
                "http://%s:%s/SMAServer/ProxyAddressService.svc/GetProxyAddressByCID?cid=%s&type=%s",
                serverIP, port, cid, "0");
        com.taldevan.jctx.mobile_core.utils.Logger.debug("BaseLoginWindow", "url=" + url);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(getString(R.string.station_proc));
        // The response listener gets this fragment and the activity; network errors go to
        // ProxyErrorListener.
        activity.sendRequest(url, new CidProxyResponseListener(this, activity),
                createErrorListener());
    }

    /**
     * 按类型及CID申请代理
     *
     * @param userInfo
     * @param proxyServer
     */
    private void requestProxyByCidAndType(
            com.taldevan.jctx.business.data.DealerInfo userInfo, int proxyServer) {
        String serverIP = userInfo.getServerIp();
        String port = String.valueOf(userInfo.getPort());
        String cid = userInfo.getCompanyCode();
        List<com.taldevan.jctx.business.data.DealerInfo> list = new com.taldevan.jctx.mobile_core.utils.DealerStore(
                GlobalApplication.getInstance().getDbHelper()).getAll();
        String username = nameEdit.getText().toString();
        // Every stored dealer whose non-empty account pattern fully matches the typed user name
        // overrides IP, port and CID, so the last match in list order wins.
        for (com.taldevan.jctx.business.data.DealerInfo info : list) {
            String content = info.getAccountPattern();
            if (content != null && content.length() > 0) {
                if (Pattern.compile(content).matcher(username).matches()) {
                    serverIP = info.getServerIp();
                    port = String.valueOf(info.getPort());
                    cid = info.getCompanyCode();
                }
            }
        }

        // An index past the end of the summary list wraps to 0. The URL uses that item's left
        // value as host and its right value as port.
        if (proxyServer >= GlobalApplication.getInstance().getSummaryItems()
                .size())
            proxyServer = 0;
        String url = String
                .format("http://%s:%s/MobileService/GetProxyAddressByCIDAndType?cid=%s&type=%s",
                        GlobalApplication.getInstance()
                                .getSummaryItems().get(proxyServer).getLeft(),
                        GlobalApplication.getInstance()
                                .getSummaryItems().get(proxyServer).getRight(), cid, "0");
        com.taldevan.jctx.mobile_core.utils.Logger.debug("BaseLoginWindow", "url=" + url);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(getString(R.string.station_proc));
        activity.sendRequest(url, new TypeProxyResponseListener(this, activity),
                createErrorListener());
    }

    /**
     * 申请代理
     */
    void applyProxy(String proxy) {
        // Null or empty input is ignored. Otherwise the text is split at the first colon, so
        // host:9000 stores host as branch code and 9000 as dept code.
        if (proxy == null || proxy.length() <= 0)
            return;
        int index = proxy.indexOf(":");
        String host = proxy.substring(0, index);
        String port = proxy.substring(index + 1);
        com.taldevan.jctx.mobile_core.utils.Logger.debug("BaseLoginWindow",
                String.format("setProxy=%s;Port=%s;", host, port));
        GlobalApplication.getInstance().setBranchCode(host);
        GlobalApplication.getInstance().setDeptCode(port);
    }

    protected void sendLoginRequest() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(getString(R.string.socket_proc));
        // Both credentials are trimmed and handed to the service with the Login action; onReceive
        // handles the LoginBack reply.
        String username = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("USERNAME", username);
        intent.putExtra("PASSWORD", password);
        intent.setAction("com.taldevan.jctx.Login");
        intent.setClass(getActivity(), MuchService.class);
        getActivity().startService(intent);
    }

    @Override
    protected void showLinkError() {
        showDialog(getActivity(), getDisplayName(), R.string.link_err);
    }

    /**
     * 成功后进入主窗口
     */
    protected void enterMain() {
        // The session is reset and any existing main activity is finished before the new one
        // starts. This activity then closes, so back does not return to login.
        GlobalApplication.getInstance().resetSession();

        GlobalApplication.getInstance().finishMainActivity();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);

        getActivity().finish();
    }

    protected void popBackStack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guestinput_view, container,
                false);

        // Opened on the application's database helper each time the view is created.
        proxyStore = new com.taldevan.jctx.mobile_core.utils.DealerStore(GlobalApplication
                .getInstance().getDbHelper());

        initViews(rootView);
        return rootView;
    }

    protected void initViews(View rootView) {
        landButton = (Button) rootView.findViewById(R.id.guestLand);
        traderButton = (Button) rootView.findViewById(R.id.guestTrader);
        clearNameButton = (ImageButton) rootView.findViewById(R.id.guest_delete1);
        clearPasswordButton = (ImageButton) rootView.findViewById(R.id.guest_delete2);
        nameEdit = (EditText) rootView.findViewById(R.id.nameEdit);
        passwordEdit = (EditText) rootView.findViewById(R.id.passwordEdit);
        realModeView = (TextView) rootView.findViewById(R.id.realTextView);
        demoModeView = (TextView) rootView.findViewById(R.id.demoTextView);

        // 根据模式修改文本框字体颜色.
        if (GlobalApplication.getInstance().getUserInfo().getCompanyCode()
                .equals("RTKJYS")) {
            realModeView.setSelected(true);
            demoModeView.setSelected(false);
        } else {
            realModeView.setSelected(false);
            demoModeView.setSelected(true);
        }

        bindListeners();
    }

    /**
     * 保存用户名
     *
     * @param name
     */
    protected void saveAccount(String name, Boolean demo) {
        // Demo and real user names are kept under separate settings, then saved at once.
        if (demo)
            GlobalApplication.getInstance().getSettings().setDemoUserName(name);
        else
            GlobalApplication.getInstance().getSettings().setUserName(name);
        GlobalApplication.getInstance().saveSettings();
    }

    @Override
    public boolean onReceive(Context context, Intent intent) {
        BaseActivity activity = (BaseActivity) getActivity();
        String action = intent.getAction();
        if (action.equals("com.taldevan.jctx.LoginBack")) {
            activity.dismissProgress();
            Bundle bundle = intent.getExtras();
            int retCode = bundle.getInt("RETCODE");
            String username = bundle.getString("USERNAME");
            String errorMessage = String.format("用户名：%s;\n登录失败：%s", username,
                    bundle.getString("MSG"));
            // RETCODE 1 is success. Any other value sets loginStatus to 1, which stops retryLogin,
            // and resets the login state to 0.
            if (retCode == 1) {
                loginStatus = 0;
                saveAccount(username, demoModeView.isSelected());
                enterMain();
            } else {
                loginStatus = 1;
                generateCode();
                GlobalApplication.getInstance().setLoginState(0);
                showMessage(getActivity(), getDisplayName(), errorMessage);
            }
            return true;

        } else if (action.equals("com.taldevan.jctx.fhcw")) {
            PackageObj pobj = intent.getParcelableExtra("BUNDLE_PACKAGE");
            // Only return code 3 retries on the next line; other codes are consumed with no
            // action.
            if (pobj.getReturnCode() == 3) {
                generateCode();
                activity.dismissProgress();
                retryLogin();
            }
            return true;

        } else if (action.equals("com.taldevan.jctx.ConnectError")) {
            // Reconnects after 3000 ms only when the page size is not 1 and a progress dialog is
            // showing; otherwise the broadcast goes to super.
            if (GlobalApplication.getInstance().getPageSize() != 1
                    && activity.isProgressShowing()) {
                new Handler().postDelayed(new DelayedReconnectTask(this,
                        activity), 3000);

                return true;
            }
        }
        return super.onReceive(context, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields are cleared only on the first resume or when the network was unavailable at
        // the last pause.
        if (!networkAvailable) {
            nameEdit.requestFocus();
            nameEdit.setText("");
            clearNameButton.setVisibility(View.INVISIBLE);
            passwordEdit.setText("");
            clearPasswordButton.setVisibility(View.INVISIBLE);

            generateCode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (com.taldevan.jctx.mobile_core.utils.NumberUtils
                .isNetworkAvailable(getActivity().getApplicationContext()))
            networkAvailable = true;
        else
            networkAvailable = false;
    }

}
