/*
 * Maps character_mst rows to CharacterMstDto and finds characters by id or by code. Every lookup
 * goes through the base list and one helpers, so each call opens the database, runs one query and
 * closes it again. The single-row finders return null when nothing matches.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;

/** DAO of character_mst. */
public class CharacterMstDao extends DaoBase<CharacterMstDto> {
	public CharacterMstDao(Context context) {
		super(context, "character_mst");
	}

	/**
	 * Columns are looked up by name, so a column missing from the schema makes
	 * getColumnIndexOrThrow throw.
	 */
	@Override
	protected CharacterMstDto read(Cursor c) {
		CharacterMstDto dto = new CharacterMstDto();
		dto.setId(getInteger(c, "id"));
		dto.setCharactercode(getString(c, "charactercode"));
		dto.setCharactername(getString(c, "charactername"));
		return dto;
	}

	/** All characters in id order. */
	public ArrayList<CharacterMstDto> findAll() {
		// Returns an empty list, not null, when the table has no rows.
		return list(null, "id");
	}

	public CharacterMstDto findOneByCharacter(int characterId) {
		return one("id = ?", String.valueOf(characterId));
	}

	public CharacterMstDto findOneByCharactercode(String code) {
		return one("charactercode = ?", code);
	}
}
