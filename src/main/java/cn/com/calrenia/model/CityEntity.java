/*
 * ORMLite-mapped, serializable city record keyed by no. It holds names, a provider, and sync and
 * plan values, and every field is public and also has a getter and setter.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CityEntity implements Serializable {

	/**
	 * no is the primary key and the caller supplies it; nothing generates it. Two records with the
	 * same no therefore refer to one row.
	 */
	@DatabaseField(id = true)
	public Integer no;
	@DatabaseField
	public String cityName;
	@DatabaseField
	public String provinceName;
	/**
	 * mobile and isTest are stored as Integer rather than boolean, so null, zero and any other
	 * value stay distinct.
	 */
	@DatabaseField
	public Integer mobile;
	@DatabaseField
	public String syncTime;
	@DatabaseField
	public String provider;
	@DatabaseField
	public Integer isTest;
	@DatabaseField
	public String cityIn;
	@DatabaseField
	public Integer planTime;

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public Integer getMobile() {
		return mobile;
	}

	public void setMobile(Integer mobile) {
		this.mobile = mobile;
	}

	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public Integer getIsTest() {
		return isTest;
	}

	public void setIsTest(Integer isTest) {
		this.isTest = isTest;
	}

	public String getCityIn() {
		return cityIn;
	}

	public void setCityIn(String cityIn) {
		this.cityIn = cityIn;
	}

	public Integer getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Integer planTime) {
		this.planTime = planTime;
	}

	/**
	 * Prints every field but planTime, so two records that differ only in planTime print the same.
	 */
	@Override
	public String toString() {
		return "CityEntity [no=" + no + ",cityName=" + cityName + ",provinceName=" + provinceName + ",mobile="
				+ mobile + ",syncTime=" + syncTime + ",provider=" + provider + ",isTest=" + isTest + ",cityIn="
				+ cityIn + "]";
	}

}
