/*
 * Measures and deletes file trees recursively, and formats byte counts in binary units.
 */
package cn.velnorex.mobile.recreation.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 * @ClassName: FileUtil
 */
public class FileUtil {

	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/** The total size of the files under file, formatted by FormetFileSize. */
	public static String getFileSizesAndFormat(File file) {
		return FormetFileSize(getFileSizes(file));
	}

	private static long getFileSizes(File file) {
		// A plain file counts its own length; a missing path is not a directory and File.length
		// gives 0 for it.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFileSizes(child);
		}
		return size;
	}

	public static String FormetFileSize(long size) {
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value is under 1024 or the unit reaches GB, so 2048 becomes
		// 2.00KB while 1023 stays 1023B.
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? size + "B" : new DecimalFormat("0.00").format(value) + UNITS[unit];
	}

	/** Deletes a file, or a directory with all that it holds. */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
