/*
 * Holds one character_mst row as filled by CharacterMstDao.read. id is an Integer, so a NULL
 * column stays null. charactercode is the value findOneByCharactercode matches.
 */
package jp.co.landeto.majika.cardbattle.dto;

/** Character master. */
public class CharacterMstDto {
	private Integer id;
	private String charactercode;
	private String charactername;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getCharactercode() { return charactercode; }
	public void setCharactercode(String charactercode) { this.charactercode = charactercode; }
	public String getCharactername() { return charactername; }
	public void setCharactername(String charactername) { this.charactername = charactername; }
}
