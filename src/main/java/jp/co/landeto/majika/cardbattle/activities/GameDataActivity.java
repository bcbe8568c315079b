/*
 * Shows saved game and user counters in editable fields and writes the edited values back when the
 * back key is released. Values reach the screen through setInt and setDate, which turn null into
 * an empty field. They come back through getInteger, which turns an empty field into null. onKeyUp
 * writes back the three game numbers and the two user counts, not the power-up time.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.landeto.majika.cardbattle.dto.GameDataDto;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

public class GameDataActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_data);
        // setup view
        GameService gs = GameService.getInstance(getApplicationContext());
        GameDataDto game = gs.getGameData();
        // Either record may be absent, so each block is skipped on null and its fields stay as the
        // layout left them.
        if (game != null) {
        	setInt(R.id.editClearstagenum, game.getClearstagenum());
        	setInt(R.id.editCurrentstagenum, game.getCurrentstagenum());
        	setInt(R.id.editCurrentbattlenum, game.getCurrentbattlenum());
        }
        AppService as = AppService.getInstance(getApplicationContext());
        UserDataDto user = as.getUserData();
        if (user != null) {
        	setInt(R.id.editContinueticketnum, user.getContinueticketnum());
        	setInt(R.id.editPowerupitemnum, user.getPowerupitemnum());
        	setDate(R.id.textPowerupfinishtime, user.getPowerupfinishtime());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_data, menu);
        return true;
    }
    
    /**
     * Null becomes an empty field, so a missing number and an empty entry look the same to the
     * user.
     */
    protected void setInt(int id, Integer val) {
    	String text = "";
    	if (val != null) {
    		text = val.toString();
    	}
    	TextView e = (TextView)findViewById(id);
    	e.setText(text);
    }
    
    protected void setDate(int id, Date val) {
    	String text = "";
    	if (val != null) {
    		// Uses the same pattern that getDate parses with, so text shown here reads back to the
    		// same second.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
    		text = sdf.format(val);
    	}
    	TextView e = (TextView)findViewById(id);
    	e.setText(text);
    }
    
    protected Integer getInteger(int id) {
    	Integer val = null;
    	EditText e = (EditText)findViewById(id);
    	String text = e.getText().toString();
    	// An empty field gives null, which the setters store as is. Any other text must be a whole
    	// number, or Integer.parseInt throws NumberFormatException.
    	if (!text.equals("")) {
    		val = Integer.parseInt(text);
    	}
    	return(val);
    }
    
    protected Date getDate(int id) {
    	Date val = null;
    	EditText e = (EditText)findViewById(id);
    	String text = e.getText().toString();
    	// Text that fails to parse is logged, and null is returned, the same as for an empty
    	// field.
    	if (!text.equals("")) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
	    		val = sdf.parse(text);
			} catch (ParseException exception) {
				exception.printStackTrace();
			}
    	}
    	return(val);
    }
    
    
    
    /**
     * Saves on the release of back, then passes the event on to Activity, which handles back as
     * usual.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // handle back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // update data before finish the activity
            GameService gs = GameService.getInstance(getApplicationContext());
            GameDataDto game = gs.getGameData();
            if (game != null) {
            	// Each field is read straight into the record, so an emptied field stores null.
            	game.setClearstagenum(getInteger(R.id.editClearstagenum));
            	game.setCurrentstagenum(getInteger(R.id.editCurrentstagenum));
            	game.setCurrentbattlenum(getInteger(R.id.editCurrentbattlenum));
            	gs.updateGameData(game);
            }
            AppService as = AppService.getInstance(getApplicationContext());
            UserDataDto user = as.getUserData();
            if (user != null) {
            	user.setContinueticketnum(getInteger(R.id.editContinueticketnum));
            	user.setPowerupitemnum(getInteger(R.id.editPowerupitemnum));
                as.updateUserData(user);
            }
        }
        return(super.onKeyUp(keyCode, event));
    }
}
