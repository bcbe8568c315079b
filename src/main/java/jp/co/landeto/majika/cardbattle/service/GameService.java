/*
 * Gives screens one place to read and write game settings, per-character progress, and stage,
 * image and character master data. Each method builds a fresh DAO on the context handed to the
 * base class. Most lookups are scoped by the current character id. That id comes from the context
 * when it implements CharacterSelect, and otherwise from the stored game setting. resetGameData
 * rebuilds one progress row per master character and resets the setting to character 1.
 */
package jp.co.landeto.majika.cardbattle.service;

import android.content.Context;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.ArrayList;
import java.util.Date;

import jp.co.landeto.majika.cardbattle.dao.CharacterMstDao;
import jp.co.landeto.majika.cardbattle.dao.GameDataDao;
import jp.co.landeto.majika.cardbattle.dao.GameSettingDao;
import jp.co.landeto.majika.cardbattle.dao.ImageMstDao;
import jp.co.landeto.majika.cardbattle.dao.StageMstDao;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.GameSettingDto;
import jp.co.landeto.majika.cardbattle.dto.ImageMstDto;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.util.CharacterSelect;

public class GameService extends ServiceBase {

	//カレントキャラクタID取得
	private int getCurrentCharacterId(){
		// Stays 0 when no setting row exists, and that 0 then flows into every character-scoped
		// query.
		int characterId = 0;

		// A context that implements CharacterSelect wins over the stored setting, so a screen can
		// query for a character it has not saved yet.
		if (context instanceof CharacterSelect) {
			characterId = ((CharacterSelect)context).getCharacterId();
		}
		else {
			GameSettingDao dao = new GameSettingDao(context);
			GameSettingDto setting = dao.findOne();
			characterId = (setting == null) ? 0 : setting.getCharacter_id(); 
		}
		
		return characterId;
	}
	
	//コンストラクタ
	public GameService(Context context) {
		super(context);
	}

	/**
	 * Builds a new instance on every call; nothing is cached or shared between callers.
	 */
	public static GameService getInstance(Context context) {
		GameService svc = new GameService(context);
		return svc;
	}

	//キャラクタIDの設定
	public void setCharacterId(int cid){
		GameSettingDao dao = new GameSettingDao(context);
		dao.setCharacterId(cid);
	}
	//ゲーム設定取得
	public GameSettingDto getGameSetting(){
		GameSettingDao dao = new GameSettingDao(context);
		return dao.findOne();
	}
	//ゲーム設定更新
	public void updateGameSetting(GameSettingDto dto){
		Date now = new Date();
		GameSettingDao dao = new GameSettingDao(context);
		// The timestamp is written onto the caller's own dto before the update, so the caller also
		// sees the new updatetime.
		dto.setUpdatetime(now);
		dao.update(dto);
	}
	//ゲームデータ取得
	public GameDataDto getGameData(){
		GameDataDao dao = new GameDataDao(context);
		return dao.findOneByCharacter(getCurrentCharacterId());
	}

	//ゲームデータ初期化
	public void resetGameData(){
		Date now = new Date();
		
		CharacterMstDao daoCharacter = new CharacterMstDao(context);
		GameDataDao dao = new GameDataDao(context);
		
		// Row ids follow the order findAll returns characters, not the character ids themselves.
		// For example, characters with ids 5 and 7 become rows 1 and 2.
		int id = 1;
		ArrayList<CharacterMstDto> listCharacter = daoCharacter.findAll();
		for(CharacterMstDto c : listCharacter){
			GameDataDto dto = new GameDataDto();
			dto.setId(id);
			dto.setCharacter_id(c.getId());
			// Every counter starts at 0 and both spare text fields start empty.
			dto.setCurrentstagenum(0);
			dto.setCurrentbattlenum(0);
			dto.setClearstagenum(0);
			dto.setRes1("");
			dto.setRes2("");
			dto.setCreatetime(now);
			dto.setUpdatetime(now);
			dao.replace(dto);
			id++;
		}


		// Setting row 1 is rebuilt with character 1 selected; only the id, the character and the
		// timestamps are set on the new dto.
		GameSettingDao daoSetting = new GameSettingDao(context);
		GameSettingDto dtoSetting = new GameSettingDto();
		dtoSetting.setId(1);
		dtoSetting.setCharacter_id(1);
		dtoSetting.setCreatetime(now);
		dtoSetting.setUpdatetime(now);
		daoSetting.replace(dtoSetting);
	}

	
	
	//ゲームデータ更新
	public void updateGameData(GameDataDto dto){
		Date now = new Date();
		GameDataDao dao = new GameDataDao(context);	
		dto.setUpdatetime(now);
		dao.update(dto);
	}
	//ステージマスタ取得
	public StageMstDto getStageMstByNum(int stagenum){
		StageMstDao dao = new StageMstDao(context);
		return dao.findOneByCharacterAndNum(getCurrentCharacterId(), stagenum);
	}
	//ステージマスタ取得
	public ArrayList<StageMstDto> getStageMst(){
		StageMstDao dao = new StageMstDao(context);
		return dao.findAllByCharacter(getCurrentCharacterId());
	}
	//ステージMAX関数
	public int getStageMax(){
		StageMstDao dao = new StageMstDao(context);
		int stageMax = dao.getStageMax(getCurrentCharacterId());
		// Any result below 1 is treated as having no stage records, and throws a RuntimeException
		// with the localized message instead of returning.
		if (stageMax < 1) throw new RuntimeException(context.getString(R.string.runtime_err_norecord));
		
		return stageMax;
	}
	
	//画像マスタ取得
	public ImageMstDto getImageMst(int imageId){
		ImageMstDao dao = new ImageMstDao(context);
		return dao.findOneByImage(imageId);
	}
	//画像マスタ取得
	public ImageMstDto getImageMstByFilename(String filename){
		ImageMstDao dao = new ImageMstDao(context);
		return dao.findOneByFilename(filename);
	}
	//画像マスタ取得
	public ArrayList<ImageMstDto> getImageMst(){
		ImageMstDao dao = new ImageMstDao(context);
		return dao.findAllByCharacter(getCurrentCharacterId());
	}
	public ArrayList<CharacterMstDto> getCharacterMst(){
		CharacterMstDao dao = new CharacterMstDao(context);
		return dao.findAll();
	}
	//キャラクタの取得
	public CharacterMstDto getCharacter(){
		CharacterMstDao dao = new CharacterMstDao(context);
		return dao.findOneByCharacter(getCurrentCharacterId());
	}
	//キャラクタの取得
	public CharacterMstDto getCharacterByCode(String cd){
		CharacterMstDao dao = new CharacterMstDao(context);
		return dao.findOneByCharactercode(cd);
	}	
	
}
