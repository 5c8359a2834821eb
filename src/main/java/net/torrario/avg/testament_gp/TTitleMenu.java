/*
 * Runs the game's title screen. The constructor reads button definitions (image, position, initial
 * on/off flag) and the title BGM and SE names from an XML resource. tick drives a phase machine:
 * initialize, then a downloaded-file check, then start the music, then handle menu input or hand
 * input to a CG, BGM or memory sub-screen until that screen's tick returns false. render draws the
 * background, the trial logo and the buttons of the current page. Page 0 holds the main buttons
 * and page 1 the extra buttons.
 */
package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TTitleMenu {
	
	/**
	 * Menu ids index both items and the title-menu flags, in the same order as the names in
	 * getFlagName.
	 */
	public static final int MenuStart     = 0;
	public static final int MenuContinue  = 1;
	public static final int MenuCGMode    = 2;
	public static final int MenuBGMMode   = 3;
	public static final int MenuMemoryMode = 4;
	public static final int MenuConfig    = 5;
	public static final int MenuSite      = 6;
	public static final int MenuEnd       = 7;
	public static final int MenuExtra     = 8;
	public static final int MenuReturn    = 9;
	public static final int MenuStart1	  = 10;
	

	/**
	 * ModeMemoryMode makes the first PTick open memory mode directly. ModeStart1 survives the next
	 * start() call.
	 */
	public static final int ModeNormal     = 0;
	public static final int ModeMemoryMode = 1;
	public static final int ModeStart1	   = 2;
	
	/**
	 * Phase values for tick. A phase of -1 matches no case, so tick idles while the abort dialog
	 * is open.
	 */
	private static final int PNone             = 0;
	private static final int PInitialize       = 1;
	private static final int PCheckDownLoad    = 2;
	private static final int PCheckDownLoadWait= 3;
	private static final int PLoadBGM          = 4;
	private static final int PTick             = 5;
	private static final int PTick2            = 6;
	private static final int PTickCGMode       = 7;
	private static final int PTickBGMMode      = 8;
	private static final int PTickMemoryMode   = 9;
	private static final int PEnd              = 10;

	/**
	 * Equals the count of Menu ids 0..10 and sizes items.
	 */
	public static final int MenuBufferCount = 11;
	
	public String getFlagName(int n) {
		String [] FlagNames = {
				"Start", "Continue", "CGMode", "BGMMode", "MemoryMode",
				"Config", "Site", "End", "Extra", "Return", "Start1"
		};
		
		// Ids 11 and above give null. A negative id throws ArrayIndexOutOfBoundsException.
		if (n < FlagNames.length) return FlagNames[n];
		else return null;
	}


	/**
	 * visible gates render. start() resets cursor and page.
	 */
	class TVIEW {
		boolean visible;
		int cursor;
		int page;
	}
	
	/**
	 * One button whose bitmap holds two equal halves side by side.
	 */
	class TMenu {
		private Bitmap image;
		private int x;
		private int y;
		private boolean visible;
		private boolean focus;
		
		TMenu(Bitmap item, int x, int y) {
			image = item;
			this.x = x;
			this.y = y;
			visible = true;
			focus = false;
		}
		
		public void render(Canvas canvas) {
			if (image != null && visible) {
				// left half is the normal image, right half the focused one
				int width = image.getWidth() / 2;
				int height = image.getHeight();
				int sx = 0;
				int ex = width;
				if (focus) {
					sx += width;
					ex += width;
				}

				// For a 200x60 image, the normal state draws source x 0..100 and the focused state
				// draws 100..200, both to x..x+100.
				canvas.drawBitmap(image, new Rect(sx,       0, ex,      height),
										 new Rect(x,        y, x + width, y + height), null);
			}
		}
		
		public void setPos(int x, int y) {
			this.x = x;
			this.y = y;
		}
		public int getX() { return x; }
		public int getY() { return y; }
		
		/**
		 * The hit box is half the image wide, with the right and bottom edges exclusive.
		 * getVisible runs first, so a null image returns false before it is measured.
		 */
		public boolean checkPos(int tx, int ty) {
			if (getVisible() && this.x <= tx && tx < this.x + image.getWidth() / 2 && this.y <= ty && ty < this.y + image.getHeight()) return true;
			else return false;
		}
		
		public void setVisible(boolean s) {
			visible = s;
		}
		public boolean getVisible() {
			return visible && image != null;
		}
		
		public void setFocused(boolean s) {
			// The canvas wipe is requested only when the focus state actually changes.
			if (focus != s) ((Avg)context).tcanvas.setWipe(1, null, 0);
			focus = s;
		}
		public boolean getFocused() {
			return focus && image != null;
		}
	}
	
	private TVIEW tview;
	
    private TMenu items[];

	private Context context;
	/**
	 * Once true, PInitialize skips the file check on later restarts.
	 */
	private boolean checkDownLaod = false;
	private int phase;
	private Bitmap bg = null;
	private Bitmap tryal = null;
	private String bgm = null;
	/**
	 * bgm2 replaces bgm when the BGM flag is 1. se is a base name for building se2.
	 */
	private String bgm2 = null;
	private String se = null;
	private String se2 = null;

	/**
	 * args reads "image,x,y,flag"; for example "img,100,200,true" puts the button at (100,200)
	 * with its flag on. Fewer than four fields, or non-numeric coordinates, throw exceptions that
	 * the constructor's catch blocks do not catch.
	 */
	private void setTMenu(int pos, String args) {
		String arg[] = args.split(",");
		items[pos]   = new TMenu(((Avg)context).tstorage.loadImage(arg[0]), Integer.parseInt(arg[1]), Integer.parseInt(arg[2]));

		((Avg)context).globaldata.flags.setTitleMenuFlag(pos, arg[3].equals("true"));
	}

	/**
	 * Unknown tags are ignored. A parse error stops reading and keeps the buttons read so far. Ids
	 * with no tag stay null and are skipped everywhere.
	 */
	TTitleMenu(Context context) {
		this.context = context;
		phase = PNone;
		tview = new TVIEW();
		items = new TMenu[MenuBufferCount];
		XmlResourceParser xrp = context.getResources().getXml(R.xml.xml_titlemenu);
		try {
			int eventType = xrp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if     (xrp.getName().equals("start")     ) setTMenu(MenuStart, xrp.nextText());
					else if(xrp.getName().equals("continue")  ) setTMenu(MenuContinue, xrp.nextText());
					else if(xrp.getName().equals("cgmode")    ) setTMenu(MenuCGMode, xrp.nextText());
					else if(xrp.getName().equals("bgmmode")   ) setTMenu(MenuBGMMode, xrp.nextText());
					else if(xrp.getName().equals("memorymode")) setTMenu(MenuMemoryMode, xrp.nextText());
					else if(xrp.getName().equals("config")    ) setTMenu(MenuConfig, xrp.nextText());
					else if(xrp.getName().equals("site")      ) setTMenu(MenuSite, xrp.nextText());
					else if(xrp.getName().equals("end")       ) setTMenu(MenuEnd, xrp.nextText());
					else if(xrp.getName().equals("extra")     ) setTMenu(MenuExtra, xrp.nextText());
					else if(xrp.getName().equals("return")    ) setTMenu(MenuReturn, xrp.nextText());
					else if(xrp.getName().equals("start1")    ) setTMenu(MenuStart1, xrp.nextText());
					else if(xrp.getName().equals("bgm")       ) bgm = xrp.nextText();
					else if(xrp.getName().equals("bgm2")      ) bgm2 = xrp.nextText();
					else if(xrp.getName().equals("se")        ) se = xrp.nextText();
				}
				// nextText moves past the tag's text, so next() continues from its end tag.
				eventType = xrp.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		xrp.close();
	}
	

	private boolean isFocus() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].getFocused()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Each setFocused(false) that changes state already requests a wipe, and one more is requested
	 * after the loop.
	 */
	private void resetFocus() {
		boolean flag = false;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].getFocused()) {
				items[i].setFocused(false);
				flag = true;
			}
		}

		if (flag) ((Avg)context).tcanvas.setWipe(1, null, 0);
	}

	public void start(int mode) {
		// When the current mode is ModeStart1, the argument is ignored and cursor, page and
		// selection are kept.
		if(this.mode == ModeStart1){
			this.mode = ModeStart1;
		}else{
			tview.cursor = 0;
			tview.page   = 0;
			selected = -1;
			page = 0;
			this.mode = mode;
		}
		initialize();
	}

	public void restart() {
		initialize();
		
	}
	
	/**
	 * Each call reloads the screen state and sets phase back to PInitialize, so the next tick
	 * redoes setup.
	 */
	public void initialize() {
		// 背景の読み込み
		if(((Avg)context).settings.TitleBgFlagNumUse){
			// フラグを読み込んでそれでアクセスする
			int gflag = ((Avg)context).globaldata.flags.getGlobalFlag(((Avg)context).settings.TitleBgFlagNum);
			// The global flag picks the image; a flag of 3 loads "title3".
			bg = ((Avg)context).tstorage.loadImage("title"+gflag);
		}else{
			bg = ((Avg)context).tstorage.loadImage("title");
		}
		// BGMの読み込み
		if(((Avg)context).settings.TitleBgmFlagNumUse){
			int tbgmflag = ((Avg)context).globaldata.flags.getGlobalFlag(((Avg)context).settings.TitleBgmFlagNum);
			if(tbgmflag == 1){
				// bgm is overwritten in place, so later calls keep bgm2 even if the flag changes
				// back.
				bgm = bgm2;
			}
		}
		// SEを読む
		if(((Avg)context).settings.TitleSeFlagNumUse){
			int tseflag = ((Avg)context).globaldata.flags.getGlobalFlag(((Avg)context).settings.TitleSeFlagNum);
			// With se "x" and flag 2, the name becomes "x2.snd".
			se2 = se + tseflag + ".snd";
		}
		

		/* 購入フラグONをフラグに転送する */
		Avg.avg(context).globaldata.flags.setTitleMenuFlag(MenuSite, !Avg.avg(context).authentication.bought);
		
		((Avg)context).tmediaplayer.stopall(true);
		((Avg)context).tstorage.saveGlobalData();
		// The purchase button is switched on only for a copy that has not been bought.
		tview.visible           = true;
		((Avg)context).setGameMenuEnabled(false);

		((Avg)context).memoryScriptFile = null;
		((Avg)context).memoryLabelName  = null;
		((Avg)context).localdata.script.initialize();
		((Avg)context).localdata.flags.initialize();
		((Avg)context).tlog.clear();
		
		phase = PInitialize;
	}
	
	public void hide() {
		if (tview != null) tview.visible = false;
	}
	
	private int selected;
	private int mode;
	private int page;
	/**
	 * Input waits while save/load is open. The focus is cleared while the game menu is shown.
	 */
	public void tick(TKey key) {
		if (((Avg)context).tSaveLoad.getVisible()) return;
		
		if (((Avg)context).tGameMenu != null && ((Avg)context).tGameMenu.getVisibility()) if (isFocus()) resetFocus();
		switch (phase) {
			case PInitialize:
				((Avg)context).tcanvas.setWipe(2, null, 0);
				// Both branches start at PLoadBGM, and the check below may change that to
				// PCheckDownLoad.
				if (checkDownLaod) {
					phase = PLoadBGM;
				} else {
					phase = PLoadBGM;

					boolean bought = ((Avg)context).authentication.bought;
					// ファイルチェック
					XmlResourceParser xrp = context.getResources().getXml(R.xml.xml_downloadfiles2);
					try {
						int eventType = xrp.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if(eventType == XmlPullParser.START_TAG) {
								// A bought copy checks the "file" tags and a trial copy checks the
								// "trial" tags. The first missing file sets the status to 0, and
								// break leaves only the while loop.
								if (xrp.getName().equals(bought ? "file" : "trial") && !((Avg)context).tstorage.checkFile(xrp.nextText())) {
									((Avg)context).globaldata.environment.setDownloadedFiles(0);
									break;
								}
							}
							eventType = xrp.next();
						}
					} catch (XmlPullParserException e) {
					} catch (IOException e) {
					}
					xrp.close();
					
					// A bought copy needs status 2. A trial copy accepts any nonzero status.
					int status = ((Avg)context).globaldata.environment.getDownloadedFiles();
					if (bought) {
						// フルバージョン
						if (status != 2) {
							((Avg)context).tDownloadFiles2.start(true);
							phase = PCheckDownLoad;
						}
						else phase = PLoadBGM;
					} else {
						// お試しバージョン
						if (status == 0) {
							((Avg)context).tDownloadFiles2.start(false);
							phase = PCheckDownLoad;
						}
						else phase = PLoadBGM;
					}
					// Set after the first check, whatever its outcome.
					checkDownLaod = true;
				}
				break;
			// Waits for the downloader. A result of 1 shows a dialog whose OK and cancel both set
			// PEnd, and the next tick then finishes the app.
			case PCheckDownLoad:
				if (!((Avg)context).tDownloadFiles2.isBusy()) {
					if (((Avg)context).tDownloadFiles2.getResult() == 1) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setMessage("処理を中断しました\nゲームを終了します");
						alertDialogBuilder.setPositiveButton("確認",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								phase =	 PEnd;
							}
						});
						alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								phase =	 PEnd;
							}
						});
						alertDialogBuilder.setCancelable(true);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
	
						phase = -1;
					} else {
						phase = PLoadBGM;
					}
				}
				break;
			// The BGM loops on channel 0. The flag-selected SE plays once on channel 1.
			case PLoadBGM:
				((Avg)context).tmediaplayer.play(0, bgm, true, 0);
				
				// SEを読む
				if(((Avg)context).settings.TitleSeFlagNumUse){		
					((Avg)context).tmediaplayer.play(1, se2, false, 1);
				}
				
				phase = PTick;
				break;
				
			// Pending modes are consumed here, so ModeStart1 outlives start() only until the first
			// PTick.
			case PTick:
				if(mode == ModeMemoryMode){
					mode = ModeNormal;
					((Avg)context).tmemorymode.show();
					phase  = PTickMemoryMode;
					break;
				}else if(mode == ModeStart1){
					mode = ModeNormal;
				}
				// 戻るボタン
				if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (page == 1) {
						page = 0;
						((Avg)context).tcanvas.setWipe(1, null, 0);
					} else {
						((Avg)context).avgFinish();
					}
				} else {
					// keyAction returns -1 when nothing was chosen, which matches no case.
					switch (keyAction(key)) {
						// setPhase hands control to Avg with a phase number; bg and tview.visible
						// are cleared so this screen stops drawing.
						case MenuStart:
							bg        = null;
							tview.visible = false;
							((Avg)context).cleanScript();
							((Avg)context).setPhase(40);
							break;
						case MenuContinue:
							((Avg)context).tSaveLoad.showLoad(6);
							break;
						case MenuCGMode:
							((Avg)context).tcgmode.show();
							phase = PTickCGMode;	
							break;
						case MenuBGMMode:
							((Avg)context).tbgmmode.show();
							phase = PTickBGMMode;
							break;
						case MenuMemoryMode:
							((Avg)context).tmemorymode.show();
							phase = PTickMemoryMode;
							break;
						case MenuConfig:
							((Avg)context).tconfig.show();
							break;
						case MenuSite:
							showPurchaseDialog();
							break;
						case MenuEnd:
							((Avg)context).avgFinish();
							break;
						case MenuExtra:
							page = 1;
							break;
						case MenuReturn:
							page = 0;
							break;
						// Stops the title BGM first, and marks ModeStart1 so the next start()
						// keeps this mode.
						case MenuStart1:
							((Avg)context). tmediaplayer.stop(0,true);
							bg        = null;
							tview.visible = false;
							((Avg)context).tcanvas.setWipe(2, null, 0);
							((Avg)context).cleanScript();
							((Avg)context).setPhase(41);
							mode = ModeStart1;
							break;
					}
				}
				break;
			// Each sub-screen keeps input until its tick returns false.
			case PTickCGMode:
				if (!((Avg)context).tcgmode.tick(key)) {
					phase = PTick;
				}
				break;
			case PTickBGMMode:
				if (!((Avg)context).tbgmmode.tick(key)) {
					// Leaving BGM mode goes through PLoadBGM to restart the title BGM and SE.
					phase = PLoadBGM;
				}
				break;
			case PTickMemoryMode:
				if (!((Avg)context).tmemorymode.tick(key)) {
					// If memory mode chose a script, control passes to Avg phase 44. Otherwise the
					// title music restarts.
					if(((Avg)context).memoryScriptFile != null){
						((Avg)context).setPhase(44);
						bg        = null;
						tview.visible = false;			
					}else{
						phase = PLoadBGM;
					}

				}
				break;
			case PEnd:
				((Avg)context).avgFinish();
				break;
		}
		
		// Back is consumed so it is not handled again outside this screen.
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) key.setKeyCode(0);
	}
	
	/**
	 * S_Down focuses the first item under the down point. A single, double or long tap returns the
	 * focused item and clears all focus. S_Move or S_LongMove keeps focus only while both the down
	 * point and the current point are inside the item. S_Fling drops all focus. Only items that
	 * exist, have their flag on and are on the current page are considered.
	 */
	private int keyAction(TKey key) {
		
		// Stays -1 unless a tap finds a focused item.
		int sel = -1;
		int status = key.getStatus();
		
		if (status == TKey.S_Down) {
			TPoint dp = key.getDownPoint();
			
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && ((Avg)context).globaldata.flags.getTitleMenuFlag(i) && checkButton(i) && dp != null) {
					if (items[i].checkPos(dp.x, dp.y)) {
						items[i].setFocused(true);
						// Stops at the first hit, so overlapping buttons favour the lower id.
						break;
					}
				}
			}
		}
		else if (key.isTap()) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && ((Avg)context).globaldata.flags.getTitleMenuFlag(i) && checkButton(i)) {
					if (items[i].getFocused()) sel = i;
					items[i].setFocused(false);
				}
			}
			// The tap is cleared once it is read.
			key.clear();
			key.clearKeyCode();
		}
		else if (status == TKey.S_Move || status == TKey.S_LongMove) {
			TPoint dp = key.getDownPoint();
			TPoint cp = key.getCurrentPoint();
			
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && ((Avg)context).globaldata.flags.getTitleMenuFlag(i) && checkButton(i)) {
					boolean focus = false;
					
					if (dp != null && cp != null) {
						// Focus needs both the down point and the current point inside the item,
						// so dragging out cancels the press.
						if (items[i].checkPos(dp.x, dp.y) && items[i].checkPos(cp.x, cp.y)) focus = true;
					}
					items[i].setFocused(focus);
				}
			}
		}
		else if (status == TKey.S_Fling) {
			TPoint dp = key.getDownPoint();
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && ((Avg)context).globaldata.flags.getTitleMenuFlag(i) && checkButton(i)) {
					// A fling that began on an eligible button is consumed.
					if (dp != null && items[i].checkPos(dp.x, dp.y)) {
						key.clear();
						key.clearKeyCode();
					}
					items[i].setFocused(false);
				}
			}
		}

		return sel;
	}
	
	/**
	 * Page 0 shows Start, Continue, Config, Site, End and Extra. Page 1 shows CGMode, BGMMode,
	 * MemoryMode, Return and Start1. Any other page value shows every button.
	 */
	private boolean checkButton(int ref) {
		if (page == 0) {
			if (ref == MenuCGMode) return false;
			if (ref == MenuBGMMode) return false;
			if (ref == MenuMemoryMode) return false;
			if (ref == MenuReturn) return false;
			if (ref == MenuStart1) return false;
		} else if (page == 1) {
			if (ref == MenuStart) return false;
			if (ref == MenuContinue) return false;
			if (ref == MenuConfig) return false;
			if (ref == MenuSite) return false;
			if (ref == MenuEnd) return false;
			if (ref == MenuExtra) return false;
		}
		return true;
	}
	
	/**
	 * Buttons are drawn only if they exist, their flag is on and they belong to the current page;
	 * the same filter keyAction uses.
	 */
	public void render(Canvas canvas) {
		if (tview.visible) {
			// 背景
			if (bg != null) TF.DrawBitmap(canvas, bg, 0, 0);
			else {
				// Falls back to black when no background is loaded, including after Start clears
				// bg.
				canvas.drawRGB(0, 0, 0);
			}
			
			// お試し版ロゴ
			if (tryal != null && !((Avg)context).authentication.bought) TF.DrawBitmap(canvas, tryal, ((Avg)context).settings.tryalLogoX, ((Avg)context).settings.tryalLogoY);
			
			// メニュー
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && ((Avg)context).globaldata.flags.getTitleMenuFlag(i) && checkButton(i)) {
					items[i].render(canvas);
				}
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////
	/// 購入関係
	////////////////////////////////////////////////////////////////////////////////////
	// サイトへ飛ぶ/購入するボタンを押した。
	//------------------------
	// 購入確認ダイアログを表示
	//------------------------
	public void showPurchaseDialog() {
		((Avg)context).tAuth.showPurchaseDialog();
	}
	// サイトにとぶボタンを隠す
	public void siteButtonhide(){
		// Recomputes the purchase button flag from the bought state and requests a redraw.
		Avg.avg(context).globaldata.flags.setTitleMenuFlag(MenuSite, !Avg.avg(context).authentication.bought);
		Avg.avg(context).tcanvas.setWipe(1, null, 0);

	}
	
}
