/*
 * Appends timestamped lines to log.log in the working directory. Each call opens the file, seeks
 * to its end, writes and closes it.
 */
package org.dorvavex.common;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class FileLog {
    RandomAccessFile randomFile = null;
    private void method(String fileName, String fileContent)
    {
       try {
           // 打开一个随机访问文件流，按读写方式
           if(randomFile == null){
               randomFile = new RandomAccessFile(fileName, "rw");
           }
           // 文件长度，字节数
           long fileLength = randomFile.length();
           //将写文件指针移到文件尾。
           randomFile.seek(fileLength);
           // writeBytes keeps only the low eight bits of each char, so text outside Latin-1 is not
           // stored as written.
           randomFile.writeBytes(fileContent);
           randomFile.close();
           randomFile = null;
       } catch (IOException e) {
           e.printStackTrace();
       } finally {
           // The file is still open here only when a write failed before the close above.
           if (randomFile != null) {
               try {
                   randomFile.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
               randomFile = null;
           }
       }
    }
    
    /**
     * Synchronized on the class, so concurrent callers in this JVM append whole lines one after
     * another. IO errors are printed, not thrown.
     */
    public static synchronized void writeLine(String context){
    	FileLog fn = new FileLog();
        fn.method("log.log", "[" + Utils.TimeStampFormat(new Date()) + "]" + context + "\r\n");
    }
}
