package net.torrario.avg.framework.twit;

import twitter4j.Twitter;

public class TwitterMurmurs {
	private Twitter twitter;

	public TwitterMurmurs(Twitter twitter) {
		this.twitter = twitter;
	}

	public int tweet2(String text) {
		return -1;
	}

	public int tweet2(String text, String path) {
		return -1;
	}
}
