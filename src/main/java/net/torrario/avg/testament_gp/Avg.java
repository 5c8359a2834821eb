/*
 * Builds every game component in onCreate, then runs the game from a main-thread Handler that
 * calls tick every TickMillis. Each tick passes TKey input to one active part: the save/load panel
 * if it is visible, otherwise the title menu or the script chosen by phase. Drawing goes the other
 * way: TCanvas.onDraw calls render, which paints the parts in a fixed order. Other classes reach
 * the shared components through this Activity's public fields, using avg(context).
 */
package net.torrario.avg.testament_gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

/**
 * アプリを開始するActivity。各部品を作り、現在のフェーズを約30回/秒で進める。
 */
public class Avg extends Activity {
	/** タイトル画面を進めるフェーズ */
	public static final int PhaseTitle = 10;
	/** シナリオを進めるフェーズ（40: メイン、41: Start1、44: 回想で開始） */
	public static final int PhaseScript = 50;
	/** TImageスロットの数 */
	public static final int ImageCount = 8;
	/**
	 * 33 ms gives about 30 ticks a second.
	 */
	private static final int TickMillis = 33;
	static final int RequestBilling = 1;

	public TLocalData localdata;
	public TGlobalData globaldata;
	public TSettings settings;
	public TAuthentication authentication;
	public TStorage tstorage;
	public TScreenStatus tScreenStatus;
	public TKey tkey;
	public TCanvas tcanvas;
	public ExTextView mesWindow;
	public TMediaPlayer tmediaplayer;
	public TLog tlog;
	public TSaveLoad tSaveLoad;
	public TGameMenu tGameMenu;
	public TDownloadFiles2 tDownloadFiles2;
	public TCGMode tcgmode;
	public TBGMMode tbgmmode;
	public TMemoryMode tmemorymode;
	public TConfig tconfig;
	public TAuth tAuth;
	public TImage[] timage;
	public TTitleMenu ttitlemenu;
	public TScript tscript;
	public String memoryScriptFile;
	public String memoryLabelName;

	private int phase;
	boolean gameMenuEnabled = false;
	private Handler handler;
	/**
	 * The Runnable posts itself again after each tick. It keeps looping until onDestroy removes
	 * it.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
			handler.postDelayed(this, TickMillis);
		}
	};

	/**
	 * Throws ClassCastException if the context is not this Activity.
	 */
	public static Avg avg(Context context) {
		return (Avg) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = new TSettings(this);
		tstorage = new TStorage(this);
		globaldata = tstorage.loadGlobalData();
		localdata = new TLocalData(ImageCount);
		authentication = new TAuthentication();
		tScreenStatus = new TScreenStatus(settings.canvasWidth, settings.canvasHeight);
		// Order matters here: TKey needs tScreenStatus, and the TCanvas constructor passes
		// avg.tkey to its GestureDetector, so tkey must exist before tcanvas.
		tkey = new TKey(tScreenStatus);
		tcanvas = new TCanvas(this);
		mesWindow = new ExTextView(this);
		mesWindow.setVisibility(View.GONE);
		tmediaplayer = new TMediaPlayer(this);
		tlog = new TLog();
		tSaveLoad = new TSaveLoad(this);
		tGameMenu = new TGameMenu(this);
		tDownloadFiles2 = new TDownloadFiles2(this);
		tcgmode = new TCGMode(this);
		tbgmmode = new TBGMMode(this);
		tmemorymode = new TMemoryMode(this);
		tconfig = new TConfig(this);
		tAuth = new TAuth(this);
		timage = new TImage[ImageCount];
		for (int i = 0; i < ImageCount; i++) timage[i] = new TImage(this, i);
		ttitlemenu = new TTitleMenu(this);
		tscript = new TScript(this);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(tcanvas);
		layout.addView(mesWindow);
		setContentView(layout);

		ttitlemenu.start(TTitleMenu.ModeNormal);
		setPhase(PhaseTitle);
		// Asks the billing Activity for the current purchase state; its reply arrives in
		// onActivityResult.
		startActivityForResult(new Intent(this, AppBillingActivity.class).putExtra("Auth", "check"), RequestBilling);

		handler = new Handler(Looper.getMainLooper());
		handler.post(ticker);
	}

