/*
 * User preferences kept as int switches and values, with a hand-written JSON round trip. toJson
 * writes every field under a snake_case key, and fromJson reads the same keys back into this
 * instance, overwriting each field in place and returning the same object. Most fields also have
 * getters and setters; noticeCenter, listColor, showBirth and strategySubscribe are reached only
 * through the JSON pair. Because both methods name the keys by hand, adding a setting means
 * editing both key lists.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingEntity implements ApiModel {

	/**
	 * All settings are plain ints defaulting to 0, which is also what fromJson assigns when a key
	 * is absent.
	 */
	private int showDetailToFollowing;
	private int alertTime;
	private int noticeCenterBirthDay;
	private int vibrate;
	private int specialDay;
	private int fortuneSub;
	private int listColor;
	private int specialRemind;
	private int shareBirth;
	private int lichun;
	private int xusui;
	private int showBirth;
	private int autoBackup;
	private int privacyBirth;
	private int noticeCenter;
	private int strategySubscribe;
	private int autoAddNewBirth;
	private int birthReminder;

	public int getShowDetailToFollowing() {
		return showDetailToFollowing;
	}

	public void setShowDetailToFollowing(int showDetailToFollowing) {
		this.showDetailToFollowing = showDetailToFollowing;
	}

	public int getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(int alertTime) {
		this.alertTime = alertTime;
	}

	public int getNoticeCenterBirthDay() {
		return noticeCenterBirthDay;
	}

	public void setNoticeCenterBirthDay(int noticeCenterBirthDay) {
		this.noticeCenterBirthDay = noticeCenterBirthDay;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public int getSpecialDay() {
		return specialDay;
	}

	public void setSpecialDay(int specialDay) {
		this.specialDay = specialDay;
	}

	public int getFortuneSub() {
		return fortuneSub;
	}

	public void setFortuneSub(int fortuneSub) {
		this.fortuneSub = fortuneSub;
	}

	public int getSpecialRemind() {
		return specialRemind;
	}

	public void setSpecialRemind(int specialRemind) {
		this.specialRemind = specialRemind;
	}

	public int getShareBirth() {
		return shareBirth;
	}

	public void setShareBirth(int shareBirth) {
		this.shareBirth = shareBirth;
	}

	public int getLichun() {
		return lichun;
	}

	public void setLichun(int lichun) {
		this.lichun = lichun;
	}

	public int getXusui() {
		return xusui;
	}

	public void setXusui(int xusui) {
		this.xusui = xusui;
	}

	public int getAutoBackup() {
		return autoBackup;
	}

	public void setAutoBackup(int autoBackup) {
		this.autoBackup = autoBackup;
	}

	public int getPrivacyBirth() {
		return privacyBirth;
	}

	public void setPrivacyBirth(int privacyBirth) {
		this.privacyBirth = privacyBirth;
	}

	public void setBlessPublic(int blessPublic) {
		this.blessPublic = blessPublic;
	}

	public int getBlessPublic() {
		return blessPublic;
	}

	public int getAutoAddNewBirth() {return autoAddNewBirth;}

	public void setAutoAddNewBirth(int autoAddNewBirth) {this.autoAddNewBirth = autoAddNewBirth;}

	private int blessPublic;

	public int getBirthReminder() {
		return birthReminder;
	}

	public void setBirthReminder(int birthReminder) {
		this.birthReminder = birthReminder;
	}

	/**
	 * Builds a fresh JSON object from the current field values and returns its text; a
	 * JSONException is printed and whatever was put so far is still returned.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// The first four keys are written as string values, for example alertTime 30 becomes
			// "alert_time":"30", while the rest are written as JSON numbers; fromJson accepts both
			// forms.
			json.put("alert_time", "" + alertTime);
			json.put("notice_center", "" + noticeCenter);
			json.put("notice_center_birth_day", "" + noticeCenterBirthDay);
			json.put("vibrate", "" + vibrate);
			json.put("special_day", specialDay);
			json.put("fortune_sub", fortuneSub);
			json.put("list_color", listColor);
			json.put("special_remind", specialRemind);
			json.put("share_birth", shareBirth);
			// The keys for lichun and xusui carry an is_ prefix that the field names do not.
			json.put("is_lichun", lichun);
			json.put("is_xusui", xusui);
			json.put("show_birth", showBirth);
			json.put("auto_backup", autoBackup);
			json.put("privacy_birth", privacyBirth);
			json.put("show_detail_to_following", showDetailToFollowing);
			json.put("strategy_subscribe", strategySubscribe);
			json.put("bless_public", blessPublic);
			json.put("auto_add_new_birth", autoAddNewBirth);
			json.put("birth_reminder", birthReminder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Fills this instance from JSON text and returns it. When StringUtils.isEmpty reports the
	 * input empty, it returns null and leaves the fields untouched, so callers must handle a null
	 * result.
	 */
	public UserSettingEntity fromJson(final String json) {
		if (StringUtils.isEmpty(json))
			return null;
		try {
			// If the text is not a valid JSON object, the constructor throws before any field is
			// assigned, so a parse failure leaves every field as it was and still returns this.
			// optInt gives 0 for a missing key and parses numeric strings, so "alert_time":"30"
			// sets alertTime to 30.
			JSONObject obj = new JSONObject(json);
			alertTime = obj.optInt("alert_time");
			noticeCenter = obj.optInt("notice_center");
			noticeCenterBirthDay = obj.optInt("notice_center_birth_day");
			vibrate = obj.optInt("vibrate");
			specialDay = obj.optInt("special_day");
			fortuneSub = obj.optInt("fortune_sub");
			listColor = obj.optInt("list_color");
			specialRemind = obj.optInt("special_remind");
			shareBirth = obj.optInt("share_birth");
			lichun = obj.optInt("is_lichun");
			xusui = obj.optInt("is_xusui");
			showBirth = obj.optInt("show_birth");
			autoBackup = obj.optInt("auto_backup");
			privacyBirth = obj.optInt("privacy_birth");
			showDetailToFollowing = obj.optInt("show_detail_to_following");
			strategySubscribe = obj.optInt("strategy_subscribe");
			blessPublic = obj.optInt("bless_public");
			autoAddNewBirth = obj.optInt("auto_add_new_birth");
			birthReminder = obj.optInt("birth_reminder");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
