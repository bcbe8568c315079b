/*
 * Dialog that lists power-up shop items, each with a buy button, or that confirms a finished
 * purchase, depending on the command given to newInstance. The command and the items are stored in
 * the fragment arguments and read back in onCreate, and onCreateView builds the list from them
 * through the inner adapter. Tapping a row's buy button dismisses the dialog and passes that row's
 * item to the host activity as a ShopProcess. Both views end with the base listener setup and the
 * host's AdSupport icon and banner fitting.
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

public class BuyPowerupDialogFragment extends DialogBaseFragment {
	/**
	 * Command values select the view, and the tags are separate strings, so passing a tag as the
	 * command matches neither branch and leaves v null.
	 */
	public static final String COMMAND_BUY_POWERUP_START = "start";
	public static final String COMMAND_BUY_POWERUP_FINISH = "finish";
	public static final String TAG_BUY_POWERUP_START = "buypowerupstart";
	public static final String TAG_BUY_POWERUP_FINISH = "buypowerupfinish";
    private static final String ARG_COMMAND = "commnad";
    private static final String ARG_ITEMS = "items";
    private String command;
    private ShopItem[] items;

	public BuyPowerupDialogFragment() {
		// Clears the inherited applydialogscale flag in the constructor, ahead of any lifecycle
		// callback.
		applydialogscale = false;
	}

    public static BuyPowerupDialogFragment newInstance(String command, ShopItem[] items) {
    	BuyPowerupDialogFragment fragment = new BuyPowerupDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMAND, command);
        args.putSerializable(ARG_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, command stays null and onCreateView throws at command.equals.
        if (getArguments() != null) {
            command = getArguments().getString(ARG_COMMAND);
            items = (ShopItem[])getArguments().getSerializable(ARG_ITEMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = null;
		//コマンドによってビューを変える
    	if(command.equals(COMMAND_BUY_POWERUP_START)) {
    		// The resource id 0 is never used to inflate anything, because getView always inflates
    		// list_item_powerup itself.
    		BuyPowerupAdapter adapter = new BuyPowerupAdapter(getActivity(), 0);
    		// An empty item array gives an empty list; a null array throws here.
    		for(ShopItem item : items) {
    			adapter.add(item);
    		}
	        v = inflater.inflate(R.layout.fragment_buy_powerup_dialog, container, false);
	        ImageView iv = (ImageView)v.findViewById(R.id.imgDialogTitle);
	        iv.setImageResource(R.drawable.shop_mado_header);
	        ListView lv = (ListView)v.findViewById(R.id.listMain);
	        lv.setAdapter(adapter);
    	} else if(command.equals(COMMAND_BUY_POWERUP_FINISH)) {
	        v = inflater.inflate(R.layout.fragment_buy_powerup_finish_dialog, container, false);
	        ImageButton btn = (ImageButton)v.findViewById(R.id.btnOK);
	        btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
    	}
    	// These casts require the host activity to implement AdSupport, and the buy buttons
    	// require ShopProcess.
    	super.setupEventListener(v);
		((AdSupport)getActivity()).setupIcon(v);
		((AdSupport)getActivity()).fitBanner(v);

        return v;
    }

    class BuyPowerupAdapter extends ArrayAdapter<ShopItem> {
    	/**
    	 * Cast to Activity because getView needs its layout inflater; passing any other kind of
    	 * Context throws ClassCastException in the constructor.
    	 */
    	Activity context;
    	int resid;

    	public BuyPowerupAdapter(Context context, int textViewResourceId) {
    		super(context, textViewResourceId);
    		this.context = (Activity)context;
    		this.resid = textViewResourceId;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			ShopItem item = getItem(position);
			// Rows are recycled: a reused view keeps its inflated layout and only gets its texts,
			// tag and listener replaced.
			if(convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.list_item_powerup, null);
			}
			if(item != null) {
				TextView tv  = (TextView)convertView.findViewById(R.id.textTitle);
				tv.setText(GameFunction.trimAppInfo(item.getTitle()));
			    tv  = (TextView)convertView.findViewById(R.id.textPrice);
				// The item's price is the format argument of the fmt_price string resource.
				tv.setText(String.format(context.getString(R.string.fmt_price), item.getPrice()));
				ImageButton button = (ImageButton)convertView.findViewById(R.id.btnBuy);
				// The row's item rides on the button as its tag, so the click handler reads
				// whichever item the recycled row shows now.
				button.setTag(item);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ShopItem item = (ShopItem)v.getTag();
						if(item != null) {
							// The dialog is dismissed first, then the host's selectShopItem
							// receives the chosen item.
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
