package jp.co.landeto.majika.cardbattle.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.landeto.majika.cardbattle.dao.PurchaseLogDao;
import jp.co.landeto.majika.cardbattle.dao.RssDataDao;
import jp.co.landeto.majika.cardbattle.dao.UserDataDao;
import jp.co.landeto.majika.cardbattle.dto.PurchaseLogDto;
import jp.co.landeto.majika.cardbattle.dto.RssDataDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;

/**
 * User data, purchase log and news storage.
 */
public class AppService extends ServiceBase {

	public AppService(Context context) {
		super(context);
	}

	/** Each call builds a new instance. */
	public static AppService getInstance(Context context) {
		return new AppService(context);
	}

	//ユーザデータ取得
	public UserDataDto getUserData() {
		return new UserDataDao(context).findOne();
	}

	/** Stores a new user with 0 tickets, 0 power-up items and no finish time; sets its id. */
	public void insertUserData(UserDataDto dto) {
		Date now = new Date();
		dto.setContinueticketnum(0);
		dto.setPowerupitemnum(0);
		dto.setPowerupfinishtime(null);
		dto.setCreatetime(now);
		dto.setUpdatetime(now);
		new UserDataDao(context).insert(dto);
	}

	//ユーザデータ更新
	public void updateUserData(UserDataDto dto) {
		dto.setUpdatetime(new Date());
		new UserDataDao(context).update(dto);
	}

	/** Takes one continue ticket; false when there is none. */
	public boolean useContinueticket() {
		UserDataDto user = getUserData();
		Integer num = (user == null) ? null : user.getContinueticketnum();
		if (num == null || num < 1) return false;
		user.setContinueticketnum(num - 1);
		updateUserData(user);
		return true;
	}

	/** The purchase-log rows whose sku is in the list. */
	public ArrayList<PurchaseLogDto> getPurchaseLog(List<String> skus) {
		return new PurchaseLogDao(context).findBySkus(skus);
	}

	//購入ログ登録
	public void insertPurchaseLog(PurchaseLogDto dto) {
		dto.setCreatetime(new Date());
		new PurchaseLogDao(context).insert(dto);
	}

	/**
	 * Returns the stored row with the same link (id and read flag kept), or stores the item unread
	 * and returns it with its new id.
	 */
	public RssDataDto saveRssData(RssDataDto dto) {
		RssDataDao dao = new RssDataDao(context);
		RssDataDto stored = dao.findOneByLink(dto.getLink());
		if (stored != null) return stored;
		dto.setFlg(0);
		dao.insert(dto);
		return dto;
	}

	//ニュース既読フラグ更新
	public void updateRssFlg(RssDataDto dto) {
		new RssDataDao(context).updateFlg(dto);
	}
}
