/*
 * Turns a JSON array string into an ArrayList of the element type the TypeToken names.
 */
package com.talrivan.faceworld.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class GsonParser {


	public static <T> ArrayList<T> getBeanListFromJson(String jsonString,
			TypeToken<ArrayList<T>> t) {
		ArrayList<T> list = new ArrayList<T>();

		try {
			Gson gson = new Gson();

			list = (ArrayList<T>) gson.fromJson(jsonString, t.getType());

		} catch (Exception e) {
			System.out.println(">>---解析出现问题,解错误!---<<");
		}

		return list;
	}
	
}
