package jp.co.landeto.majika.cardbattle.dto;

/** Row of the news list. */
public class RssItemDto {
	private int id;
	private String title;
	private String link;
	private String description;
	private String date;
	private int flg;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public int getFlg() { return flg; }
	public void setFlg(int flg) { this.flg = flg; }
}
