/*
 * A TextView whose setExText passes the string through ExUtils.convertTag, then renders it with
 * Html.fromHtml. Image sources are resolved as drawable resource names in the app's package and
 * scaled up by 1.25.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 拡張TextViewです。
 * 
 */
public class ExTextView extends TextView {
	private Context context;

	private Html.ImageGetter exGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// An img source is looked up by drawable name, and an id of 0 means no such resource,
			// so null is returned.
			int id = getResources().getIdentifier(source, "drawable",
					context.getPackageName());
			if (id == 0) return null;
			Drawable d = getResources().getDrawable(id);
			// A 40x33 drawable becomes 50x41, because the int cast truncates 41.25.
			int width = (int) (d.getIntrinsicWidth() * 1.25);
			int height = (int) (d.getIntrinsicHeight() * 1.25);
			d.setBounds(0, 0, width, height);
			return d;
		}
	};

	public ExTextView(Context context) {
		super(context);
		this.context = context;
	}

	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ExTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 基本的にはsetText()の拡張と思ってください。
	 */
	public void setExText(String str) {
		CharSequence cs = Html.fromHtml(ExUtils.convertTag(str), exGetter, null);
		setText(cs);
	}
}
