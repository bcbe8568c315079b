package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.landeto.majika.cardbattle.dto.PurchaseLogDto;

/** DAO of purchase_log. */
public class PurchaseLogDao extends DaoBase<PurchaseLogDto> {
	public PurchaseLogDao(Context context) {
		super(context, "purchase_log");
	}

	@Override
	protected PurchaseLogDto read(Cursor c) {
		PurchaseLogDto dto = new PurchaseLogDto();
		dto.setId(getInteger(c, "id"));
		dto.setSku(getString(c, "sku"));
		dto.setOrderid(getString(c, "orderid"));
		dto.setCreatetime(getDate(c, "createtime"));
		return dto;
	}

	/** The rows whose sku is in the list, in id order. */
	public ArrayList<PurchaseLogDto> findBySkus(List<String> skus) {
		String where = "sku IN (" + TextUtils.join(",", Collections.nCopies(skus.size(), "?")) + ")";
		return list(where, "id", skus.toArray(new String[skus.size()]));
	}

	/** Inserts the row and sets its new id on the dto. */
	public void insert(PurchaseLogDto dto) {
		ContentValues v = new ContentValues();
		v.put("sku", dto.getSku());
		v.put("orderid", dto.getOrderid());
		put(v, "createtime", dto.getCreatetime());
		dto.setId((int) insert(v, false));
	}
}
