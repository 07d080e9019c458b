/*
 * Something that can produce the pack to write; the head-only requests and replies get it from
 * CMPPEHead.getMessage.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;

/**
 * 向ISMG发送的消息
 */
public interface CMPPEMessage {
	CMPPEPack getMessage() throws OutOfBoundsException;
}
