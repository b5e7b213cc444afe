package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Identity for equals is the uuid alone, while hashCode hashes name and birth fields, so two equal
 * persons can hash differently.
 */
public class Person extends BirthData implements Serializable {

	private static final long serialVersionUID = -5382601522086505499L;

	private ArrayList<String> tags = new ArrayList<String>();

	private String name = "";

	private int gender = -1;

	private String mobile = "";

	public String getMobile() {
		return mobile;
	}

	private String location ="";
	
	private String uuid = "";

	private String remark = "";

	public void setMobile(String mobile) {

		this.mobile = mobile;
	}

	/**
	 * Copies only year, month, day and type; tags, name and the other own fields stay as they
	 * were.
	 */
	public void copyBirthData(BirthData bd){
		year = bd.getYear();
		month = bd.getMonth();
		day = bd.getDay();
		type = bd.getType();
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Replaces the whole tag list with this single tag.
	 */
	public void setTags(String tag) {
		tags.clear();
		addTag(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Accepted and dropped, so a later read never sees the value passed here.
	 */
	public void setTimestamp(long timeStamp) {
		// The timestamp is not kept.
	}

	public Person() {
	}
	
	public Person(int year, int month, int day) {
		super(year, month, day);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof Person) {
			Person person = (Person) o;
			return person.uuid.equals(getUuid());
		}
		return false;
	}
	
	public String getName() {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}

	public String getUuid() {
		if (StringUtils.isEmpty(uuid)) {
			return "";
		}
		return uuid;
	}

	public String getRemark() {
		return remark;
	}

	public String getLocation() {
		if (StringUtils.isEmpty(location)) {
			return "";
		}
		return location;
	}

	@Override
	public int hashCode() {
		// Month and day are padded to width two, e.g. name "A", 1990, 3, 7, type 0 gives "A1990 3
		// 70".
		String hashStr = getName() + getYear()
				+ String.format("%2d", (int)getMonth())//中间的2d会让出两个空位，如果不够则用空格填充
				+ String.format("%2d", (int)getDay())
				+getType();
		int result = hashStr.hashCode();
		return result;
	}

}
