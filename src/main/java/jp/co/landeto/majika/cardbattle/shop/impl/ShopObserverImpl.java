package jp.co.landeto.majika.cardbattle.shop.impl;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.Date;

import jp.co.landeto.majika.cardbattle.dto.PurchaseLogDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.entity.SkuType;
import jp.co.landeto.majika.cardbattle.fragments.BuyImageDialogFragment;
import jp.co.landeto.majika.cardbattle.fragments.BuyPowerupDialogFragment;
import jp.co.landeto.majika.cardbattle.fragments.BuyTicketDialogFragment;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.shop.ShopObserver;
import jp.co.landeto.majika.cardbattle.util.GameFunction;

/**
 * Grants a paid product and shows the finish dialog of its type.
 * Screens subclass it to show the product list and to refresh themselves.
 */
public class ShopObserverImpl implements ShopObserver {

	private final FragmentActivity activity;

	// Type of the last granted product
	private SkuType purchased = null;

	public ShopObserverImpl(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Base of the screens' overrides, which show the product list.
	 */
	@Override
	public void OnQueryFinished(ShopItem[] items) {
	}

	/**
	 * Adds tickets, or moves the power-up finish time on (from the running one, else from now),
	 * and writes the purchase log.
	 */
	@Override
	public void UpdateInventory(ShopItem item) {
		ShopManagerImpl manager = ShopManagerImpl.getShopManager();
		String sku = item.getSku();
		purchased = manager.getSkuType(sku);

		AppService as = AppService.getInstance(activity.getApplicationContext());
		UserDataDto user = as.getUserData();
		if (purchased == SkuType.TICKET) {
			Integer num = user.getContinueticketnum();
			user.setContinueticketnum((num == null ? 0 : num) + manager.getValue(sku));
			as.updateUserData(user);
		} else if (purchased == SkuType.POWERUP) {
			Date now = GameFunction.getNow();
			Date finish = user.getPowerupfinishtime();
			Date from = (finish != null && finish.after(now)) ? finish : now;
			user.setPowerupfinishtime(new Date(from.getTime() + manager.getValue(sku) * 60000L));
			Integer num = user.getPowerupitemnum();
			user.setPowerupitemnum((num == null ? 0 : num) + 1);
			as.updateUserData(user);
		}

		PurchaseLogDto log = new PurchaseLogDto();
		log.setSku(sku);
		log.setOrderid(item.getOrderId());
		as.insertPurchaseLog(log);
	}

	/**
	 * Shows the finish dialog of the last granted product.
	 */
	@Override
	public void OnPurchaseFinished() {
		FragmentManager fm = activity.getSupportFragmentManager();
		ShopItem[] items = new ShopItem[0];
		if (purchased == SkuType.TICKET) {
			BuyTicketDialogFragment.newInstance(BuyTicketDialogFragment.COMMAND_BUY_TICKET_FINISH, items)
				.show(fm, BuyTicketDialogFragment.TAG_BUY_TICKET_FINISH);
		} else if (purchased == SkuType.POWERUP) {
			BuyPowerupDialogFragment.newInstance(BuyPowerupDialogFragment.COMMAND_BUY_POWERUP_FINISH, items)
				.show(fm, BuyPowerupDialogFragment.TAG_BUY_POWERUP_FINISH);
		} else if (purchased == SkuType.IMAGE) {
			BuyImageDialogFragment.newInstance(BuyImageDialogFragment.COMMAND_BUY_IMAGE_FINISH, items)
				.show(fm, BuyImageDialogFragment.TAG_BUY_IMAGE_FINISH);
		}
	}
}
