/*
 * Collects message texts in the order shown until cleared; getMessages returns the live list, so
 * changes made through it alter the log itself.
 */
package net.torrario.avg.testament_gp;

import java.util.ArrayList;
import java.util.List;

/**
 * タイトルで消されてから表示したメッセージの記録
 */
public class TLog {
	private ArrayList<String> messages = new ArrayList<String>();

	public void add(String message) {
		messages.add(message);
	}

	public void clear() {
		messages.clear();
	}

	/** 古い順 */
	public List<String> getMessages() {
		return messages;
	}
}
