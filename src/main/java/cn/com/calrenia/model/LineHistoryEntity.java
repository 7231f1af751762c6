/*
 * Records one line search in the local history table. It copies the line's number, city, name and
 * direction code, plus updateTime.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 线路查询历史；id 在本地生成，removeLineHistory 按 id 删除。
 */
public class LineHistoryEntity implements Serializable {

	/**
	 * generatedId lets the database assign the value on insert, so it stays null on a new object
	 * until it is saved.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public Integer no;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String name;
	@DatabaseField
	public String lineUpDown;
	@DatabaseField
	public String updateTime;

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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// Lists every column for logging, e.g. "LineHistoryEntity [id=3,no=12,cityNo=1,...]".
		return "LineHistoryEntity [id=" + id + ",no=" + no + ",cityNo=" + cityNo
				+ ",name=" + name + ",lineUpDown=" + lineUpDown + ",updateTime=" + updateTime + "]";
	}

}
