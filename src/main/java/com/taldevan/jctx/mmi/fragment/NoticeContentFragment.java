/*
 * Shows one notice in full, chosen by the index that the host activity put in its intent extra
 * "NOTIC_INDEX", with 0 as the default. onCreateView inflates the layout. initViews finds the
 * views, wires the three buttons to one shared listener and then calls showNotice. showNotice
 * reads that entry from GlobalApplication's shared order list and fills in the title, the
 * formatted date and an HTML body shown in the WebView.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.NoticeData;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.ArrayList;

public class NoticeContentFragment extends BaseFragment {


	TextView itemTitleView;
	TextView itemDateView;
	WebView contentWebView;
	
	Button backButton;
	Button previousButton;
	Button nextButton;
	
	/**
	 * One listener instance takes clicks from the back, previous and next buttons, and it is built
	 * with a reference to this fragment.
	 */
	private View.OnClickListener clickListener = new NoticeContentClickListener(this);
	
	/**
	 * Index of the notice first shown, read from the intent in initViews; showNotice does not
	 * write it back.
	 */
	int noticeIndex=0;

	public NoticeContentFragment() {
	}

	public static NoticeContentFragment newInstance() {
		NoticeContentFragment fragment = new NoticeContentFragment();
		return fragment;
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(clickListener);
		previousButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}
	
	private void initViews(View rootView) {
		
		itemTitleView = (TextView)rootView.findViewById(R.id.noticeItem1);
		itemDateView = (TextView)rootView.findViewById(R.id.noticeItem2);
		contentWebView =(WebView)rootView.findViewById(R.id.noticeItem3);
		
		backButton = (Button)rootView.findViewById(R.id.noticeDetailBackBtn);
		previousButton = (Button)rootView.findViewById(R.id.noticeDetailButton2);
		nextButton = (Button)rootView.findViewById(R.id.noticeDetailButton3);
		
		bindClickListeners();
		
		Intent intent = getActivity().getIntent();
		noticeIndex = intent.getIntExtra("NOTIC_INDEX", 0);
		showNotice(noticeIndex);
	
			
	}

	/**
	 * The index must lie inside the shared list, because an index equal to its size or larger
	 * makes get throw. Newlines become <br>, so content "a\nb" renders as the indent, a, a line
	 * break, then b.
	 */
	void showNotice(int index) {
		ArrayList<NoticeData> noticeDatas = GlobalApplication.getInstance().getOrderList();
		
		String title = noticeDatas.get(index).getTitle();
		String date = noticeDatas.get(index).getPublishDate();
		String content =noticeDatas.get(index).getContent();
		// the body starts with two full-width spaces as a first-line indent
		String ContentWithBr ;
		ContentWithBr ="<html><head></head><body style=\"text-align:justify;font-size:16px;\">"
				+"\u3000\u3000"+content.replace("\n", "<br>")+"</body></html>";
		itemTitleView.setText(title);
		itemDateView.setText(NumberUtils.formatDate(date));
		
		contentWebView.loadDataWithBaseURL("", ContentWithBr, "text/html", "utf-8","");	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.notice_detail, container, false);
		initViews(rootView);
		return rootView;
	}


}
