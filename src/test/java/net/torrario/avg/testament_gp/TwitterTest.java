package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import net.torrario.avg.framework.twit.TwitterOauth;
import net.torrario.avg.servers.TwitterServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class TwitterTest extends AvgTestBase {
	/** The game menu's Twitter item while signed out: sign in through TwitterOauth, the browser following the stand-in's redirect. */
	private void signIn() throws Exception {
		shadowOf(avg).clickMenuItem(TGameMenu.MenuTwitter);
		Intent start = shadowOf(avg).getNextStartedActivity();
		assertEquals(TwitterOauth.class.getName(), start.getComponent().getClassName());
		ActivityController<TwitterOauth> oauth = Robolectric.buildActivity(TwitterOauth.class, start).setup();
		Intent browser = shadowOf(oauth.get()).getNextStartedActivity();
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		assertTrue(oauth.get().isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(avg);
	}

	private AlertDialog tweetDialog() {
		shadowOf(avg).clickMenuItem(TGameMenu.MenuTwitter);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void signInAndTweetTheScreenWithTheHashTag() throws Exception {
		launch();
		signIn();
		AlertDialog dialog = tweetDialog();
		assertEquals(TwitterServer.Name, shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		TwitterServer.Post post = twitter.posts.get(0);
		assertEquals(avg.getString(R.string.hash_tag), post.text);
		Bitmap image = BitmapFactory.decodeByteArray(post.media, 0, post.media.length);
		assertEquals(avg.tcanvas.getWidth(), image.getWidth());
		assertEquals(pixel(10, 10), image.getPixel(10, 10));
		assertEquals("\u30c4\u30a4\u30fc\u30c8\u3057\u307e\u3057\u305f\u3002", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signOutThenTheNextTwitterActionSignsIn() throws Exception {
		launch();
		signIn();
		tweetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		shadowOf(avg).clickMenuItem(TGameMenu.MenuTwitter);
		assertEquals(TwitterOauth.class.getName(), shadowOf(avg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tweetWithTheServerDownAnswersMinusOneAndSaysSo() throws Exception {
		launch();
		signIn();
		AlertDialog dialog = tweetDialog();
		twitter.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("\u30c4\u30a4\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, avg.tGameMenu.twitterMain.tweet("text", ""));
		assertTrue(twitter.posts.isEmpty());
	}
}
