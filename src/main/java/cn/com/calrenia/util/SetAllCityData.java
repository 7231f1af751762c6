/*
 * Reorders a city list into two groups: entities whose isTest is 0, and all the others. Each group
 * is sorted by name with Chinese collation, and the non-zero group is placed first. Names are
 * sorted as plain strings and then matched back to their entities.
 */
package cn.com.calrenia.util;

import cn.com.calrenia.model.CityEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SetAllCityData {
	
	public static List<CityEntity> setData(List<CityEntity> list) {
		// The Collator for Locale.CHINA orders names by Chinese collation rules rather than by raw
		// char values.
		Comparator<Object> comparator = Collator
				.getInstance(Locale.CHINA);
		
		int city_size=0;
		int testCity_size = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsTest() == 0) {
				city_size=city_size+1;
			} else {
				testCity_size=testCity_size+1;
			}
		}
		String[] city=new String[city_size];
		String[] testcity=new String[testCity_size];
		int a=0;
		int b=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getIsTest()==0){
				city[a]= list.get(i).getCityName();
				++a;
			}else{
				testcity[b]= list.get(i).getCityName();
				++b;
			}
		}
		Arrays.sort(city, comparator);
		Arrays.sort(testcity,comparator);
		List<CityEntity> temp = new ArrayList<CityEntity>();
		for (int i = 0; i < city.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				// Entities are matched back by name within their group, each added once.
				if (city[i].equals(list.get(j).getCityName()) && list.get(j).getIsTest() == 0
						&& !temp.contains(list.get(j))) {
					temp.add(list.get(j));
				}
			}
		}

		// Going from the last name to the first and inserting each at index 0 keeps this group
		// ascending: sorted B, C gives C, then B, C.
		for (int i = testcity.length - 1; i >= 0; i--) {
			for (int j = 0; j < list.size(); j++) {
				if (testcity[i].equals(list.get(j).getCityName()) && list.get(j).getIsTest() != 0
						&& !temp.contains(list.get(j))) {
					temp.add(0, list.get(j));
				}
			}
		}
		return temp;
	}
}
