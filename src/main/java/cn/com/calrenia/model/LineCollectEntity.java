/*
 * ORMLite-mapped, serializable record keyed by id. It stores a line identity (city, line number,
 * upDown) together with a name, an end stop name and an update time string.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LineCollectEntity implements Serializable {

	/**
	 * Caller-supplied primary key. Saving a second record with the same id targets the same row
	 * rather than adding a new one.
	 */
	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	/**
	 * upDown is a numeric column and lineUpdown a separate string column. They are stored
	 * independently, and nothing in this class keeps them in step.
	 */
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public String lineUpdown;
	@DatabaseField
	public String lineName;
	@DatabaseField
	public String endStopName;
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

	public Integer getLineNo() {
		return lineNo;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	public String getLineUpdown() {
		return lineUpdown;
	}

	public void setLineUpdown(String lineUpdown) {
		this.lineUpdown = lineUpdown;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getEndStopName() {
		return endStopName;
	}

	public void setEndStopName(String endStopName) {
		this.endStopName = endStopName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Includes every column in declaration order, so one call logs a whole record.
	 */
	@Override
	public String toString() {
		return "LineCollectEntity [id=" + id + ",cityNo=" + cityNo + ",lineNo=" + lineNo + ",upDown=" + upDown
				+ ",lineUpdown=" + lineUpdown + ",lineName=" + lineName + ",endStopName=" + endStopName + ",updateTime="
				+ updateTime + "]";
	}

}
