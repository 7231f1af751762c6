/*
 * One reminder stored locally and mirrored to the reminder server by MinaService. MinaService
 * sends every public instance field of this class as JSON. Adding or renaming a public field
 * therefore changes both the table column and the message sent to the server.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 提醒；id 在本地生成，uuid 用于与服务器对应。
 * messageType：4 上车提醒，2 下车提醒，3 预约提醒；flag：1 开，2 关。
 */
public class ReminderEntity implements Serializable {

	/**
	 * Generated locally on insert; the server matches by uuid, which MinaService.addReminder fills
	 * with a random UUID before sending.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	/**
	 * Set once by addReminder and kept through later updates and deletes so the server can find
	 * the same reminder.
	 */
	@DatabaseField
	public String uuid;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public String lineName;
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public String stopName;
	@DatabaseField
	public Integer stopSerial;
	// 1 即将到站，2、3 提前一、两站
	@DatabaseField
	public Integer stopNum;
	@DatabaseField
	public String endStop;
	@DatabaseField
	public Integer flag;
	/**
	 * MinaService compares this with == 2 after unboxing, so it must not be null when a reminder
	 * is added, updated or deleted.
	 */
	@DatabaseField
	public Integer messageType;
	// 如 "3,6,"，1 为周一
	@DatabaseField
	public String week;
	// 如 "08:05"
	@DatabaseField
	public String alarmTime;
	@DatabaseField
	public String updateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public Integer getLineNo() {
		return lineNo;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public Integer getStopSerial() {
		return stopSerial;
	}

	public void setStopSerial(Integer stopSerial) {
		this.stopSerial = stopSerial;
	}

	public Integer getStopNum() {
		return stopNum;
	}

	public void setStopNum(Integer stopNum) {
		this.stopNum = stopNum;
	}

	public String getEndStop() {
		return endStop;
	}

	public void setEndStop(String endStop) {
		this.endStop = endStop;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
