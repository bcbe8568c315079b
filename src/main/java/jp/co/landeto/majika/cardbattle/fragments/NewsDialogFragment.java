/*
 * Shows the news feed as a list in a dialog and opens a detail dialog for the tapped item.
 * onCreateView creates an empty item list and an RssListAdapter over it. It then starts an
 * RssParserTask on the feed URL from resources and binds the adapter to the ListView. The task
 * receives the adapter, so the rows come from the task rather than from this class.
 */
package jp.co.landeto.majika.cardbattle.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.ArrayList;

import jp.co.landeto.majika.cardbattle.DialogBaseFragment;
import jp.co.landeto.majika.cardbattle.dto.RssItemDto;
import jp.co.landeto.majika.cardbattle.rss.RssListAdapter;
import jp.co.landeto.majika.cardbattle.rss.RssParserTask;

public class NewsDialogFragment extends DialogBaseFragment {
	private RssListAdapter mAdapter;
	private ArrayList<RssItemDto> mItems;
	public NewsDialogFragment() {
    	applydialogscale = false;
	}
    
    public static NewsDialogFragment newInstance() {
    	NewsDialogFragment fragment = new NewsDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_news_dialog, container, false);

		 // A fresh list and adapter are made each time the view is created, so the feed is fetched
		 // again on every rebuild.
		 mItems = new ArrayList<RssItemDto>();
		 mAdapter = new RssListAdapter(getActivity(), mItems);
		 
		 RssParserTask task = new RssParserTask(getActivity(), mAdapter);
		 
		 String url = getString(R.string.more_rss_url);

		 task.execute(url);	
		 
		 ListView listView = (ListView) v.findViewById(R.id.list);
		 
		 listView.setAdapter(mAdapter);
		 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  // クリックした位置の ListView の取得
					
					ListView list = (ListView) parent;
					// クリックした位置の item を取得
					RssItemDto item = (RssItemDto) list.getItemAtPosition(position);
					// Setting flag 1 on the in-memory item and then calling invalidateViews
					// redraws the rows with this item as read. The detail dialog stores the same
					// flag through AppService.
					item.setFlg(1);
					// クリックした位置の item に表示されている文字列を取得
					NewsDetaildialogFragment dlg_rss_detail = NewsDetaildialogFragment.newInstance(
							item.getId(),
							item.getTitle(),
							item.getLink(),
							item.getDescription(),
							item.getDate());

					FragmentManager fm = getActivity().getSupportFragmentManager();
					// A null tag leaves the detail dialog without a tag in the fragment manager.
					dlg_rss_detail.show(fm,null);
					list.invalidateViews();
				}
	    });
		 
		 
		ImageView imgDialogTitle = (ImageView)v.findViewById(R.id.imgDialogTitle);
		imgDialogTitle.setImageResource(R.drawable.majika_oshirase_base_tr);
		super.setupEventListener(v);
		return v;
	}
}
