/*
 * Holds the msgId of the short message to cancel, set through the C-style set_msgid.
 */
package com.jalravo.cmpp;

/**
 * 删除短信：要删除的短信的msgId
 */
public class cmppe_cancel {
	public String msg_id;

	public void set_msgid(String msg_id) {
		this.msg_id = msg_id;
	}
}
