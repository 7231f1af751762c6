/*
 * One announcement row holding a title, a time and content as text, the city it applies to, and a
 * read flag.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 公告；id 为服务器的编号，city 为 0 表示所有城市。
 */
public class NoticeEntity implements Serializable {

	/**
	 * Keyed by the server's number rather than a generated one, so the same notice maps to the
	 * same row.
	 */
	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public Integer city;
	@DatabaseField
	public String title;
	@DatabaseField
	public String time;
	@DatabaseField
	public String content;
	// 1 已读，0 未读
	@DatabaseField
	public Integer flag;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

}
