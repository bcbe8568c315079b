/*
 * Holds one stage_mst row as read by StageMstDao, together with an enum for the stage type values.
 */
package jp.co.landeto.majika.cardbattle.dto;

/** Stage master. */
public class StageMstDto {
	/** Stage type; toString gives the stored number. */
	public enum StageType {
		/**
		 * toString gives the stored number as text. A row whose int stagetype is 2 therefore
		 * matches, because String.valueOf(2).equals(LAST.toString()) is true.
		 */
		NORMAL("1"), LAST("2");
		private final String value;
		StageType(String value) { this.value = value; }
		@Override
		public String toString() { return value; }
	}

	private Integer id;
	private Integer character_id;
	/**
	 * stagenum orders a character's stages: findAllByCharacter sorts on it, and getStageMax
	 * returns its largest value.
	 */
	private int stagenum;
	/**
	 * These columns are read with getInt into int fields, while id and character_id go through
	 * getInteger and keep NULL as null.
	 */
	private int stagetype;
	private int clearnum;
	private int difficulty;
	private int difficulty2;
	private String stageclearmsg;
	private String clearmsg1;
	private String clearmsg2;
	private String gameovermsg;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getCharacter_id() { return character_id; }
	public void setCharacter_id(Integer character_id) { this.character_id = character_id; }
	public int getStagenum() { return stagenum; }
	public void setStagenum(int stagenum) { this.stagenum = stagenum; }
	public int getStagetype() { return stagetype; }
	public void setStagetype(int stagetype) { this.stagetype = stagetype; }
	public int getClearnum() { return clearnum; }
	public void setClearnum(int clearnum) { this.clearnum = clearnum; }
	public int getDifficulty() { return difficulty; }
	public void setDifficulty(int difficulty) { this.difficulty = difficulty; }
	public int getDifficulty2() { return difficulty2; }
	public void setDifficulty2(int difficulty2) { this.difficulty2 = difficulty2; }
	public String getStageclearmsg() { return stageclearmsg; }
	public void setStageclearmsg(String stageclearmsg) { this.stageclearmsg = stageclearmsg; }
	public String getClearmsg1() { return clearmsg1; }
	public void setClearmsg1(String clearmsg1) { this.clearmsg1 = clearmsg1; }
	public String getClearmsg2() { return clearmsg2; }
	public void setClearmsg2(String clearmsg2) { this.clearmsg2 = clearmsg2; }
	public String getGameovermsg() { return gameovermsg; }
	public void setGameovermsg(String gameovermsg) { this.gameovermsg = gameovermsg; }
}
