/*
 * Fetches the notice list from the server and shows it in a ListView. onActivityCreated keeps the
 * host activity and root view, and initViews then finds the progress bar and the list. onRefresh
 * calls loadNotices, which shows any cached notices at once and sends a request package. The reply
 * comes back through onIntent, where parseNotices replaces the contents of GlobalApplication's
 * shared order list and updateListView rebuilds the adapter from it. NoticeContentFragment reads
 * entries from this same shared list by index.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.NoticeData;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.adapter.MapListAdapter;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists notices held in GlobalApplication's order list. The list is requested from the server, and
 * the reply arrives through onIntent with action "com.taldevan.jctx.ggcx".
 */
public class NoticeFragment extends BaseFragment {
	private ListView noticeList;
	private MapListAdapter adapter;

	private ProgressBar progressBar;
	/**
	 * Host activity, cast to BaseActivity in onActivityCreated. It is the context for the list
	 * adapter, so updateListView relies on it being set first.
	 */
	BaseActivity activity;

	private View rootView;

	private void initViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.noticeProgress);
		noticeList = (ListView) rootView.findViewById(R.id.noticeList);
		noticeList.setOnItemClickListener(new NoticeItemClickListener(this));
	}

	/**
	 * The cached list is drawn before the request, so earlier results stay visible while waiting.
	 * The progress bar stays shown until onIntent receives a reply with the matching action.
	 */
	private void loadNotices() {
		if (GlobalApplication.getInstance().getOrderList().size() > 0) {
			updateListView();
		}
		progressBar.setVisibility(View.VISIBLE);
		requestNoticeList();
	}

	/**
	 * Session values are read fresh from GlobalApplication on each call. The body is nested as
	 * {"MiTRRoot":{"Root":{"funcCode":"3008",...}}} and stored in the package content as UTF-8
	 * bytes.
	 */
	private void requestNoticeList() {
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getUid();

		PackageObj msgpackage = new PackageObj();

		msgpackage.setHeader((byte) 0xff);
		msgpackage.setMessageID((short) 0x0a);
		msgpackage.setSessionID(packageSessionId);
		msgpackage.setMessageParam((byte) 0x01);
		msgpackage.setMessageSerial(CommonUtils.nextMessageSerial());
		msgpackage.setMainClassNumber((byte) 0x22);
		msgpackage.setSubClassNumber((short) 0x0BC0);
		msgpackage.setToken(token);
		msgpackage.setReturnCode((byte) 0x00);
		JSONObject jsonObject = new JSONObject();
		JSONObject root = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("funcCode", "3008");
			body.put("Mid", mid);
			body.put("SerialNumber", CommonUtils.nextSerialNumber());
			body.put("SessionInfo", sessionInfo);
			body.put("SessionUid", sessionUid);
			body.put("Uid", uid);
			body.put("MIds","");

			root.put("Root", body);
			jsonObject.put("MiTRRoot", root);

			byte[] content = jsonObject.toString().getBytes("UTF-8");
			msgpackage.setContent(content);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		msgpackage.setCrc((short) 0x0000);
		msgpackage.setEnd((byte) 0xee);

		try {
			// Any exception from sending is printed and not rethrown.
			PackageSender.getInstance().sendPackage(msgpackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every row and sets a new adapter on each call instead of updating the old one. Keys
	 * T1 to T4 hold the read flag, title, formatted date and content, and the same key order is
	 * handed to MapListAdapter.
	 */
	private void updateListView() {
		ArrayList<NoticeData> datas = GlobalApplication.getInstance().getOrderList();

		if (datas != null) {
			ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < datas.size(); i++) {
				// 实现列表的显示
				NoticeData item = datas.get(i);
				String content = item.getContent();
				String date = item.getPublishDate();
				String title = item.getTitle();
				String flag = item.getReadFlag();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("T1", flag);
				map.put("T2", title);
				map.put("T3", NumberUtils.formatDate(date));
				map.put("T4", content);
				itemList.add(map);
			}

			adapter = new MapListAdapter(activity, itemList, R.layout.notice_items, new String[] { "T1", "T2", "T3", "T4" });
			noticeList.setAdapter(adapter);
		}

	}

	/**
	 * Clears the shared list before filling it, so after a reply it holds just the returned rows,
	 * in server order. A null array leaves the list untouched. If a row lacks any of Id, Content,
	 * PublishDate, Title or ReadFlag, getString throws and the list keeps only the rows before it.
	 */
	private void parseNotices(JSONArray rows) throws JSONException {
		if (rows == null) {
			return;
		}

		ArrayList<NoticeData> datas = GlobalApplication.getInstance().getOrderList();
		datas.clear();

		for (int i = 0; i < rows.length(); i++) {
			String id = rows.getJSONObject(i).getString("Id");
			String content = rows.getJSONObject(i).getString("Content");
			String date = rows.getJSONObject(i).getString("PublishDate");
			String title = rows.getJSONObject(i).getString("Title");
			String flag = rows.getJSONObject(i).getString("ReadFlag");

			NoticeData data = new NoticeData();
			data.setId(id);
			data.setTitle(title);
			data.setPublishDate(date);
			data.setReadFlag(flag);
			data.setContent(content);

			datas.add(data);

		}
	}

	/**
	 * Uses the same package envelope as requestNoticeList but with a different main class, sub
	 * class and funcCode "5017", and the notice Id is added to the body.
	 */
	void requestNoticeDetail(String id) {
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getUid();

		PackageObj msgpackage = new PackageObj();

		msgpackage.setHeader((byte) 0xff);
		msgpackage.setMessageID((short) 0x0a);
		msgpackage.setSessionID(packageSessionId);
		msgpackage.setMessageParam((byte) 0x01);
		msgpackage.setMessageSerial(CommonUtils.nextMessageSerial());
		msgpackage.setMainClassNumber((byte) 0x25);
		msgpackage.setSubClassNumber((short) 0x1399);
		msgpackage.setToken(token);
		msgpackage.setReturnCode((byte) 0x00);
		JSONObject jsonObject = new JSONObject();
		JSONObject root = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("funcCode", "5017");
			body.put("Mid", mid);
			body.put("SerialNumber", CommonUtils.nextSerialNumber());
			body.put("SessionInfo", sessionInfo);
			body.put("SessionUid", sessionUid);
			body.put("Uid", uid);
			body.put("MIds", "");
			body.put("Id", id);

			root.put("Root", body);
			jsonObject.put("MiTRRoot", root);

			byte[] content = jsonObject.toString().getBytes("UTF-8");
			msgpackage.setContent(content);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		msgpackage.setCrc((short) 0x0000);
		msgpackage.setEnd((byte) 0xee);

		try {
			PackageSender.getInstance().sendPackage(msgpackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout. View lookups wait for onActivityCreated, which reads the view
		// back with getView.
		return inflater.inflate(R.layout.fragment_notice, container, false);
	}

	@Override
	public void onRefresh() {
		loadNotices();
	}

	@Override
	public void onIntent(Context context, Intent intent) {

		// Intents with any other action are ignored.
		if (intent.getAction().equals("com.taldevan.jctx.ggcx")) {
			// The bar is hidden before parsing, so the spinner stops even when the reply fails to
			// parse.
			progressBar.setVisibility(View.GONE);

			PackageObj msgpackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
			try {

				byte[] bytes = msgpackage.getContent();
				String content = String.format("%s", new String(bytes, "UTF-8"));
				JSONObject json = new JSONObject(content);
				JSONObject root = json.getJSONObject("MiTRRoot");
				JSONObject notices = root.getJSONObject("Root");

				// An empty string in R skips parsing, so the list shown before stays as it is.
				if (notices.getString("R").length() > 0) {
					JSONArray rows = notices.getJSONArray("R");
					parseNotices(rows);
					updateListView();
				}

				// Logged after any reply that parses, including one whose R is empty.
				Logger.info("LSG--NoticeFragment", "公告查询成功");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (BaseActivity) getActivity();
		rootView = getView();

		// initViews needs rootView, so it must run after getView here.
		initViews();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
