package com.example.shanghuoclient.utils;

public class JsonWriter {

	private StringBuilder _sb = null;

	/**
	 * 初始化JsonWriter空实例
	 */
	public JsonWriter() {
		_sb = new StringBuilder();
	}

	/**
	 * 使用指定初始容量构造JsonWriter实例
	 * 
	 * @param capacity
	 *            初始容量
	 */
	public JsonWriter(int capacity) {
		_sb = new StringBuilder(capacity);
	}

	/**
	 * 使用StringBuilder构造JsonWriter实例
	 * 
	 * @param sb
	 *            StringBuilder对象
	 */
	public JsonWriter(StringBuilder sb) {
		_sb = sb;
	}

	/**
	 * 获取Json字符串
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return (_sb.charAt(_sb.length() - 1) == ',' ? _sb.substring(0,
				_sb.length() - 1) : _sb.toString());
	}

	/**
	 * 写对象开始
	 */
	public void writeStartObject() {
		_sb.append('{');
	}

	/**
	 * 写对象结束
	 */
	public void writeEndObject() {
		int length = _sb.length();
		if (_sb.charAt(length - 1) == ',')
			_sb.setLength(length - 1);
		_sb.append("},");
	}

	/**
	 * 写数组开始
	 */
	public void writeStartArray() {
		_sb.append('[');
	}

	/**
	 * 写数组结束
	 */
	public void writeEndArray() {
		int length = _sb.length();
		if (_sb.charAt(length - 1) == ',')
			_sb.setLength(length - 1);
		_sb.append("],");
	}

	/**
	 * 写Json属性名
	 * 
	 * @param name
	 *            属性名
	 */
	public void writeName(String name) {
		_sb.append('"');
		_sb.append(name);
		_sb.append("\":");
	}

	/**
	 * 写Json字符串值
	 * 
	 * @param value
	 *            属性值
	 */
	public void writeValue(String value) {
		_sb.append('"');
		_sb.append(value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t"));
		_sb.append("\",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, String value) {
		write(name, value, true);
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 * @param encode
	 *            是否要进行转义
	 */
	public void write(String name, String value, boolean encode) {
		writeName(name);
		_sb.append('"');

		if (!encode) {
			_sb.append(value);
			_sb.append("\",");
			return;
		}

		char ch;
		int begin = -1;

		for (int i = 0, length = value.length(); i < length; i++) {
			ch = value.charAt(i);

			if (ch < 32 || ch > 127 || ch == '\"' || ch == '\\') {
				if (begin != -1) {
					_sb.append(value, begin, i);
					begin = -1;
				}

				switch (ch) {
				case '\t':
					_sb.append("\\t");
					break;
				case '\n':
					_sb.append("\\n");
					break;
				case '\r':
					_sb.append("\\r");
					break;
				case '\\':
				case '\"':
					_sb.append('\\');
					_sb.append(ch);
					break;
				default:
					_sb.append("\\u");
					_sb.append(String.format("%04X", Integer.valueOf(ch)));
					break;
				}
			} else if (begin == -1)
				begin = i;
		}

		if (begin != -1)
			_sb.append(value, begin, value.length());

		_sb.append("\",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, int value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, long value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, float value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, double value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, boolean value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, int[] value) {
		writeName(name);
		_sb.append('[');

		for (int i = 0; i < value.length; i++) {
			_sb.append(value[i]);

			if (i + 1 != value.length)
				_sb.append(',');
		}

		_sb.append(']');
		_sb.append(",");
	}

	/**
	 * 写Json属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void write(String name, JsonWriter value) {
		writeName(name);
		_sb.append(value);
		_sb.append(",");
	}
}
