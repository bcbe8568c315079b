/*
 * Reads a character's stage_mst rows in three ways: one stage by number, all stages sorted by
 * stagenum, or the highest stage number. Each finder goes through the base list and one helpers,
 * which open and close the database for every call.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.landeto.majika.cardbattle.dto.StageMstDto;

/** DAO of stage_mst. */
public class StageMstDao extends DaoBase<StageMstDto> {
	public StageMstDao(Context context) {
		super(context, "stage_mst");
	}

	@Override
	protected StageMstDto read(Cursor c) {
		StageMstDto dto = new StageMstDto();
		dto.setId(getInteger(c, "id"));
		dto.setCharacter_id(getInteger(c, "character_id"));
		dto.setStagenum(getInt(c, "stagenum"));
		dto.setStagetype(getInt(c, "stagetype"));
		dto.setClearnum(getInt(c, "clearnum"));
		dto.setDifficulty(getInt(c, "difficulty"));
		dto.setDifficulty2(getInt(c, "difficulty2"));
		dto.setStageclearmsg(getString(c, "stageclearmsg"));
		dto.setClearmsg1(getString(c, "clearmsg1"));
		dto.setClearmsg2(getString(c, "clearmsg2"));
		dto.setGameovermsg(getString(c, "gameovermsg"));
		return dto;
	}

	public StageMstDto findOneByCharacterAndNum(int characterId, int stagenum) {
		// Both values are bound as text arguments. If several rows match, the one with the lowest
		// id is returned.
		return one("character_id = ? AND stagenum = ?", String.valueOf(characterId), String.valueOf(stagenum));
	}

	/** The character's stages in stage order. */
	public ArrayList<StageMstDto> findAllByCharacter(int characterId) {
		return list("character_id = ?", "stagenum", String.valueOf(characterId));
	}

	/** The character's highest stage number, 0 when it has none. */
	public int getStageMax(int characterId) {
		// Starting at 0 means a character with no stages gives 0. Every stage is scanned, so the
		// result does not depend on the sort order. For example, stagenums 1, 2 and 3 give 3.
		int max = 0;
		for (StageMstDto stage : findAllByCharacter(characterId)) {
			max = Math.max(max, stage.getStagenum());
		}
		return max;
	}
}
