/*
 * Lists each SimUtil type whose bits are set in mobile, in the order CM, CU, CT; 0 gives an empty
 * list.
 */
package cn.com.calrenia.util;

import java.util.ArrayList;

/**
 * 城市支持的运营商：mobile 按位表示（移动 1，联通 2，电信 4，7 为全部）
 */
public class GetNet {

	public static ArrayList<Integer> getResult(int mobile) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		int[] types = { SimUtil.TYPE_CM, SimUtil.TYPE_CU, SimUtil.TYPE_CT };
		for (int type : types) {
			if ((mobile & type) != 0)
				result.add(type);
		}
		return result;
	}
}
