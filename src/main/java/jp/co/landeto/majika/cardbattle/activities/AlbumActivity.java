/*
 * Album screen that loads a character's HTML page and serves it through a JavaScript bridge named
 * jsh. getData builds one JSON snapshot of stage memories, still images with ownership, clear
 * status and character name; click later reads that same snapshot by index to play a memory, open
 * an owned still or start buying an unowned one. select changes charaId and loads another
 * character's page. A finished still purchase reloads the page.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.landeto.majika.cardbattle.ShopBaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.GameSettingDto;
import jp.co.landeto.majika.cardbattle.dto.ImageMstDto;
import jp.co.landeto.majika.cardbattle.dto.PurchaseLogDto;
import jp.co.landeto.majika.cardbattle.dto.StageMstDto;
import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.entity.SkuType;
import jp.co.landeto.majika.cardbattle.fragments.BuyImageDialogFragment;
import jp.co.landeto.majika.cardbattle.fragments.DownloadImageDialogFragment;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;
import jp.co.landeto.majika.cardbattle.shop.ShopManager;
import jp.co.landeto.majika.cardbattle.shop.impl.ShopManagerImpl;
import jp.co.landeto.majika.cardbattle.shop.impl.ShopObserverImpl;
import jp.co.landeto.majika.cardbattle.util.CharacterSelect;
import jp.co.landeto.majika.cardbattle.util.JavascriptHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends ShopBaseActivity implements CharacterSelect {

	/**
	 * Set from the game setting in onCreate, replaced by select, and read by playMemory and
	 * getCharacterId.
	 */
	private int charaId;
	
	public AlbumActivity(){
		backable = true;
	}
	
	/**
	 * 思い出再生画面に遷移する
	 * @param stagenum
	 */
	protected void playMemory(String stagenum){
		Intent i = new Intent( this, MemoryActivity.class );
		// The character ID is passed as a decimal string, for example "3".
		i.putExtra( MemoryActivity.EXT_CHARAID, String.format( "%d", charaId ));
		i.putExtra( MemoryActivity.EXT_STAGEID, stagenum );
		startActivityForResult( i, 1 );
	}
	
	/**
	 * スチルを表示する
	 * @param filename
	 */
	protected void openStill(String filename){
		GameService gs = GameService.getInstance( this );
		CharacterMstDto chara = gs.getCharacter();
		// The download asset name is the ID of the character GameService currently holds.
		String asset = chara.getId().toString();
		DownloadImageDialogFragment dlg = DownloadImageDialogFragment.newInstance( DownloadImageDialogFragment.COMMAND_DOWNLOAD_IMAGE, asset, filename );
		FragmentManager fm = getSupportFragmentManager();
		dlg.show( fm, DownloadImageDialogFragment.TAG_DOWNLOAD_IMAGE );
	}
	
	/**
	 * スチルを購入する
	 * @param filename
	 */
	protected void buyStill(String filename){
		
		GameService gs = GameService.getInstance(this);
		ShopManager manager = ShopManagerImpl.getShopManager();

		// skuのリストを作成する
		ImageMstDto image = gs.getImageMstByFilename( filename );
		// The image's ID is mapped to its SKU, so the purchase query asks for just that one
		// product.
		String sku = manager.getImageSku( image.getId() );
		ArrayList<String> list = new ArrayList<String>();
		list.add( sku );
		
		super.startPurchase( list, new ShopObserverImpl( this ){
			@Override
			public void OnQueryFinished(ShopItem[] items) {
				super.OnQueryFinished(items);
				
				// If the SKU has no entry in the products XML, the array is empty and no dialog
				// opens.
				if( items.length > 0 ){
					BuyImageDialogFragment dlg = BuyImageDialogFragment.newInstance( BuyImageDialogFragment.COMMAND_BUY_IMAGE_START, items );
					FragmentManager fm = getSupportFragmentManager();
					dlg.show( fm, BuyImageDialogFragment.TAG_BUY_IMAGE_START );
				}
			}

			@Override
			public void OnPurchaseFinished() {
				super.OnPurchaseFinished();
				WebView w = (WebView)findViewById( R.id.webMain );
				// Reloading lets the page fetch the album data again now that the purchase has
				// been logged.
				w.reload();
			}
		});
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_album );
		
		GameService gs = GameService.getInstance( this );
		GameSettingDto setting = gs.getGameSetting();
		charaId = setting.getCharacter_id();
		// This character's code picks the first album page loaded at the end of onCreate.
		CharacterMstDto c = gs.getCharacter();
		
		WebView w = super.initializeWebview( R.id.webMain );
		w.addJavascriptInterface(new JavascriptHost( this ){
			// One object is shared by getData and click; click reads it by index, so it only works
			// after getData has filled it, and each getData call overwrites its keys.
			final JSONObject json = new JSONObject();
			
			/* (非 Javadoc)
			 * @see jp.co.landeto.majika.cardbattle.util.JavascriptHost#getData()
			 */
			@JavascriptInterface
			public String getData( String url ){
				
				AppService as = AppService.getInstance(  getApplicationContext());
				GameService gs = GameService.getInstance( AlbumActivity.this );
				GameDataDto game = gs.getGameData();
				int stagemax = gs.getStageMax();
				
				ArrayList<ImageMstDto> imageList = gs.getImageMst();
				ArrayList<StageMstDto> stageList = gs.getStageMst();
				CharacterMstDto character = gs.getCharacter();

				ShopManager manager = ShopManagerImpl.getShopManager();
				List<String> list = manager.getSkuList( SkuType.IMAGE );
				// Purchase log entries for the image SKUs decide which normal stills are owned.
				ArrayList<PurchaseLogDto> purchaseLog = as.getPurchaseLog( list );
				
				try {
					// ステージ情報
					JSONArray stageArray = new JSONArray();
					for( StageMstDto stage : stageList ){

						int stagenum = stage.getStagenum();
						// A stage counts as cleared when its number is at most the cleared count;
						// with 3 cleared, stages 1 to 3 are cleared and stage 4 is not.
						boolean flag = ( stagenum <= game.getClearstagenum() );
						
						String title =  flag ?
							getString( R.string.fmt_album_title_clear, character.getCharactername(), stage.getStagenum()):
							getString( R.string.fmt_album_title_not_clear, stage.getStagenum(), stage.getClearnum()); 


						// Character ID padded to two digits then the stage number: ID 1, stage 3
						// gives memory_013.gif; uncleared stages share memory_q.gif.
						String s = flag ? String.format( Locale.US, "memory_%02d%d.gif", character.getId(), stagenum ) : "memory_q.gif";
						JSONObject j = new JSONObject();
						j.put( "title", title );
						j.put( "file", s );
						j.put( "flag", flag );
						j.put( "stagenum", stagenum );
						stageArray.put( j );
					}
					json.put( "memory", stageArray );
					
					// スチル画像
					JSONArray imageArray = new JSONArray();
					for( ImageMstDto image : imageList ){

						boolean posession = false;
						
						// Only NORMAL images need a matching purchase; every other type is owned
						// from the start.
						if( image.getImagetype() == Integer.parseInt( ImageMstDto.ImageType.NORMAL.toString() )){
							for( PurchaseLogDto dto : purchaseLog ){
								String sku = dto.getSku();
								// Each logged SKU is mapped back to an image ID and compared with
								// this image.
								int imageId = manager.getImageId( sku );
								
								if( image.getId() == imageId ){
									posession = true;
									break;
								}
							}
						}else{
							posession = true;
						}
						
						JSONObject j = new JSONObject();
						j.put( "id", image.getId() );
						j.put( "filename", image.getFilename() );
						j.put( "imagename", image.getImagename() );
						j.put( "posession", posession );
						imageArray.put( j );
					}
					json.put( "still", imageArray );
					
					// The album is fully cleared when the cleared count equals the highest stage
					// number.
					json.put( "clear", game.getClearstagenum() == stagemax );
					json.put( "charactername", character.getCharactername() );
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return json.toString();
			}
			
			/**
			 * ボタンがクリックされた
			 * @param ctl : 選択された ID。「コントロールタイプ_番号」の形式でくる。
			 */
			@JavascriptInterface
			public void click( String ctl ){
				// 戻るボタンの場合
				if( ctl.equals( "btnback" )){
					finish();
					return;
				}

				// Expects "type_index", for example "still_2", meaning type still and the third
				// entry of the still array.
				String[] p = ctl.split( "_" );
				final String type = p[0];
				final int i = Integer.parseInt( p[1] );
				
				// The action touches views and dialogs, so it is posted from the JavaScript thread
				// to the UI thread.
				handler.post( new Runnable(){
					@Override
					public void run() {
						try{
							if( type.equals( "memory" )){
								JSONArray stageArray = (JSONArray)json.get( "memory" );
								JSONObject stage = (JSONObject)stageArray.get( i );
								// stagenum was stored as an int; getString returns it as text, for
								// example "3".
								playMemory( stage.getString( "stagenum" ));
							}else if( type.equals( "still" )){
								JSONArray imageArray = (JSONArray)json.get( "still" );
								JSONObject img = (JSONObject)imageArray.get( i );
								// Owned stills open for viewing; unowned ones start the purchase
								// flow.
								if( img.getBoolean( "posession" ) == true ){
									openStill( img.getString( "filename" ));
								}else{
									buyStill( img.getString( "filename" ));
								}
							}
						}catch( JSONException e ){
							e.printStackTrace();
						}
					}} );
			}
			
			@JavascriptInterface
			public void select( String ctl ){
				String[] p = ctl.split( "_" );
				// The part after the first underscore is used as the character code.
				final String cd = p[1];
				
				handler.post( new Runnable(){
					@Override
					public void run() {
						GameService gs = GameService.getInstance( AlbumActivity.this );
						CharacterMstDto c = gs.getCharacterByCode( cd );
						// charaId changes before the page loads, so later memories and
						// getCharacterId use the newly selected character.
						charaId = c.getId();
						
						WebView w = (WebView)findViewById( R.id.webMain );
						w.loadUrl( String.format("file:///android_asset/web/%s/album.html", c.getCharactercode() ) );
					}} );
			}
			
		}, "jsh");
		
		String fmt = "file:///android_asset/web/%s/album.html";
		// The album page path depends on the character code, one folder per character under the
		// web assets.
		w.loadUrl( String.format( fmt, c.getCharactercode() ) );

		super.setupBanner();
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.album, menu);
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.util.CharacterSelect#getCharacterId()
	 */
	@Override
	public int getCharacterId() {
		// Returns the character currently selected on this screen, which can differ from the one
		// in the game setting after select.
		return charaId;
	}
}
