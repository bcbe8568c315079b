/*
 * Stores the user_data row as UserDataDto. findOne returns the row with the lowest id, or null
 * while the table is empty. insert and update write the dto through values, and each call opens
 * and closes the database through the base helpers.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.landeto.majika.cardbattle.dto.UserDataDto;

/** DAO of user_data (one row). */
public class UserDataDao extends DaoBase<UserDataDto> {
	public UserDataDao(Context context) {
		super(context, "user_data");
	}

	@Override
	protected UserDataDto read(Cursor c) {
		UserDataDto dto = new UserDataDto();
		dto.setId(getInteger(c, "id"));
		dto.setUsername(getString(c, "username"));
		dto.setContinueticketnum(getInteger(c, "continueticketnum"));
		dto.setPowerupitemnum(getInteger(c, "powerupitemnum"));
		dto.setPowerupfinishtime(getDate(c, "powerupfinishtime"));
		dto.setCreatetime(getDate(c, "createtime"));
		dto.setUpdatetime(getDate(c, "updatetime"));
		return dto;
	}

	/**
	 * Includes id, so insert writes the dto's id as given. Dates are stored as epoch millis, or
	 * null.
	 */
	private ContentValues values(UserDataDto dto) {
		ContentValues v = new ContentValues();
		v.put("id", dto.getId());
		v.put("username", dto.getUsername());
		v.put("continueticketnum", dto.getContinueticketnum());
		v.put("powerupitemnum", dto.getPowerupitemnum());
		put(v, "powerupfinishtime", dto.getPowerupfinishtime());
		put(v, "createtime", dto.getCreatetime());
		put(v, "updatetime", dto.getUpdatetime());
		return v;
	}

	public UserDataDto findOne() {
		return one(null);
	}

	/** Inserts the row and sets its new id on the dto. */
	public void insert(UserDataDto dto) {
		// insertOrThrow throws on failure, so the returned row id always names a real row. It is
		// narrowed to int for the dto.
		dto.setId((int) insert(values(dto), false));
	}

	public void update(UserDataDto dto) {
		// Writes every column, createtime included, to the row whose id matches the dto's id.
		update(values(dto), "id = ?", String.valueOf(dto.getId()));
	}
}
