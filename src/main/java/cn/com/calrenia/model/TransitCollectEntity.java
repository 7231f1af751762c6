/*
 * ORMLite-mapped, serializable record keyed by id for a start stop and an end stop in a city. The
 * columns form a start block and an end block of the same shape, plus a transit stop, a plan flag
 * and an update time. Each field is public and also has a getter and setter. Unlike the other
 * collect entity, it has no toString override.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TransitCollectEntity implements Serializable {

	/**
	 * Caller-supplied primary key, not generated. It must be set before the record is created.
	 */
	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String startStop;
	@DatabaseField
	public String endStop;
	/**
	 * plan is a Boolean wrapper, so it can be null as well as true or false. getPlan returns that
	 * null unchanged, and using it directly in a condition throws NullPointerException.
	 */
	@DatabaseField
	public Boolean plan;
	/**
	 * transitStop is a plain string column with no link to the start or end fields. Any relation
	 * between them is up to the code that fills them.
	 */
	@DatabaseField
	public String transitStop;
	/**
	 * Start-side block: Integer line number, String line name, Integer and String upDown, and an
	 * Integer stop count. It mirrors the end-side block field for field.
	 */
	@DatabaseField
	public Integer startLineNo;
	@DatabaseField
	public String startLineName;
	@DatabaseField
	public Integer startUpDown;
	@DatabaseField
	public String startLineUpDown;
	@DatabaseField
	public Integer startStopNum;
	/**
	 * End-side block, with the same types and order as the start side above.
	 */
	@DatabaseField
	public Integer endLineNo;
	@DatabaseField
	public String endLineName;
	@DatabaseField
	public Integer endUpDown;
	@DatabaseField
	public String endLineUpDown;
	@DatabaseField
	public Integer endStopNum;
	/**
	 * updateTime is kept as a String, so sorting or comparing records by it depends on the string
	 * format the writer uses.
	 */
	@DatabaseField
	public String updateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public String getStartStop() {
		return startStop;
	}

	public void setStartStop(String startStop) {
		this.startStop = startStop;
	}

	public String getEndStop() {
		return endStop;
	}

	public void setEndStop(String endStop) {
		this.endStop = endStop;
	}

	public Boolean getPlan() {
		return plan;
	}

	public void setPlan(Boolean plan) {
		this.plan = plan;
	}

	public String getTransitStop() {
		return transitStop;
	}

	public void setTransitStop(String transitStop) {
		this.transitStop = transitStop;
	}

	public Integer getStartLineNo() {
		return startLineNo;
	}

	public void setStartLineNo(Integer startLineNo) {
		this.startLineNo = startLineNo;
	}

	public String getStartLineName() {
		return startLineName;
	}

	public void setStartLineName(String startLineName) {
		this.startLineName = startLineName;
	}

	public Integer getStartUpDown() {
		return startUpDown;
	}

	public void setStartUpDown(Integer startUpDown) {
		this.startUpDown = startUpDown;
	}

	public String getStartLineUpDown() {
		return startLineUpDown;
	}

	public void setStartLineUpDown(String startLineUpDown) {
		this.startLineUpDown = startLineUpDown;
	}

	public Integer getStartStopNum() {
		return startStopNum;
	}

	public void setStartStopNum(Integer startStopNum) {
		this.startStopNum = startStopNum;
	}

	public Integer getEndLineNo() {
		return endLineNo;
	}

	public void setEndLineNo(Integer endLineNo) {
		this.endLineNo = endLineNo;
	}

	public String getEndLineName() {
		return endLineName;
	}

	public void setEndLineName(String endLineName) {
		this.endLineName = endLineName;
	}

	public Integer getEndUpDown() {
		return endUpDown;
	}

	public void setEndUpDown(Integer endUpDown) {
		this.endUpDown = endUpDown;
	}

	public String getEndLineUpDown() {
		return endLineUpDown;
	}

	public void setEndLineUpDown(String endLineUpDown) {
		this.endLineUpDown = endLineUpDown;
	}

	public Integer getEndStopNum() {
		return endStopNum;
	}

	public void setEndStopNum(Integer endStopNum) {
		this.endStopNum = endStopNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
