/*
 * Response holder for a numeric status and a list of Thread1 entries, with plain getters and
 * setters.
 */
package com.callerix.cloudclassroom_tzgwykt.bean;

import java.util.List;

public class Discuss_Thread {
	private int status;
	private List<Thread1> thread;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<Thread1> getThread() {
		return thread;
	}
	public void setThread(List<Thread1> thread) {
		this.thread = thread;
	}
	
}
