/*
 * A deliver as readResPack returns it; for a mobile message the status fields stay at 0 and null.
 */
package com.jalravo.cmpp;

/**
 * Deliver：status_rpt为1时是状态报告，status_from_rpt为其状态
 */
public class cmppe_deliver_result extends cmppe_result {
	public int status_rpt;
	public String status_from_rpt;
}
