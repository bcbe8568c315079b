package jp.co.landeto.majika.cardbattle;

/**
 * Layout sizes, as fractions of the window width.
 */
public class AppSetting {

	// トップ画面のタイマー下端までの高さ
	public static final float TOP_MARGIN_GAME_TOP = 0.2f;

	// ゲームオーバー画面のタイマー下端までの高さ
	public static final float TOP_MARGIN_GAME_OVER = 0.3f;

	// タイマーの高さ
	public static final float TIMER_HEIGHT = 0.1f;
}
