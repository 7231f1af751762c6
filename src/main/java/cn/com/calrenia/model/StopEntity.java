/*
 * One stop on one direction of one line, with its coordinates, stop number and order on the line.
 * AppUtil.busStopData holds lists of these.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 线路上的站点；serial 为线路上从 1 开始的顺序。
 */
public class StopEntity implements Serializable {

	/**
	 * Primary key supplied by the object, not generated by the database.
	 */
	@DatabaseField(id = true)
	public Integer id;
	// 站点编号，车辆的 curBusStop 与之对应
	@DatabaseField
	public Integer no;
	@DatabaseField
	public String name;
	@DatabaseField
	public Integer serial;
	/**
	 * Double rather than double, so a stop without coordinates keeps null in lat and lng.
	 */
	@DatabaseField
	public Double lat;
	@DatabaseField
	public Double lng;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public Integer upDown;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

}
