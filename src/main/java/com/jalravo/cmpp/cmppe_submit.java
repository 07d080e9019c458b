/*
 * Maps the C-style setters onto CMPPESubmit's setters. Fixed-width byte arrays are cut at their
 * first zero byte before being passed on, while single values and the destination rows pass
 * through as given.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;

/**
 * 旧接口名下的CMPPESubmit；定长补0的数组按C字符串取到第一个0字节为止
 */
public class cmppe_submit extends CMPPESubmit {

	/**
	 * Returns the bytes before the first zero, e.g. {'9','4',0,0} gives {'9','4'}; with no zero
	 * the whole array is copied, and with a leading zero an empty one.
	 */
	private static byte[] cut(byte[] b) {
		int i = 0;
		while (i < b.length && b[i] != 0) {
			i++;
		}
		return java.util.Arrays.copyOf(b, i);
	}

	public void set_icpid(byte[] icpid) throws OutOfBoundsException {
		setSpId(cut(icpid));
	}

	public void set_svctype(byte[] svctype) throws OutOfBoundsException {
		setServiceType(cut(svctype));
	}

	public void set_feetype(byte feetype) throws OutOfBoundsException {
		setFeeType(feetype);
	}

	public void set_infofee(int infofee) {
		setFee(infofee);
	}

	public void set_protoid(byte protoid) {
		setProtocolId(protoid);
	}

	public void set_msgmode(byte msgmode) throws OutOfBoundsException {
		setMessageMode(msgmode);
	}

	public void set_priority(byte priority) throws OutOfBoundsException {
		setPriority(priority);
	}

	public void set_validate(byte[] validate) {
		setValidity(cut(validate));
	}

	public void set_schedule(byte[] schedule) {
		setSchedule(cut(schedule));
	}

	public void set_feeutype(byte feeutype) throws OutOfBoundsException {
		setFeeUserType(feeutype);
	}

	public void set_feeuser(byte[] feeuser) {
		setFeeUser(cut(feeuser));
	}

	public void set_srcaddr(byte[] srcaddr) {
		setSrcAddress(cut(srcaddr));
	}

	/**
	 * Not cut: each destination row is passed as it is.
	 */
	public void set_dstaddr(byte[][] dstaddr) {
		setDestAddress(dstaddr);
	}

	public void set_ducount(byte ducount) throws OutOfBoundsException {
		setDestCount(ducount);
	}

	/**
	 * msglen is narrowed to a byte, so 140 is kept as -116, the same eight bits.
	 */
	public void set_msg(byte msgfmt, int msglen, byte[] msg) {
		setMsgFormat(msgfmt);
		setMsgLength((byte) msglen);
		setMsgContent(msg);
	}
}
