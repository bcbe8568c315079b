/*
 * Reads and writes game_data rows as GameDataDto. read turns a cursor row into a dto, values turns
 * a dto back into columns, and replace and update write those columns through the base helpers,
 * each of which opens and closes the database. findOneByCharacter returns the lowest-id row for
 * that character, or null.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.landeto.majika.cardbattle.dto.GameDataDto;

/** DAO of game_data (one row per character). */
public class GameDataDao extends DaoBase<GameDataDto> {
	public GameDataDao(Context context) {
		super(context, "game_data");
	}

	@Override
	protected GameDataDto read(Cursor c) {
		GameDataDto dto = new GameDataDto();
		dto.setId(getInteger(c, "id"));
		dto.setCharacter_id(getInteger(c, "character_id"));
		dto.setCurrentstagenum(getInteger(c, "currentstagenum"));
		dto.setCurrentbattlenum(getInteger(c, "currentbattlenum"));
		dto.setClearstagenum(getInteger(c, "clearstagenum"));
		dto.setRes1(getString(c, "res1"));
		dto.setRes2(getString(c, "res2"));
		dto.setCreatetime(getDate(c, "createtime"));
		dto.setUpdatetime(getDate(c, "updatetime"));
		return dto;
	}

	/**
	 * id is included, so replace overwrites the row that has this id. Dates go through put as
	 * epoch millis, or null.
	 */
	private ContentValues values(GameDataDto dto) {
		ContentValues v = new ContentValues();
		v.put("id", dto.getId());
		v.put("character_id", dto.getCharacter_id());
		v.put("currentstagenum", dto.getCurrentstagenum());
		v.put("currentbattlenum", dto.getCurrentbattlenum());
		v.put("clearstagenum", dto.getClearstagenum());
		v.put("res1", dto.getRes1());
		v.put("res2", dto.getRes2());
		put(v, "createtime", dto.getCreatetime());
		put(v, "updatetime", dto.getUpdatetime());
		return v;
	}

	public GameDataDto findOneByCharacter(int characterId) {
		return one("character_id = ?", String.valueOf(characterId));
	}

	/** Inserts the row or overwrites the row with the same id. */
	public void replace(GameDataDto dto) {
		insert(values(dto), true);
	}

	public void update(GameDataDto dto) {
		// Matches on the dto's id and writes every column, createtime included, from the dto. The
		// affected-row count from the base update is not passed on.
		update(values(dto), "id = ?", String.valueOf(dto.getId()));
	}
}
