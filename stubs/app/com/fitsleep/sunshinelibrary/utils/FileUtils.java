// Stand-in for the sunshine library's FileUtils (the library is not served).
package com.fitsleep.sunshinelibrary.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /** False when the file cannot be written. */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file, append);
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
