/*
 * Finds image_mst rows by id, by filename or by character and maps them to ImageMstDto. The
 * single-row finders return null when nothing matches; the character list is empty rather than
 * null.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.landeto.majika.cardbattle.dto.ImageMstDto;

/** DAO of image_mst. */
public class ImageMstDao extends DaoBase<ImageMstDto> {
	public ImageMstDao(Context context) {
		super(context, "image_mst");
	}

	@Override
	protected ImageMstDto read(Cursor c) {
		ImageMstDto dto = new ImageMstDto();
		// id and imagetype are read with getInt into int fields, while character_id goes through
		// getInteger and keeps a NULL column as null.
		dto.setId(getInt(c, "id"));
		dto.setCharacter_id(getInteger(c, "character_id"));
		dto.setFilename(getString(c, "filename"));
		dto.setImagename(getString(c, "imagename"));
		dto.setImagetype(getInt(c, "imagetype"));
		return dto;
	}

	public ImageMstDto findOneByImage(int imageId) {
		return one("id = ?", String.valueOf(imageId));
	}

	public ImageMstDto findOneByFilename(String filename) {
		return one("filename = ?", filename);
	}

	/** The character's stills in id order. */
	public ArrayList<ImageMstDto> findAllByCharacter(int characterId) {
		return list("character_id = ?", "id", String.valueOf(characterId));
	}
}
