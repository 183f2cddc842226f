package com.example.zwjxt.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体基类：可序列化（通过 Intent / Bundle 传递），并从服务器返回的 JSON 对象填充自身字段。
 */
public abstract class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 把一个 JSON 对象的键值写入本实体的字段。
	 */
	public abstract void JsonToField(JSONObject obj) throws JSONException;

}
