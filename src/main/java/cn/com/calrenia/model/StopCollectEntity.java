/*
 * One saved stop for a city, shown by StopCollectAdapter through getStopName. A row holds only a
 * name, a city number and an update time, with no link to a line.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 收藏的站点；id 在本地生成。
 */
public class StopCollectEntity implements Serializable {

	/**
	 * Generated on insert and no column is unique, so the same stop name can be saved more than
	 * once unless the caller checks.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public String stopName;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String updateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
