/*
 * ORMLite-mapped, serializable coordinate row. Each row ties a city, a line and an upDown value to
 * a serial number and a lat/lng pair.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class GisLineEntity implements Serializable {

	/**
	 * This primary key has no getter or setter, unlike the other columns, so code reads and writes
	 * it through the public field. It is not generated and must be set before create.
	 */
	@DatabaseField(id = true)
	public Integer id;

	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public Integer serial;
	@DatabaseField
	public Double lat;
	@DatabaseField
	public Double lng;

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

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public Integer getSerial() {
		return serial;
	}

	public void setSerial(Integer serial) {
		this.serial = serial;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

}
