/*
 * Dialog for buying one still image, or for confirming a finished purchase; the command passed to
 * newInstance chooses which. The command and the item array are kept in the fragment arguments so
 * they survive re-creation, onCreate reads them back, and onCreateView inflates the matching
 * layout. The start view shows only the first item: its SKU is mapped to an image id by the shop
 * manager, and the image record comes from GameService. Pressing buy dismisses the dialog and
 * hands that item to the host activity as a ShopProcess. Both views then get the base listener
 * setup and the host's AdSupport icon and banner fitting.
 */
package jp.co.landeto.majika.cardbattle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.DialogBaseFragment;
import jp.co.landeto.majika.cardbattle.dto.ImageMstDto;
import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.shop.ShopManager;
import jp.co.landeto.majika.cardbattle.shop.ShopProcess;
import jp.co.landeto.majika.cardbattle.shop.impl.ShopManagerImpl;
import jp.co.landeto.majika.cardbattle.util.AdSupport;
import jp.co.landeto.majika.cardbattle.util.GameFunction;

public class BuyImageDialogFragment extends DialogBaseFragment {
	public static final String COMMAND_BUY_IMAGE_START = "buyimagestart";
	public static final String COMMAND_BUY_IMAGE_FINISH = "buyimagefinish";
	/**
	 * Each tag reuses its command string, so one constant value can serve as both.
	 */
	public static final String TAG_BUY_IMAGE_START = COMMAND_BUY_IMAGE_START;
	public static final String TAG_BUY_IMAGE_FINISH = COMMAND_BUY_IMAGE_FINISH;
    /**
     * The key's spelling only has to match between newInstance and onCreate.
     */
    private static final String ARG_COMMAND = "commnad";
    private static final String ARG_ITEMS = "items";
    private String command;
    private ShopItem[] items;

    public BuyImageDialogFragment() {
    	// Clears the inherited applydialogscale flag before any lifecycle callback runs.
    	applydialogscale = false;
    }

    public static BuyImageDialogFragment newInstance(String command, ShopItem[] items) {
    	BuyImageDialogFragment fragment = new BuyImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMAND, command);
        args.putSerializable(ARG_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, command stays null and onCreateView throws NullPointerException at
        // command.equals.
        if (getArguments() != null) {
            command = getArguments().getString(ARG_COMMAND);
            items = (ShopItem[])getArguments().getSerializable(ARG_ITEMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = null;
		// コマンドによってビューを変える
    	if(command.equals(COMMAND_BUY_IMAGE_START)) {
	        v = inflater.inflate(R.layout.fragment_buy_image_dialog, container, false);
	        ImageButton btn = null;
	        ImageView tv = null;
	        ShopManager manager = null;
	        String sku = null;
	        GameService gs = null;
	        ImageMstDto img = null;
	        ImageView iv = null;
	        TextView textTitle = null;
	        TextView textPrice = null;
			// Any exception in this block is rethrown as a RuntimeException whose message lists
			// which of the ten tracked values were still null, with the original exception kept as
			// the cause.
			try {
		        btn = (ImageButton)v.findViewById(R.id.btnBuy);
		        btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
						ShopProcess callback = (ShopProcess)getActivity();
						callback.selectShopItem(items[0]);
					}
				});
		        tv = (ImageView)v.findViewById(R.id.imgDialogTitle);
		        tv.setImageResource(R.drawable.shop_still_header);
		        manager = ShopManagerImpl.getShopManager();
		        sku = items[0].getSku();
		        int imageId = manager.getImageId(sku);
		        gs = GameService.getInstance(getActivity().getApplicationContext());
		        img = gs.getImageMst(imageId);
		        iv = (ImageView)v.findViewById(R.id.imageStill);
		        iv.setImageResource(GameFunction.getResourceId(getActivity(), img.getFilename()));
				textTitle = (TextView)v.findViewById(R.id.textTitle);
				textTitle.setText(GameFunction.trimAppInfo(items[0].getTitle()));
		        textPrice = (TextView)v.findViewById(R.id.textPrice);
		        textPrice.setText(String.format(getString(R.string.fmt_price), items[0].getPrice()));
			} catch(Exception e) {
				//null数をカウント
				Object[] check = {v, btn, tv, manager, sku, gs, img,
						iv, textTitle, textPrice};
				String str = "LIST:";
				for(int i = 0 ; i < check.length ; i++) {
					if(check[i] == null) {
						// Each null entry is named by its one-based position, padded to three
						// digits. For example, if getImageMst returns null, the throw comes at
						// setImageResource after iv is set, so img, textTitle and textPrice are
						// null and the message is "LIST:N007N009N010".
						str += String.format("N%03d", i+1);
					}
				}
				throw new RuntimeException(str, e);
			}
    	} else if(command.equals(COMMAND_BUY_IMAGE_FINISH)) {
	        v = inflater.inflate(R.layout.fragment_buy_image_finish_dialog, container, false);
	        ImageButton btn = (ImageButton)v.findViewById(R.id.btnOK);
	        btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
    	}
    	// The host activity must implement AdSupport, and also ShopProcess for the buy button, or
    	// these casts throw ClassCastException.
    	super.setupEventListener(v);
		((AdSupport)getActivity()).setupIcon(v);
		((AdSupport)getActivity()).fitBanner(v);

        return v;
    }
}
