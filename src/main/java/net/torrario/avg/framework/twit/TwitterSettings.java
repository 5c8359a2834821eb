/*
 * Carries the Twitter app settings and the preference key names as one Serializable object, so it
 * can be put in an Intent extra and read back in TwitterOauth.
 */
package net.torrario.avg.framework.twit;

import java.io.Serializable;

/**
 * ツイッター設定（R.xml.xml_twitterの値）
 */
public class TwitterSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	public String consumer_key;
	public String consumer_secret;
	public String callback_url;
	public String param_oauth_token;
	public String param_oauth_verifier;
	public String pref_key;
	public String sub_key_oauth_token;
	public String sub_key_oauth_token_secret;
	public String hash_tag;
}
