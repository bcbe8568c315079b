/*
 * Holds one stored user row as plain fields, each with a getter and setter; nothing is checked or
 * derived here.
 */
package jp.co.landeto.majika.cardbattle.dto;

import java.util.Date;

/** User data (one row). */
public class UserDataDto {
	private Integer id;
	private String username;
	/**
	 * May be null: AppService.useContinueticket reports no ticket for null, and a ticket purchase
	 * counts null as 0 before adding.
	 */
	private Integer continueticketnum;
	private Integer powerupitemnum;
	/**
	 * Null means no power-up. GameFunction.getPoweruptime gives 0 for it, and a power-up purchase
	 * counts from now when this is null or already past.
	 */
	private Date powerupfinishtime;
	private Date createtime;
	private Date updatetime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public Integer getContinueticketnum() { return continueticketnum; }
	public void setContinueticketnum(Integer continueticketnum) { this.continueticketnum = continueticketnum; }
	public Integer getPowerupitemnum() { return powerupitemnum; }
	public void setPowerupitemnum(Integer powerupitemnum) { this.powerupitemnum = powerupitemnum; }
	public Date getPowerupfinishtime() { return powerupfinishtime; }
	public void setPowerupfinishtime(Date powerupfinishtime) { this.powerupfinishtime = powerupfinishtime; }
	public Date getCreatetime() { return createtime; }
	public void setCreatetime(Date createtime) { this.createtime = createtime; }
	public Date getUpdatetime() { return updatetime; }
	public void setUpdatetime(Date updatetime) { this.updatetime = updatetime; }
}
