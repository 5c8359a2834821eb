package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/**
 * ゲーム中のメニュー（Activityのオプションメニュー）。スクリプト実行中だけ開く。
 */
public class TGameMenu {
	static final int MenuSave = Menu.FIRST;
	static final int MenuLoad = Menu.FIRST + 1;
	static final int MenuLog = Menu.FIRST + 2;
	static final int MenuConfig = Menu.FIRST + 3;
	static final int MenuTwitter = Menu.FIRST + 4;
	static final int MenuTitle = Menu.FIRST + 5;

	private Avg avg;
	private boolean visibility;

	TGameMenu(Avg avg) {
		this.avg = avg;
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
		for (int i = 0; i < items.length; i++) items[i] = Html.fromHtml(ExUtils.convertTag(messages.get(i)));
		new AlertDialog.Builder(avg).setItems(items, null).setPositiveButton("OK", null).show();
	}

	void twitter() {
	}
}
