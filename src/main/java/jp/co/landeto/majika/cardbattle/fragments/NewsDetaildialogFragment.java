/*
 * Shows one news item's title, description and date in a dialog and marks the item read.
 * newInstance packs the five values into the arguments, and onCreate copies them into fields.
 * onCreateView fills the three text views, records flag 1 for the item's id through AppService,
 * and makes the description open the item's link.
 */
package jp.co.landeto.majika.cardbattle.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.DialogBaseFragment;
import jp.co.landeto.majika.cardbattle.dto.RssDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;

/** 
 * ニュース詳細ダイアログ
 */
public class NewsDetaildialogFragment extends DialogBaseFragment {
	/**
	 * These keys are shared by newInstance and onCreate, so a change on one side must be matched
	 * on the other.
	 */
	private static final String ARG_ID = "id";
	private static final String ARG_TITLE = "title";
	private static final String ARG_LINK = "link";
	private static final String ARG_DESCR = "descr";
	private static final String ARG_DATE = "date";
	/**
	 * Read from the arguments in onCreate, so an instance the system recreates gets them back.
	 */
	private int mDetailGetId;
	private CharSequence mDetailGetTitle;
	private CharSequence mDetailGetLink;
	private CharSequence mDetailGetDescr;
	private CharSequence mDetailGetDate;

	private TextView mTitle;
	private TextView mDescr;
	private TextView mDate;
	
	public NewsDetaildialogFragment() {
		// 空のコンストラクタ
	}

	/**
	 * インスタンス生成
	 * @param detailGetId
	 * @param detailGetTitle
	 * @param detailGetLink
	 * @param detailGetDescr
	 * @param detailGetDate
	 * @return NewsDetaildialogFragment
	 */
	public static NewsDetaildialogFragment newInstance(int detailGetId, CharSequence detailGetTitle, CharSequence detailGetLink,
			CharSequence detailGetDescr, CharSequence detailGetDate) {
		NewsDetaildialogFragment fragment = new NewsDetaildialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, detailGetId);
		args.putCharSequence(ARG_TITLE, detailGetTitle);
		args.putCharSequence(ARG_LINK, detailGetLink);
		args.putCharSequence(ARG_DESCR, detailGetDescr);
		args.putCharSequence(ARG_DATE, detailGetDate);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The arguments are read without a null check, so the fragment must be created through
	 * newInstance. A missing key yields 0 for the id and null for the texts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDetailGetId = getArguments().getInt(ARG_ID);
		mDetailGetTitle = getArguments().getCharSequence(ARG_TITLE);
		mDetailGetLink = getArguments().getCharSequence(ARG_LINK);
		mDetailGetDescr = getArguments().getCharSequence(ARG_DESCR);
		mDetailGetDate = getArguments().getCharSequence(ARG_DATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		AppService service = AppService.getInstance(getActivity().getApplicationContext());
		View vDetail = inflater.inflate(R.layout.fragment_news_detail_dialog, container, false);
		
		ImageView imgDialogTitle = (ImageView)vDetail.findViewById(R.id.imgDialogTitle);
		imgDialogTitle.setImageResource(R.drawable.majika_oshirase_base_tr);
		
		mTitle = (TextView)vDetail.findViewById(R.id.detail_item_title);
		mTitle.setText(mDetailGetTitle);
		mDescr = (TextView)vDetail.findViewById(R.id.detail_item_descr);
		mDescr.setText(mDetailGetDescr);
		mDate = (TextView)vDetail.findViewById(R.id.detail_item_date);
		mDate.setText(mDetailGetDate);
		
		// The flag is written each time the view is created, including when the dialog is rebuilt.
		// Only id and flag are set on the DTO passed to updateRssFlg.
		RssDataDto current_rss = new RssDataDto();
		current_rss.setFlg(1);
		current_rss.setId(mDetailGetId);
		service.updateRssFlg(current_rss);
		
		// Tapping the description opens the link with ACTION_VIEW.
		mDescr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link is cast to String, so it must have been stored as a String rather than
				// another CharSequence type. startActivity throws ActivityNotFoundException if no
				// activity handles the URI.
				Uri uri = Uri.parse((String) mDetailGetLink);
		    	Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent);
			}

		});
		
		super.setupEventListener(vDetail);
		
		return vDetail;
	}
}
