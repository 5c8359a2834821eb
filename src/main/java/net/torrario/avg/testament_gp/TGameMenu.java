/*
 * Runs the in-game options menu. Items are added once; each opening is allowed only while
 * avg.gameMenuEnabled is true. A selected item opens save, load, the log, the volume config or
 * Twitter, or returns to the title. The Twitter item either starts sign-in or shows a dialog that
 * posts a screenshot of the game view with editable text.
 */
package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.torrario.avg.framework.twit.TwitterMain;

/**
 * ゲーム中のメニュー（Activityのオプションメニュー）。スクリプト実行中だけ開く。
 */
public class TGameMenu {
	/**
	 * Item IDs follow one another from Menu.FIRST; onOptionsItemSelected switches on them.
	 */
	static final int MenuSave = Menu.FIRST;
	static final int MenuLoad = Menu.FIRST + 1;
	static final int MenuLog = Menu.FIRST + 2;
	static final int MenuConfig = Menu.FIRST + 3;
	static final int MenuTwitter = Menu.FIRST + 4;
	static final int MenuTitle = Menu.FIRST + 5;

	private Avg avg;
	TwitterMain twitterMain;
	private boolean visibility;

	TGameMenu(Avg avg) {
		this.avg = avg;
		twitterMain = new TwitterMain(avg);
	}

	public boolean getVisibility() {
		return visibility;
	}

	void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	public void onCreateOptionsMenu(Menu menu) {
		menu.add(0, MenuSave, 0, "Save").setIcon(R.drawable.ic_menu_save);
		menu.add(0, MenuLoad, 0, "Load").setIcon(R.drawable.ic_menu_archive);
		menu.add(0, MenuLog, 0, "Log").setIcon(R.drawable.ic_menu_list);
		menu.add(0, MenuConfig, 0, "Config").setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, MenuTwitter, 0, "Twitter").setIcon(R.drawable.ic_menu_twitter);
		menu.add(0, MenuTitle, 0, "Title").setIcon(R.drawable.ic_menu_revert);
	}

	/** 開いてよいか（スクリプト実行中だけ） */
	public boolean onPrepareOptionsMenu(Menu menu) {
		return avg.gameMenuEnabled;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MenuSave:
				avg.tSaveLoad.showSave(6);
				break;
			case MenuLoad:
				avg.tSaveLoad.showLoad(6);
				break;
			case MenuLog:
				showLog();
				break;
			case MenuConfig:
				avg.tconfig.show();
				break;
			case MenuTwitter:
				twitter();
				break;
			case MenuTitle:
				// Does what the end of a script does, minus the memory-mode check, so this always
				// goes to the normal title.
				avg.cleanScript();
				avg.ttitlemenu.start(TTitleMenu.ModeNormal);
				avg.setPhase(Avg.PhaseTitle);
				break;
			default:
				return false;
		}
		return true;
	}

	/** タイトルで消されてから表示したメッセージを古い順に見せる */
	private void showLog() {
		List<String> messages = avg.tlog.getMessages();
		CharSequence[] items = new CharSequence[messages.size()];
		// Each message has its two-character \n markers turned into <br> before HTML rendering.
		for (int i = 0; i < items.length; i++) items[i] = Html.fromHtml(ExUtils.convertTag(messages.get(i)));
		new AlertDialog.Builder(avg).setItems(items, null).setPositiveButton("OK", null).show();
	}

	/**
	 * ツイッター：未認証なら認証を始め、認証済みなら画面を付けて投稿するダイアログを出す
	 */
	void twitter() {
		// If sign-in or the stored user info is missing, sign-in starts and no dialog is shown.
		if (!twitterMain.twitOauthCheck() || !twitterMain.twitUserCheck()) {
			twitterMain.twitOauth();
			return;
		}
		final EditText text = new EditText(avg);
		text.setText(R.string.hash_tag);
		new AlertDialog.Builder(avg).setTitle(twitterMain.getUserInfo()[1]).setView(text)
				.setPositiveButton("\u30c4\u30a4\u30fc\u30c8", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The screenshot is taken when the button is pressed. A return value of 0
						// from tweet selects the success message.
						int ret = twitterMain.tweet(text.getText().toString(), saveScreen());
						Toast.makeText(avg, ret == 0 ? "\u30c4\u30a4\u30fc\u30c8\u3057\u307e\u3057\u305f\u3002"
								: "\u30c4\u30a4\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("\u30ed\u30b0\u30a2\u30a6\u30c8", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button deletes the stored sign-in.
						twitterMain.twitOauthDelete();
					}
				}).show();
	}

	/**
	 * 現在の画面をPNGに書き出す
	 * @return ファイルのパス（書けなかった場合は空文字）
	 */
	private String saveScreen() {
		// The bitmap matches the whole view, so the black margins are included.
		Bitmap bitmap = Bitmap.createBitmap(avg.tcanvas.getWidth(), avg.tcanvas.getHeight(), Bitmap.Config.ARGB_8888);
		avg.tcanvas.draw(new Canvas(bitmap));
		// One fixed file in the cache directory, overwritten by each screenshot.
		File file = new File(avg.getCacheDir(), "screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getPath();
	}
}
