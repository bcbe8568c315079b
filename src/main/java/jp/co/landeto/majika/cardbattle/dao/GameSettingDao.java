package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.landeto.majika.cardbattle.dto.GameSettingDto;

/** DAO of game_setting (one row). */
public class GameSettingDao extends DaoBase<GameSettingDto> {
	public GameSettingDao(Context context) {
		super(context, "game_setting");
	}

	@Override
	protected GameSettingDto read(Cursor c) {
		GameSettingDto dto = new GameSettingDto();
		dto.setId(getInteger(c, "id"));
		dto.setCharacter_id(getInteger(c, "character_id"));
		dto.setCreatetime(getDate(c, "createtime"));
		dto.setUpdatetime(getDate(c, "updatetime"));
		return dto;
	}

	private ContentValues values(GameSettingDto dto) {
		ContentValues v = new ContentValues();
		v.put("id", dto.getId());
		v.put("character_id", dto.getCharacter_id());
		put(v, "createtime", dto.getCreatetime());
		put(v, "updatetime", dto.getUpdatetime());
		return v;
	}

	/** The setting row, or null before any. */
	public GameSettingDto findOne() {
		return one(null);
	}

	/** Sets the current character on the setting row. */
	public void setCharacterId(int cid) {
		ContentValues v = new ContentValues();
		v.put("character_id", cid);
		put(v, "updatetime", new Date());
		update(v, null);
	}

	/** Inserts the row or overwrites the row with the same id. */
	public void replace(GameSettingDto dto) {
		insert(values(dto), true);
	}

	public void update(GameSettingDto dto) {
		update(values(dto), "id = ?", String.valueOf(dto.getId()));
	}
}
