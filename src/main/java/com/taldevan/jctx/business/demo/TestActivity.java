/*
 * Hosts the protocol demo screen, where each button gets a listener that performs one step of the
 * flow. The steps are dealer query, proxy query, connect, login, fund account, goods info,
 * subscribe, unsubscribe, logout and disconnect, and the listeners share state through this
 * activity's package-private fields. onCreate first registers action names with PackageSender and
 * a receiver for those actions, then inflates the layout and wires the buttons. onDestroy
 * unregisters the receiver.
 */
package com.taldevan.jctx.business.demo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;

public class TestActivity extends BaseActivity {

    /**
     * This is the local endpoint of the socket, stored by ConnectListener and sent in the login
     * body.
     */
    int gatewayPort;
    String gatewayIp;
    /**
     * This is the shared log; listeners prepend lines, so the newest entry is on top.
     */
    EditText logView;
    Button dealerQueryButton;
    Button proxyQueryButton;
    Button clearButton;
    Button connectButton;
    Button loginButton;
    Button fundAccountButton;
    Button goodsInfoButton;
    Button subscribeButton;
    Button unsubscribeButton;
    Button logoutButton;
    Button disconnectButton;

    /**
     * Dealer host and port come from DealerInfoResponseListener; ProxyAddressClickListener refuses
     * to run while remoteIp is null.
     */
    String remoteIp;
    String remotePort;

    /**
     * Session values are read when building the fund, goods, subscribe, unsubscribe and logout
     * requests; they start as null or 0.
     */
    String uid;

    String sessionUid;
    String sessionInfo;
    int token;
    int sessionId;
    String mid;

    @Override
    protected void onNoNetwork() {
    }

    private TestActivityReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 添加订阅者
        try {
            // Each key joins a request's message ID, main class and sub class with "|". For
            // example, "10|33|4" matches the login package (10, 33, 4), and "1|0|0" matches the
            // first package ConnectListener sends.
            PackageSender.getInstance().registerMessage("a", "1|0|0");
            PackageSender.getInstance().registerMessage("b", "10|33|4");
            PackageSender.getInstance().registerMessage("c", "10|34|3001");
            PackageSender.getInstance().registerMessage("d", "10|34|3006");
            PackageSender.getInstance().registerMessage("e", "24|0|0");
            PackageSender.getInstance().registerMessage("f", "25|0|0");
            PackageSender.getInstance().registerMessage("g", "21|0|0");
            PackageSender.getInstance().registerMessage("h", "10|33|2");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The same eight action names go into the filter, so keep this list in step with the
        // registrations above.
        receiver = new TestActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("a");
        filter.addAction("b");
        filter.addAction("c");
        filter.addAction("d");
        filter.addAction("e");
        filter.addAction("f");
        filter.addAction("g");
        filter.addAction("h");
        registerReceiver(receiver, filter);


        // Views are looked up only after setContentView, because findViewById returns null before
        // a layout is set.
        setContentView(R.layout.activity_demo);
        logView = (EditText) findViewById(R.id.editText_Log);

        clearButton = (Button) findViewById(R.id.buttonClear);
        clearButton.setOnClickListener(new ClearLogClickListener(this));

        dealerQueryButton = (Button) findViewById(R.id.buttonQuery1);
        dealerQueryButton.setOnClickListener(new DealerInfoClickListener(this));
        proxyQueryButton = (Button) findViewById(R.id.buttonQuery2);
        proxyQueryButton.setOnClickListener(new ProxyAddressClickListener(this));

        // button1 through button7 follow the protocol order of connect, login, fund account, goods
        // info, subscribe, unsubscribe and logout, matching request serials 1 to 7.
        connectButton = (Button) findViewById(R.id.button1);
        connectButton.setOnClickListener(new ConnectClickListener(this));
        loginButton = (Button) findViewById(R.id.button2);
        loginButton.setOnClickListener(new LoginClickListener(this));
        fundAccountButton = (Button) findViewById(R.id.button3);
        fundAccountButton.setOnClickListener(new FundAccountClickListener(this));
        goodsInfoButton = (Button) findViewById(R.id.button4);
        goodsInfoButton.setOnClickListener(new GoodsInfoClickListener(this));
        subscribeButton = (Button) findViewById(R.id.button5);
        subscribeButton.setOnClickListener(new SubscribeClickListener(this));
        unsubscribeButton = (Button) findViewById(R.id.button6);
        unsubscribeButton.setOnClickListener(new UnsubscribeClickListener(this));
        logoutButton = (Button) findViewById(R.id.button7);
        logoutButton.setOnClickListener(new LogoutClickListener(this));

        disconnectButton = (Button) findViewById(R.id.buttonClose);
        disconnectButton.setOnClickListener(new DisconnectClickListener(this));

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // This undoes the registerReceiver from onCreate so the activity does not leak the
        // registration.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    protected void handleReceived(Context context, Intent intent) {
    }


}
