/*
 * One membership of a light in a group; MainActivity keeps one per group-and-address pair, so a
 * light can belong to several groups.
 */
package com.ixtavia.dream.ble.db;

import java.io.Serializable;

/**
 * A light in a named group.
 */
public class GroupDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String groupName;
	public String address;
	public String name;

	public GroupDevice(String groupName, String address, String name) {
		this.groupName = groupName;
		this.address = address;
		this.name = name;
	}
}
