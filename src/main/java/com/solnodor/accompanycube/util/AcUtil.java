/*
 * Static helpers that pick random integers, weigh string length, and build file paths under a
 * SongwriterCube folder. That folder lives either on external storage or in the app's files
 * directory, depending on N.P.IF_SDCARD.
 */
package com.solnodor.accompanycube.util;

import android.os.Environment;

import com.solnodor.accompanycube.control.N;

import java.io.File;
import java.io.IOException;

public class AcUtil {
    /**
     * 随机产生[min,max]的整数
     */
    public static int num(int max, int min) {
        // Math.random() is in [0,1), so flooring it times (max-min+1) gives 0..max-min, and adding
        // min gives the inclusive range. For example num(100,1) yields 1..100. Note that max comes
        // first.
        return (int) (Math.floor(Math.random() * (max - min + 1)) + min);
    }

    public static int num() {
        return num(100, 1);
    }

    /**
     * Measures the trimmed text, counting each char in the regex range as 2 and every other char
     * as 1, so "ab中" gives 4. Blank input gives 0, and a null value throws on trim().
     */
    public static int getStringLength(String value) {
        String chinese = "[\u4e00-\u9fa5]";
        int valueLength = 0;
        if (value.trim().equals("") || value.trim() == null) {

        } else {
            String trimmed = value.trim();
            for (int i = 0; i < trimmed.length(); i++) {

                // Walks UTF-16 units, so each half of a surrogate pair counts as 1.
                String temp = trimmed.substring(i, i + 1);

                if (temp.matches(chinese)) {

                    valueLength += 2;
                } else {

                    valueLength += 1;
                }
            }
        }
        return valueLength;
    }

    /**
     * @param parentDir
     *            文件夹名,末尾不带/
     * @param fileName
     *            文件名
     * @param fix
     *            文件后缀,如.txt.如果没有传null
     * @param isCreat
     *            是否创建文件
     * @return 返回以/和fileName结尾的全路径名
     */
    public static String creatFile(String parentDir, String fileName, String fix, boolean isCreat,
            boolean isSaveAs) {
        // Ensures the parent folder exists, but mkdir creates only that last level. It then builds
        // the name and either picks a free numbered name or removes the existing file.
        String strFilePath = "";
        // N.P.IF_SDCARD decides between external storage and the app's own files folder as the base.
        if (N.P.IF_SDCARD) {
            File file = new File(Environment.getExternalStorageDirectory() + "/SongwriterCube/" + parentDir);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdir();
            }
            strFilePath = Environment.getExternalStorageDirectory() + "/SongwriterCube/" + parentDir + "/";
        } else {
            File file2 = new File(N.P.MAIN_UI.getFilesDir() + "/SongwriterCube/" + parentDir);
            if (!file2.exists() && !file2.isDirectory()) {
                file2.mkdir();
            }
            strFilePath = N.P.MAIN_UI.getFilesDir() + "/SongwriterCube/" + parentDir + "/";
        }
        String strFileName = null;
        if (fix == null) {
            strFileName = strFilePath + fileName;
        } else {
            strFileName = strFilePath + fileName + fix;
        }

        // Save-as keeps counting up until a name is unused. For example, if song.txt exists it
        // tries song(1).txt, then song(2).txt.
        if (isSaveAs) {
            int i = 1;
            File file4 = new File(strFileName);
            while (file4.exists()) {
                if (fix == null) {
                    strFileName = strFilePath + fileName + "(" + i + ")";
                } else {
                    strFileName = strFilePath + fileName + "(" + i + ")" + fix;
                }
                file4 = new File(strFileName);
                i++;
            }
        } else {
            // Overwrite mode deletes the old file so that createNewFile below yields a fresh empty
            // one.
            File file3 = new File(strFileName);
            if (file3.exists()) {
                file3.delete();
            }
        }
        if (isCreat) {
            try {
                File file1 = new File(strFileName);
                // A creation failure is only printed, and the path is still returned.
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strFileName;
    }

    /**
     * Uses the same base as creatFile but creates no folder and adds no trailing slash.
     */
    public static String getFilePath(String fileName) {
        String strFilePath = "";
        if (N.P.IF_SDCARD) {
            strFilePath = Environment.getExternalStorageDirectory() + "/SongwriterCube/" + fileName;
        } else {
            strFilePath = N.P.MAIN_UI.getFilesDir() + "/SongwriterCube/" + fileName;
        }
        return strFilePath;
    }

    public static boolean writeFile(String path) {
        return false;
    }

    /**
     * 判断手机是否插入sdcard
     */
    public static boolean hasSdcard() {
        // Only a read-write mount counts; a read-only card returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
