/*
 * Static helpers with no shared state, so they can be called in any order. They cover regex
 * extraction that joins matches, reading a file into a string, and extracting a zip archive into a
 * folder. They also delete a folder tree, check whether a service with a given class name is
 * running, and test a string for a digit.
 */
package com.peltezo.words;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    // 截取一组字符串
    public static String Regex(String text, String regex) {
        // Joins group 1 of every match, e.g. "[sound:a.mp3]" with "sound:([^\"]+)]" gives "a.mp3";
        // no match gives "", and a pattern without a group throws.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        String str = "";
        while (matcher.find()) {
            str += matcher.group(1);
        }
        return str;
    }

    // 截取完整匹配的字符串
    public static String Regex02(String s, String regex) {
        // This joins every whole match rather than a group. For example, "a1b22" with "\\d+"
        // matches "1" and "22" and gives "122"; no match gives "".
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        String str = "";
        while (matcher.find()) {
            str += matcher.group(0);
        }
        return str;
    }

    /**
     * Reads the whole file into memory and decodes it with the default charset; a file that can't
     * be read gives "".
     */
    public static String inStr(String s) {
        ByteArrayOutputStream inStream = new ByteArrayOutputStream();
        try {
            FileInputStream fileInputStream = new FileInputStream(s);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = fileInputStream.read(buffer)) != -1) {
                inStream.write(buffer, 0, len);
                inStream.flush();
            }
            fileInputStream.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading fails partway, the bytes copied before the failure are still decoded and
        // returned.
        return new String(inStream.toByteArray());
    }

    /**
     * Extracts every entry of file under unZipPath, creating folders as needed and overwriting
     * files of the same name. A missing archive throws before any work starts. Any later failure
     * is rethrown as a RuntimeException carrying the cause, and files already written stay on
     * disk.
     */
    public static void unZip(File file, String unZipPath) throws RuntimeException {
        if (!file.exists()) {
            throw new RuntimeException(file.getPath() + "所指文件不存在");
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            // 解压目录的规范路径，用于跳过指向目录之外的条目
            String destPath = new File(unZipPath).getCanonicalPath() + File.separator;
            Enumeration<?> entries = zipFile.entries();// 返回ZIP文件条目的枚举
            while (entries.hasMoreElements()) // 如果还有更多元素
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // 如果ZIP条目是一个目录,那么需要创建这个目录
                if (entry.isDirectory()) {
                    String dirName = entry.getName(); // 获取条目的名字
                    dirName = unZipPath + "/" + dirName; // 以解压目录为最终目录，与 ZIP 中的目录名相拼接
                    File file2 = new File(dirName);
                    // The trailing separator on destPath also makes an entry that resolves to
                    // unZipPath itself, such as "./", fall outside the prefix, so it is skipped.
                    if (!file2.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    file2.mkdirs();
                } else {
                    // 如果 ZIP 条目是一个文件
                    // 建立把要解压文件的文件夹
                    File f = new File(unZipPath + "/" + entry.getName());
                    if (!f.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    // Parent folders are made here too, since an archive may list a file without a
                    // separate entry for its folder.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    f.createNewFile();
                    InputStream is = zipFile.getInputStream(entry);
                    // FileOutputStream truncates any existing file before the 1024-byte chunk
                    // copy, so a rerun replaces earlier contents.
                    FileOutputStream fos = new FileOutputStream(f);
                    int length = 0;
                    byte[] b = new byte[1024]; // 设定读取数据缓冲区大小
                    while ((length = is.read(b)) != -1) // 读取数据
                    {
                        fos.write(b, 0, length); // 写入数据
                    }
                    fos.close();
                    is.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("unzip error from ZipUtils", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes dir and everything under it, depth first, since File.delete only removes empty
     * folders. It returns false only when dir does not exist; otherwise it returns true whether or
     * not each delete succeeded.
     */
    public static boolean deleteDir(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            return false;
        }
        String[] children = dirFile.list();
        for (String str : children) {
            File child = new File(dir, str);
            if (child.isDirectory()) {
                deleteDir(child.getAbsolutePath());
                child.delete();
            } else {
                child.delete();
            }
        }
        dirFile.delete();
        return true;
    }

    public static boolean isRunService(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. serviceName must be the fully qualified class
        // name to match getClassName.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true when content holds a digit anywhere. matches() must cover the whole string,
     * which the .* on each side allows. For example, "ab3c" gives true, while "abc" and "" give
     * false.
     */
    public static boolean HasDigit(String content) {
        boolean flag = false;
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches())
            flag = true;
        return flag;
    }
}
