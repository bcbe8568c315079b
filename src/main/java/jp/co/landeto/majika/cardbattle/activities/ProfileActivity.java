/*
 * Lets the player enter or change a username, saves it, and moves on to the character list.
 * onCreate fills the field from the user data held by AppService. The register button first
 * validates the field with checkError. A user record that is not yet stored is then inserted and
 * the game data is reset through GameService, while an existing record is only updated. Last,
 * GameCharacterListActivity is started with the flag that marks a visit from this screen.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import cn.kick9.k1000000016.c1101000045.R;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.UserDataDto;
import jp.co.landeto.majika.cardbattle.service.AppService;
import jp.co.landeto.majika.cardbattle.service.GameService;

public class ProfileActivity extends BaseActivity {

	// データの検証
	private boolean checkError() {
		boolean result = true;
		EditText edit = (EditText)findViewById(R.id.editUsername);
		String username = edit.getText().toString();
		if(username.equals("")) {
			edit.setError(getString(R.string.err_require_name));
			result = false;
		} else if(username.length() > 8) {
			edit.setError(getString(R.string.err_string_length, 8));
			result = false;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		// ユーザデータの取得
		AppService as = AppService.getInstance(getApplicationContext());
		UserDataDto user = as.getUserData();
		// With no saved user, the field keeps its layout default.
		if(user != null) {
			EditText edit = (EditText)findViewById(R.id.editUsername);
			edit.setText(user.getUsername());
		}

		// イベントリスナーの設置
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppService as = AppService.getInstance(getApplicationContext());
				GameService gs = GameService.getInstance(getApplicationContext());

				// データを検証
				if(checkError()) {
					// データを設定
					UserDataDto user = as.getUserData();
					if(user == null) {
						user = new UserDataDto();
					}
					EditText edit = (EditText)findViewById(R.id.editUsername);
					String username = edit.getText().toString();
					user.setUsername(username);
					// A null id marks a record that has not been stored yet, so only the first
					// registration inserts it and resets game data; later edits update the record
					// and keep progress.
					if(user.getId() == null) {
						as.insertUserData(user);
						gs.resetGameData();
					} else {
						as.updateUserData(user);
					}
					Intent i = new Intent(ProfileActivity.this, GameCharacterListActivity.class);
					i.putExtra(GameCharacterListActivity.EXT_FROM_PROFILE, true);
					startActivityAsync(i);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}
}
