/*
 * Holds the game_setting row. GameSettingDao.setCharacterId changes only character_id and
 * updatetime, while replace and update write all four fields.
 */
package jp.co.landeto.majika.cardbattle.dto;

import java.util.Date;

/** Game setting (current character). */
public class GameSettingDto {
	private Integer id;
	private Integer character_id;
	private Date createtime;
	private Date updatetime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getCharacter_id() { return character_id; }
	public void setCharacter_id(Integer character_id) { this.character_id = character_id; }
	public Date getCreatetime() { return createtime; }
	public void setCreatetime(Date createtime) { this.createtime = createtime; }
	public Date getUpdatetime() { return updatetime; }
	public void setUpdatetime(Date updatetime) { this.updatetime = updatetime; }
}
