package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.landeto.majika.cardbattle.dto.RssDataDto;

/** DAO of rss_data (stored news items and their read flags). */
public class RssDataDao extends DaoBase<RssDataDto> {
	public RssDataDao(Context context) {
		super(context, "rss_data");
	}

	@Override
	protected RssDataDto read(Cursor c) {
		RssDataDto dto = new RssDataDto();
		dto.setId(getInteger(c, "id"));
		dto.setTitle(getString(c, "title"));
		dto.setLink(getString(c, "link"));
		dto.setDescription(getString(c, "description"));
		dto.setDate(getString(c, "date"));
		dto.setFlg(getInt(c, "flg"));
		return dto;
	}

	public RssDataDto findOneByLink(String link) {
		return one("link = ?", link);
	}

	/** Inserts the row and sets its new id on the dto. */
	public void insert(RssDataDto dto) {
		ContentValues v = new ContentValues();
		v.put("title", dto.getTitle());
		v.put("link", dto.getLink());
		v.put("description", dto.getDescription());
		v.put("date", dto.getDate());
		v.put("flg", dto.getFlg());
		dto.setId((int) insert(v, false));
	}

	/** Sets the flag of row dto.id. */
	public void updateFlg(RssDataDto dto) {
		ContentValues v = new ContentValues();
		v.put("flg", dto.getFlg());
		update(v, "id = ?", String.valueOf(dto.getId()));
	}
}
