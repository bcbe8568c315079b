/*
 * Holds one image_mst row as read by ImageMstDao, together with the enum of image types.
 */
package jp.co.landeto.majika.cardbattle.dto;

/** Still image master. */
public class ImageMstDto {
	/** Image type (NORMAL must be bought, FREE is owned); toString gives the stored number. */
	public enum ImageType {
		/**
		 * toString returns the stored number as text, so comparing it with the int field needs
		 * String.valueOf. For example, imagetype 2 gives "2", which equals FREE.toString().
		 */
		NORMAL("1"), FREE("2");
		private final String value;
		ImageType(String value) { this.value = value; }
		@Override
		public String toString() { return value; }
	}

	/**
	 * id and imagetype are int rather than Integer because ImageMstDao reads them with getInt.
	 */
	private int id;
	private Integer character_id;
	private String filename;
	private String imagename;
	private int imagetype;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public Integer getCharacter_id() { return character_id; }
	public void setCharacter_id(Integer character_id) { this.character_id = character_id; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getImagename() { return imagename; }
	public void setImagename(String imagename) { this.imagename = imagename; }
	public int getImagetype() { return imagetype; }
	public void setImagetype(int imagetype) { this.imagetype = imagetype; }
}
