/*
 * Dialog that lists ticket shop items with a buy button on each row, or that shows a
 * purchase-finished confirmation; the command given to newInstance picks which. The arguments
 * bundle carries the command and the items, onCreate restores both, and onCreateView fills a
 * ListView through the inner adapter for the start command. A row's buy button closes the dialog
 * and sends its item to the host activity through ShopProcess. Either view then goes through the
 * base listener setup and the host's AdSupport icon and banner fitting.
 */
package jp.co.landeto.majika.cardbattle.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.DialogBaseFragment;
import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.shop.ShopProcess;
import jp.co.landeto.majika.cardbattle.util.AdSupport;
import jp.co.landeto.majika.cardbattle.util.GameFunction;

public class BuyTicketDialogFragment extends DialogBaseFragment {
	/**
	 * The start and finish values are matched against command in onCreateView; the tag constants
	 * are different strings and select no view.
	 */
	public static final String COMMAND_BUY_TICKET_START = "start";
	public static final String COMMAND_BUY_TICKET_FINISH = "finish";
	public static final String TAG_BUY_TICKET_START = "buyticketstart";
	public static final String TAG_BUY_TICKET_FINISH = "buyticketfinish";
    private static final String ARG_COMMAND = "commnad";
    private static final String ARG_ITEMS = "items";
    private String command;
    private ShopItem[] items;

	public BuyTicketDialogFragment() {
		// The inherited applydialogscale flag is turned off here, before onCreate or onCreateView
		// run.
		applydialogscale = false;
	}

    public static BuyTicketDialogFragment newInstance(String command, ShopItem[] items) {
    	BuyTicketDialogFragment fragment = new BuyTicketDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMAND, command);
        args.putSerializable(ARG_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment has no arguments, command and items remain null, so onCreateView fails
        // on command.equals.
        if (getArguments() != null) {
            command = getArguments().getString(ARG_COMMAND);
            items = (ShopItem[])getArguments().getSerializable(ARG_ITEMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = null;
		//コマンドによってビューを変える
    	if(command.equals(COMMAND_BUY_TICKET_START)) {
    		// The 0 passed as the resource id is stored but never inflated; getView inflates
    		// list_item_ticket on its own.
    		BuyTicketAdapter adapter = new BuyTicketAdapter(getActivity(), 0);
    		// Every item becomes one row in array order; a null items array throws a
    		// NullPointerException in this loop.
    		for(ShopItem item : items) {
    			adapter.add(item);
    		}
	        v = inflater.inflate(R.layout.fragment_buy_ticket_dialog, container, false);
	        ImageView iv = (ImageView)v.findViewById(R.id.imgDialogTitle);
	        iv.setImageResource(R.drawable.shop_mado_header);
	        ListView lv = (ListView)v.findViewById(R.id.listMain);
	        lv.setAdapter(adapter);
    	} else if(command.equals(COMMAND_BUY_TICKET_FINISH)) {
	        v = inflater.inflate(R.layout.fragment_buy_ticket_finish_dialog, container, false);
	        ImageButton btn = (ImageButton)v.findViewById(R.id.btnOK);
	        btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
    	}
    	// The host activity has to implement AdSupport for these calls, and ShopProcess for row
    	// purchases.
    	super.setupEventListener(v);
		((AdSupport)getActivity()).setupIcon(v);
		((AdSupport)getActivity()).fitBanner(v);

        return v;
    }

    class BuyTicketAdapter extends ArrayAdapter<ShopItem> {
    	/**
    	 * Holds the Activity, needed for getLayoutInflater in getView; a Context that is not an
    	 * Activity fails the cast in the constructor.
    	 */
    	Activity context;
    	int resid;

    	public BuyTicketAdapter(Context context, int textViewResourceId) {
    		super(context, textViewResourceId);
    		this.context = (Activity)context;
    		this.resid = textViewResourceId;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			ShopItem item = getItem(position);
			// A null convertView gets a freshly inflated row, while a recycled one keeps its
			// layout and has its contents and listener reset below.
			if(convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.list_item_ticket, null);
			}
			if(item != null) {
				TextView tv  = (TextView)convertView.findViewById(R.id.textTitle);
				tv.setText(GameFunction.trimAppInfo(item.getTitle()));
			    tv  = (TextView)convertView.findViewById(R.id.textPrice);
				// The price string is built by using fmt_price as the format with the item's
				// price.
				tv.setText(String.format(context.getString(R.string.fmt_price), item.getPrice()));
				ImageButton button = (ImageButton)convertView.findViewById(R.id.btnBuy);
				// Storing the item in the button's tag lets the click handler fetch the item the
				// row holds at click time, not when the row was first built.
				button.setTag(item);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ShopItem item = (ShopItem)v.getTag();
						if(item != null) {
							// The dialog closes before the chosen item is handed to the host's
							// selectShopItem.
							dismiss();
							ShopProcess callback = (ShopProcess)getActivity();
							callback.selectShopItem(item);
						}
					}
				});
			}
			return convertView;
    	}
    }
}
