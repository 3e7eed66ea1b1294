/*
 * Static helpers for a comma-joined id list; each one splits the list through items(), and the
 * deletions rebuild it with single commas.
 */
package com.solnodor.accompanycube.util;

/**
 * 以逗号分隔的 id 列表，按加入顺序排列（下标 0 最早）
 */
public class StringOperate {

	private static String[] items(String list) {
		// Null or empty means no items, because "".split(",") would otherwise yield one empty
		// item.
		return list == null || list.length() == 0 ? new String[0] : list.split(",");
	}

	public static boolean isExist(String list, String id) {
		for (String s : items(list)) {
			if (s.equals(id)) {
				return true;
			}
		}
		return false;
	}

	public static int getLength(String list) {
		return items(list).length;
	}

	public static String add(String list, String id) {
		// There is no duplicate check: add("3,5", "7") gives "3,5,7".
		return list == null || list.length() == 0 ? id : list + "," + id;
	}

	public static String delete(String list, int index) {
		StringBuilder sb = new StringBuilder();
		String[] items = items(list);
		for (int i = 0; i < items.length; i++) {
			// An index outside the list removes nothing, and delete("3,5,7", 1) gives "3,7".
			if (i != index) {
				sb.append(sb.length() == 0 ? "" : ",").append(items[i]);
			}
		}
		return sb.toString();
	}

	public static String delete(String list, String id) {
		StringBuilder sb = new StringBuilder();
		for (String s : items(list)) {
			// Every occurrence of id is removed, not just the first.
			if (!s.equals(id)) {
				sb.append(sb.length() == 0 ? "" : ",").append(s);
			}
		}
		return sb.toString();
	}
}
