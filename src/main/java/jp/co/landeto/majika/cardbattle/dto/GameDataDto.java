/*
 * Carries one game_data row between GameDataDao and its callers and has no logic of its own.
 */
package jp.co.landeto.majika.cardbattle.dto;

import java.util.Date;

/** Game progress of one character. */
public class GameDataDto {
	/**
	 * Integer rather than int, so a NULL column read through getInteger stays null and is written
	 * back as NULL.
	 */
	private Integer id;
	private Integer character_id;
	private Integer currentstagenum;
	private Integer currentbattlenum;
	private Integer clearstagenum;
	/**
	 * res1 and res2 are text columns copied as they are stored.
	 */
	private String res1;
	private String res2;
	/**
	 * Dates map to epoch-millisecond columns. GameDataDao writes getTime() and reads them back
	 * with new Date(long); a NULL column becomes null.
	 */
	private Date createtime;
	private Date updatetime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getCharacter_id() { return character_id; }
	public void setCharacter_id(Integer character_id) { this.character_id = character_id; }
	public Integer getCurrentstagenum() { return currentstagenum; }
	public void setCurrentstagenum(Integer currentstagenum) { this.currentstagenum = currentstagenum; }
	public Integer getCurrentbattlenum() { return currentbattlenum; }
	public void setCurrentbattlenum(Integer currentbattlenum) { this.currentbattlenum = currentbattlenum; }
	public Integer getClearstagenum() { return clearstagenum; }
	public void setClearstagenum(Integer clearstagenum) { this.clearstagenum = clearstagenum; }
	public String getRes1() { return res1; }
	public void setRes1(String res1) { this.res1 = res1; }
	public String getRes2() { return res2; }
	public void setRes2(String res2) { this.res2 = res2; }
	public Date getCreatetime() { return createtime; }
	public void setCreatetime(Date createtime) { this.createtime = createtime; }
	public Date getUpdatetime() { return updatetime; }
	public void setUpdatetime(Date updatetime) { this.updatetime = updatetime; }
}
