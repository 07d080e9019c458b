/*
 * Submit reply as readResPack builds it: msg_id holds the id bytes taken from CMPPESubmitResult,
 * untrimmed.
 */
package com.jalravo.cmpp;

/**
 * Submit应答
 */
public class cmppe_submit_result extends cmppe_result {
	public byte[] msg_id;
}
