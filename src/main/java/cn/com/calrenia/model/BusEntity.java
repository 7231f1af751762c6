/*
 * Serializable value holder for one bus reading: stop positions, arrival and flag values, a time
 * string and coordinates. Each one is a public field and also has a matching getter and setter.
 */
package cn.com.calrenia.model;

import java.io.Serializable;

/**
 * No field carries a DatabaseField annotation, so unlike the other model classes here it declares
 * no ORMLite columns.
 */
public class BusEntity implements Serializable {

	public String id;
	/**
	 * All numeric fields use wrapper types, so each one stays null until it is set. Unboxing an
	 * unset value into a primitive throws NullPointerException.
	 */
	public Integer busStopSerial;
	public Integer curBusStop;
	public Integer nextBusStop;
	public Integer arrived;
	public Integer flag;
	public String busTime;
	public Double lat;
	public Double lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getBusStopSerial() {
		return busStopSerial;
	}

	public void setBusStopSerial(Integer busStopSerial) {
		this.busStopSerial = busStopSerial;
	}

	public Integer getCurBusStop() {
		return curBusStop;
	}

	public void setCurBusStop(Integer curBusStop) {
		this.curBusStop = curBusStop;
	}

	public Integer getNextBusStop() {
		return nextBusStop;
	}

	public void setNextBusStop(Integer nextBusStop) {
		this.nextBusStop = nextBusStop;
	}

	public Integer getArrived() {
		return arrived;
	}

	public void setArrived(Integer arrived) {
		this.arrived = arrived;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getBusTime() {
		return busTime;
	}

	public void setBusTime(String busTime) {
		this.busTime = busTime;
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
