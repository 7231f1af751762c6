/*
 * Single-method callback that AppHandler calls with a result of type T.
 */
package cn.com.calrenia.base;

public interface AppCallback<T> {
	public void call(T data);
}