	private void tick() {
		// A visible save/load panel takes all input, whatever the current phase.
		if (tSaveLoad.getVisible()) tSaveLoad.tick(tkey);
		else switch (phase) {
			case PhaseTitle:
				ttitlemenu.tick(tkey);
				break;
			// Launch phases run only once: startScript switches the phase to PhaseScript in the
			// same tick.
			case 40:
				startScript(settings.mainScript, null, false);
				break;
			case 41:
				startScript(settings.start1Script, null, false);
				break;
			case 44:
				startScript(memoryScriptFile, memoryLabelName, true);
				break;
			case PhaseScript:
				if (!tscript.tick(tkey)) {
					// A non-null memoryScriptFile selects the memory-mode title when the script
					// ends. Input is cleared first, so the tap or key that ended the script does
					// not also act on the title menu.
					boolean replay = memoryScriptFile != null;
					cleanScript();
					tkey.clear();
					tkey.clearKeyCode();
					ttitlemenu.start(replay ? TTitleMenu.ModeMemoryMode : TTitleMenu.ModeNormal);
					setPhase(PhaseTitle);
				}
				break;
		}
		// Frames are requested every tick only while an image is animating; other redraws come
		// from setWipe.
		if (imagesAnimating()) tcanvas.invalidate();
	}

	/** どれかのTImageスロットが移動、拡大縮小、フェード中か */
	boolean imagesAnimating() {
		for (TImage image : timage) {
			if (image.isMove() || image.isZoom() || image.isAlpha()) return true;
		}
		return false;
	}

	private void startScript(String file, String label, boolean replay) {
		tscript.start(file, label, replay);
		setPhase(PhaseScript);
	}

	/**
	 * キャンバス座標で現在の画面を描く
	 */
	void render(Canvas canvas) {
		// Later calls paint over earlier ones, so the save/load panel ends up on top and the
		// images at the bottom.
		for (TImage image : timage) image.render(canvas);
		tscript.render(canvas);
		ttitlemenu.render(canvas);
		tcgmode.render(canvas);
		tbgmmode.render(canvas);
		tmemorymode.render(canvas);
		tSaveLoad.render(canvas);
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void cleanScript() {
		tscript.stop();
		for (TImage image : timage) image.destroyImage();
	}

	public void setGameMenuEnabled(boolean enabled) {
		gameMenuEnabled = enabled;
	}

	public void avgFinish() {
		tstorage.saveGlobalData();
		tmediaplayer.stopall(true);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and queued in TKey for the active part to handle, so the system
		// does not finish the Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tkey.setKeyCode(KeyEvent.KEYCODE_BACK);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		tGameMenu.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return tGameMenu.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return tGameMenu.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu panel opens only while gameMenuEnabled is true.
		tGameMenu.setVisibility(gameMenuEnabled);
		return gameMenuEnabled;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		tGameMenu.setVisibility(false);
		super.onPanelClosed(featureId, menu);
	}

	/**
	 * AppBillingActivityの応答（データなしは未購入）。購入済みになったらサイトボタンを隠し、
	 * 製品版のファイルチェックをするためタイトルを新しく始める。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RequestBilling) return;
		// A missing Intent counts as not bought. The title is rebuilt only on a change from not
		// bought to bought, so repeated "bought" replies do nothing.
		boolean bought = data != null && data.getBooleanExtra("key.BooleanData", false);
		boolean turned = bought && !authentication.bought;
		authentication.bought = bought;
		if (turned) {
			ttitlemenu.siteButtonhide();
			ttitlemenu = new TTitleMenu(this);
			ttitlemenu.start(TTitleMenu.ModeNormal);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tGameMenu.twitterMain.twitTokenSet();
	}

	@Override
	protected void onDestroy() {
		// Stops the tick loop before the components go away.
		handler.removeCallbacks(ticker);
		tmediaplayer.stopall(true);
		super.onDestroy();
	}
}
