package jp.co.landeto.majika.cardbattle.util;

/**
 * A screen that shows its own character instead of the saved one (read by GameService).
 */
public interface CharacterSelect {

	int getCharacterId();
}
