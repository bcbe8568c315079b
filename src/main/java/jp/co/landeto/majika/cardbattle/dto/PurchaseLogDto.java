/*
 * Holds one purchase_log row. PurchaseLogDao.insert writes sku, orderid and createtime and then
 * sets id from the new row id, so id is null until the row is inserted.
 */
package jp.co.landeto.majika.cardbattle.dto;

import java.util.Date;

/** Purchase log row. */
public class PurchaseLogDto {
	private Integer id;
	private String sku;
	private String orderid;
	private Date createtime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getSku() { return sku; }
	public void setSku(String sku) { this.sku = sku; }
	public String getOrderid() { return orderid; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
	public Date getCreatetime() { return createtime; }
	public void setCreatetime(Date createtime) { this.createtime = createtime; }
}
