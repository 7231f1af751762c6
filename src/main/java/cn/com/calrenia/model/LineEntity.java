/*
 * One bus line as an ORMLite row and a Serializable value. It holds the line number, city, name,
 * direction code, and up and down times and distances as text. ORMLite maps each annotated field
 * to a column of the same name.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 线路信息，按 cityNo 与 no 查询；服务器不给 id 时由数据库分配。
 */
public class LineEntity implements Serializable {

	/**
	 * id = true makes this the primary key with a value supplied by the object, not generated by
	 * the database.
	 */
	@DatabaseField(id = true)
	public Integer id;
	// 线路编号
	@DatabaseField
	public Integer no;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String name;
	// "1,2" 双向，"1" 单行线
	@DatabaseField
	public String lineUpDown;
	@DatabaseField
	public String upTime;
	@DatabaseField
	public String downTime;
	@DatabaseField
	public String upMile;
	@DatabaseField
	public String downMile;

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

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLineUpDown() {
		return lineUpDown;
	}

	public void setLineUpDown(String lineUpDown) {
		this.lineUpDown = lineUpDown;
	}

	public String getUpTime() {
		return upTime;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}

	public String getUpMile() {
		return upMile;
	}

	public void setUpMile(String upMile) {
		this.upMile = upMile;
	}

	public String getDownMile() {
		return downMile;
	}

	public void setDownMile(String downMile) {
		this.downMile = downMile;
	}

}
