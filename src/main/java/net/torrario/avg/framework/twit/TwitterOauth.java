/*
 * Runs the OAuth sign-in as two steps of one Activity. onCreate reads the TwitterSettings passed
 * in the Intent, gets a request token for the callback URL and opens the authorization page in a
 * viewer. When the callback arrives, onNewIntent exchanges the request token and the verifier from
 * the callback URL for an access token and stores it. mTwitter and mRequestToken are kept in
 * fields because onNewIntent needs the same objects that onCreate created.
 */
package net.torrario.avg.framework.twit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * ツイッター認証画面：リクエストトークンを取得して認証ページを開き、
 * コールバックで受け取ったverifierでアクセストークンを取得・保存して終了する
 */
public class TwitterOauth extends Activity {
	private TwitterSettings twitconst;
	private Twitter mTwitter;
	private RequestToken mRequestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitconst = (TwitterSettings) getIntent().getSerializableExtra("TwitterSettings");
		// getTwitterInstance also stores twitconst in TwitterUtils, which storeAccessToken needs
		// later in onNewIntent.
		mTwitter = TwitterUtils.getTwitterInstance(this, twitconst);
		try {
			// If getting the request token fails, the Activity finishes at once without opening a
			// page.
			mRequestToken = mTwitter.getOAuthRequestToken(twitconst.callback_url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mRequestToken.getAuthorizationURL())));
		} catch (TwitterException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// The verifier is read from the callback URI query parameter whose name is configured
			// in param_oauth_verifier.
			TwitterUtils.storeAccessToken(this, mTwitter.getOAuthAccessToken(mRequestToken,
					intent.getData().getQueryParameter(twitconst.param_oauth_verifier)));
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		// Finishes whether or not the exchange succeeded; on failure no token is stored.
		finish();
	}
}
