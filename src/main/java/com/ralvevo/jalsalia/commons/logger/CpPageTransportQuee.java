/*
 * Synchronized singly linked FIFO of page snapshots, capped at 20 nodes, that drops the oldest
 * node when full.
 */
package com.ralvevo.jalsalia.commons.logger;

import java.io.Serializable;

public class CpPageTransportQuee implements Serializable{

	private static final long serialVersionUID = -3552188265944157761L;
	private static final int max = 20;
	public CpPageTransportModel head,tail;
	public int count = 0;

	/**
	 * 入队, 队列已满时先丢弃最早的元素
	 */
	public synchronized void enqueue(CpPageTransportModel m) {
		// Evicting before appending keeps count at most 20: at 20 it drops to 19, then the append
		// brings it back to 20.
		if(count == max && head != null){
			head = head.next;
			if(head == null){
				tail = null;
			}
			count--;
		}
		if(tail != null){
			tail.next = m;
			tail = m;
			count++;
		}else if(head == null){
			tail = m;
			head = m;
			count++;
		}
	}

}
