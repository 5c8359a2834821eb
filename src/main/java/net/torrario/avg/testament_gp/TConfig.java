/*
 * Builds a volume dialog with one slider each for BGM and SE. Every slider move is written to
 * globaldata and applied to the players at once. The global data is saved when the dialog is
 * dismissed in any way, not only through OK.
 */
package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 環境設定ダイアログ（BGMとSEの音量）。変更はすぐ鳴っている音に反映し、閉じたときに保存する。
 */
public class TConfig {
	private Avg avg;

	TConfig(Avg avg) {
		this.avg = avg;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(avg);
		layout.setOrientation(LinearLayout.VERTICAL);
		addVolume(layout, R.string.config_caption_bgm_volume, 0);
		addVolume(layout, R.string.config_caption_se_volume, 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(avg);
		builder.setView(layout);
		builder.setPositiveButton("OK", null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				avg.tstorage.saveGlobalData();
			}
		});
		builder.show();
	}

	/** 見出しcaptionと種類kind（0: BGM、1: SE）の音量のシークバー */
	private void addVolume(LinearLayout layout, int caption, final int kind) {
		TextView text = new TextView(avg);
		text.setText(caption);
		layout.addView(text);
		SeekBar bar = new SeekBar(avg);
		// The range 0 to 100 matches the volume range in TEnvironment.
		bar.setMax(100);
		bar.setProgress(avg.globaldata.environment.getVolume(kind));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// kind is the index into TEnvironment's volume array.
				avg.globaldata.environment.setVolume(kind, progress);
				avg.tmediaplayer.applyVolume();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
	}
}
